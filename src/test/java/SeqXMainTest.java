/*
 * GUI tests of the main window SeqXMain, run through the SeqXGui helpers. They cover loading a PDB
 * file through the chooser and the folder it remembers, the common-atom table and its cell editor,
 * and the linked distance spinners. They also cover the checks Start makes before it opens the
 * result windows, the report of a failed load, and saving the report with its statistics and map
 * image. Each test gets a new main window and its own empty user.home, so the remembered-folder
 * file exists only once a test has opened a file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class SeqXMainTest extends SeqXGui {

    @Test
    public void opensPdbFileAndOffersItsFolderNextTime() throws Exception {
        assertEquals("SeqX Analytical Tool - 1.041", main.getTitle());
        // Save stays disabled until Start has produced a result.
        assertFalse(((AbstractButton) field(main, "buttonSave")).isEnabled());

        JFileChooser chooser = loadSample();
        File pdb = chooser.getSelectedFile();
        assertEquals("SeqX Analytical Tool", chooser.getDialogTitle());
        // The chooser opened by the "..." button offers PDBFileFilter among its filters.
        assertTrue(Arrays.stream(chooser.getChoosableFileFilters()).anyMatch(f -> f instanceof PDBFileFilter));

        JTable table = field(main, "tableCommonAtoms");
        onEdt(() -> {
            assertEquals(pdb.getAbsolutePath(), ((JTextField) field(main, "textPDBFileName")).getText());
            // The two TITLE lines of the sample show here joined by a space.
            assertEquals("TWO CHAIN TEST STRUCTURE FOR CONTACT MAPS", ((JTextField) field(main, "textPDBTitle")).getText());
            assertEquals(2, table.getRowCount());
            assertEquals("A", table.getValueAt(0, 0));
            assertEquals("B", table.getValueAt(1, 0));
            return null;
        });

        // A later chooser, as in the next run, offers the folder read back from user.home.
        assertTrue(new File(System.getProperty("user.home"), ".seqx_directories").exists());
        // A new EFileChooser reloads its entries from the file written when the sample was
        // approved, so item 0 is the sample's folder, and selecting it moves the chooser into that
        // folder.
        EFileChooser next = onEdt(() -> new EFileChooser("SeqX Analytical Tool"));
        JComboBox combo = find(next.getAccessory(), JComboBox.class);
        assertEquals(pdb.getParent(), combo.getItemAt(0));
        run(() -> combo.setSelectedIndex(0));
        assertEquals(pdb.getParentFile(), next.getCurrentDirectory());
    }

    @Test
    public void commonAtomCellOffersNoOneThenSharedAtoms() throws Exception {
        loadSample();
        JTable table = field(main, "tableCommonAtoms");
        JComboBox combo = onEdt(() -> {
            table.editCellAt(0, 1);
            return (JComboBox) table.getEditorComponent();
        });
        // The editor offers "no-one" and then N and CA, the same list getCommonAtoms(0) gives for
        // chain A.
        assertEquals(3, combo.getItemCount());
        assertEquals("no-one", combo.getItemAt(0));
        assertEquals("N  ", combo.getItemAt(1));
        assertEquals("CA ", combo.getItemAt(2));
        run(() -> combo.setSelectedItem("CA "));
        assertEquals("CA ", onEdt(() -> table.getValueAt(0, 1)));
        // Choosing an item ends the edit at once, so the value is already in the model.
        assertFalse(table.isEditing());
    }

    @Test
    public void firstResidueAloneKeepsItsChain() throws Exception {
        File pdb = tmp.newFile("first.pdb");
        // Writes one CA atom of GLY, chain C, residue 1, and then appends the whole sample after
        // it.
        Files.write(pdb.toPath(), "ATOM     99  CA  GLY C   1       0.000  50.000   0.000  1.00  0.00\n".getBytes());
        Files.write(pdb.toPath(), Files.readAllBytes(new File(getClass().getResource("/sample.pdb").toURI()).toPath()), StandardOpenOption.APPEND);
        load(pdb);
        JTable table = field(main, "tableCommonAtoms");
        // The chain that comes first in the file keeps its row even though it has only one
        // residue: C, then A and B.
        assertEquals(Arrays.asList("C", "A", "B"), onEdt(() -> Arrays.asList(table.getValueAt(0, 0), table.getValueAt(1, 0), table.getValueAt(2, 0))));
    }

    @Test
    public void spinnersKeepMinBelowMax() throws Exception {
        JSpinner min = field(main, "spinnerMinDistance");
        JSpinner max = field(main, "spinnerMaxDistance");
        JSpinner ex = field(main, "spinnerExcludeDistance");
        onEdt(() -> {
            assertEquals(Arrays.asList(5, 9, 1), Arrays.asList(min.getValue(), max.getValue(), ex.getValue()));
            // The defaults are 5, 9 and 1; min runs 0..14, max 1..15 and the exclusion 0..10.
            assertEquals(Arrays.asList("0..14", "1..15", "0..10"), Arrays.asList(range(min), range(max), range(ex)));
            // Raising min to 9, the current max, pushes max to 10, and one more step pushes it to
            // 11; lowering max to 4 pulls min down to 3, so min always stays below max.
            min.setValue(9);
            assertEquals(10, max.getValue());
            min.setValue(min.getNextValue());
            assertEquals(11, max.getValue());
            max.setValue(4);
            assertEquals(3, min.getValue());
            return null;
        });
    }

    /**
     * Reads the bounds of the spinner's number model as "min..max".
     */
    static String range(JSpinner spinner) {
        SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
        return model.getMinimum() + ".." + model.getMaximum();
    }

    @Test
    public void startAsksForFileThenAtomsThenOpensDialogs() throws Exception {
        AbstractButton start = field(main, "buttonStart");
        clickLater(start);
        // With no file loaded, Start only shows an error, which the OK button closes.
        assertEquals("SeqX Analytical Tool: You have to select an input file first!", answerOption("OptionPane.okButtonText"));

        loadSample();
        pickAtom(0, "CA ");
        clickLater(start);
        // With only chain A's atom picked, Start asks for an atom on every chain and opens
        // nothing.
        assertEquals("SeqX Analytical Tool: You have to select a common atom for every chain!", answerOption("OptionPane.okButtonText"));

        pickAtom(1, "P  ");
        click(start);
        // form throws if the window is not showing, so the boxes as the main window starts must
        // open both the map and the statistics.
        form(RCMForm.class);
        form(StatisticForm.class);
        assertTrue(((AbstractButton) field(main, "buttonSave")).isEnabled());

        // The result belongs to the file it was computed on: a new file waits for Start.
        loadSample();
        assertFalse(((AbstractButton) field(main, "buttonSave")).isEnabled());
    }

    @Test
    public void fileThatDoesNotLoadIsReportedAndNameWithoutDotLoads() throws Exception {
        File bad = tmp.newFile("bad.pdb");
        // The residue number field holds X, so the load fails and the message names the full path.
        Files.write(bad.toPath(), "ATOM     11  CA  CYS A   X      12.000   0.000   0.000  1.00  0.00\n".getBytes());
        clickLater(field(main, "buttonPDBFileName"));
        answerChooser(bad);
        assertEquals("SeqX Analytical Tool: Error occured during file load. (" + bad.getAbsolutePath() + ")", answerOption("OptionPane.okButtonText"));
        JTable table = field(main, "tableCommonAtoms");
        // After the failed load, the atom table is left empty.
        assertEquals(0, (int) onEdt(table::getRowCount));

        // A file whose name has no dot at all still loads as a structure.
        load(copy("sample.pdb", "sample"));
        assertEquals(2, (int) onEdt(table::getRowCount));
    }

    @Test
    public void savesIntoDottedFolderAndNoLeavesTheImage() throws Exception {
        start("checkStatistics");
        // The folder name holds a dot, yet .xls is still added to "report" and "stats", so only
        // the file's own name decides whether an extension is added.
        File folder = tmp.newFolder("jane.doe");
        clickLater(field(main, "buttonSave"));
        answerChooser(new File(folder, "report"));
        clickLater(button(form(StatisticForm.class), "Save"));
        answerChooser(new File(folder, "stats"));
        run(() -> { });
        assertTrue(new File(folder, "report.xls").exists());
        assertTrue(new File(folder, "stats.xls").exists());

        // Saving the report also writes its map image as report.xls.jpg, so an existing image
        // there triggers the question, and No must keep it.
        File image = new File(folder, "report.xls.jpg");
        Files.write(image.toPath(), "kept".getBytes());
        clickLater(field(main, "buttonSave"));
        answerChooser(new File(folder, "report"));
        answerOption("OptionPane.noButtonText");
        assertEquals("kept", new String(Files.readAllBytes(image.toPath())));
    }

    @Test
    public void saveWritesReportWithStatisticsAndMapImage() throws Exception {
        start("checkStatistics");
        File report = new File(tmp.getRoot(), "report");
        clickLater(field(main, "buttonSave"));
        answerChooser(report);
        run(() -> { });

        // The report is read under the name with .xls added.
        String sReport = new String(Files.readAllBytes(new File(report.getPath() + ".xls").toPath()));
        assertTrue(sReport.startsWith("<!DOCTYPE HTML PUBLIC"));
        assertTrue(sReport.contains("<TR><TD>ALA</TD><TD>0</TD><TD>0</TD><TD>2</TD>"));
        // The report links the map image by the report's full path plus .jpg, which is the file
        // whose width is checked next.
        assertTrue(sReport.contains("<img src=\"" + report.getPath() + ".xls.jpg\"/>"));
        assertEquals(400, ImageIO.read(new File(report.getPath() + ".xls.jpg")).getWidth());
    }
}
