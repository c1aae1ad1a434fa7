import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Drives the real windows of the program from the test thread. Modal dialogs are opened with
 * clickLater and answered with answerChooser / answerOption, which fail instead of waiting
 * forever.
 */
public abstract class SeqXGui {
    static {
        // Before any window exists, so that Swing's own caches go to a temporary folder too.
        try {
            System.setProperty("user.home", Files.createTempDirectory("seqx-home").toString());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    protected SeqXMain main;

    @Before
    public void openMain() throws Exception {
        System.setProperty("user.home", tmp.newFolder("home").getAbsolutePath());
        main = onEdt(() -> {
            SeqXMain m = new SeqXMain();
            m.setVisible(true);
            return m;
        });
    }

    @After
    public void closeWindows() throws Exception {
        onEdt(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
            return null;
        });
    }

    static <T> T onEdt(Callable<T> c) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Exception> error = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(c.call());
            } catch (Exception ex) {
                error.set(ex);
            }
        });
        if (error.get() != null)
            throw error.get();
        return result.get();
    }

    static void run(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String sName) throws Exception {
        Field f = o.getClass().getDeclaredField(sName);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    /** Clicks without waiting, for buttons that open a modal dialog. */
    static void clickLater(AbstractButton button) {
        SwingUtilities.invokeLater(button::doClick);
    }

    static void click(AbstractButton button) throws Exception {
        run(button::doClick);
    }

    static <T extends Component> List<T> findAll(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                found.addAll(findAll((Container) child, type));
        }
        return found;
    }

    static <T extends Component> T find(Container c, Class<T> type) {
        List<T> found = findAll(c, type);
        assertTrue("no " + type.getSimpleName() + " in " + c, found.size() > 0);
        return found.get(0);
    }

    static AbstractButton button(Container c, String sText) {
        for (AbstractButton b : findAll(c, AbstractButton.class))
            if (sText.equals(b.getText()))
                return b;
        throw new AssertionError("no button " + sText);
    }

    /** Waits for a showing dialog that holds a component of the given type. */
    static JDialog waitDialog(Class<? extends Component> type) throws Exception {
        long lEnd = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < lEnd) {
            JDialog dialog = onEdt(() -> {
                for (Window w : Window.getWindows())
                    if (w.isShowing() && w instanceof JDialog && findAll((Container) w, type).size() > 0)
                        return (JDialog) w;
                return null;
            });
            if (dialog != null)
                return dialog;
            Thread.sleep(50);
        }
        fail("no dialog with a " + type.getSimpleName() + " opened");
        return null;
    }

    /** Answers the open file chooser with the given file and returns the chooser. */
    static JFileChooser answerChooser(File file) throws Exception {
        JFileChooser chooser = find(waitDialog(JFileChooser.class), JFileChooser.class);
        run(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        return chooser;
    }

    /** Clicks the given option button ("OptionPane.yesButtonText" ...) and returns the message. */
    static String answerOption(String sButtonKey) throws Exception {
        JDialog dialog = waitDialog(JOptionPane.class);
        String sMessage = onEdt(() -> dialog.getTitle() + ": " + find(dialog, JOptionPane.class).getMessage());
        click(button(dialog, UIManager.getString(sButtonKey)));
        return sMessage;
    }

    /** The showing result dialog of the given class. */
    static <T extends Window> T form(Class<T> type) throws Exception {
        return onEdt(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && type.isInstance(w))
                    return type.cast(w);
            throw new AssertionError("no " + type.getSimpleName() + " open");
        });
    }

    /** Copies a test structure to a temporary folder. */
    protected File copy(String sResource, String sName) throws Exception {
        File pdb = new File(tmp.getRoot(), sName);
        Files.copy(getClass().getResourceAsStream("/" + sResource), pdb.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return pdb;
    }

    /** Copies the sample structure to a temporary folder and opens it. */
    protected JFileChooser loadSample() throws Exception {
        return load(copy("sample.pdb", "sample.pdb"));
    }

    /** Opens a PDB file through the "..." button and the real EFileChooser. */
    protected JFileChooser load(File pdb) throws Exception {
        clickLater(field(main, "buttonPDBFileName"));
        JFileChooser chooser = answerChooser(pdb);
        run(() -> { });
        return chooser;
    }

    /** Picks an atom through the table's cell editor, as a click on the cell does. */
    protected void pickAtom(int iRow, String sAtom) throws Exception {
        JTable table = field(main, "tableCommonAtoms");
        run(() -> {
            table.editCellAt(iRow, 1);
            ((JComboBox) table.getEditorComponent()).setSelectedItem(sAtom);
        });
    }

    /** Loads the sample, picks CA and P, ticks only the given box and clicks Start. */
    protected void start(String sCheckBox) throws Exception {
        loadSample();
        pickAtom(0, "CA ");
        pickAtom(1, "P  ");
        for (String s : new String[] {"checkResiduesTable", "checkResiduesMap", "checkStatistics"}) {
            AbstractButton box = field(main, s);
            run(() -> box.setSelected(s.equals(sCheckBox)));
        }
        click(field(main, "buttonStart"));
    }
}
