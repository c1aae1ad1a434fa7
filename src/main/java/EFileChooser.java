import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * File chooser that remembers the folders files were opened from (its directory entries) and
 * offers them in a combo box beside the file list. The entries are kept in a plain text file in
 * the user's home folder, one folder a line, most recent first.
 */
public class EFileChooser extends JFileChooser {
    //! Entries kept at most
    protected static final int MAX_DIRECTORY_ENTRIES = 10;
    //! Name of the entries file in the user's home folder
    protected static final String DIRECTORY_ENTRIES_FILE = ".seqx_directories";
    //! Directory entries, most recent first, shared with saveDirectoryEntries
    protected static ArrayList<String> m_directoryEntries = new ArrayList<String>();

    private JComboBox comboDirectoryEntries;
    private JLabel labelDirectoryEntries;
    private JPanel panelAccessory;
    private JPanel panelDirectoryEntries;

    public EFileChooser(String sTitle) {
        super();
        setDialogTitle(sTitle);
        loadDirectoryEntries();
        initComponents();
    }

    private void initComponents() {
        panelAccessory = new JPanel();
        panelDirectoryEntries = new JPanel();
        labelDirectoryEntries = new JLabel();
        comboDirectoryEntries = new JComboBox(m_directoryEntries.toArray());

        panelAccessory.setLayout(new BorderLayout());
        panelDirectoryEntries.setLayout(new GridLayout(2, 1));
        labelDirectoryEntries.setText("Recent folders:");
        panelDirectoryEntries.add(labelDirectoryEntries);

        // Nothing is picked at first, so the chooser stays where setCurrentDirectory puts it.
        comboDirectoryEntries.setSelectedIndex(-1);
        comboDirectoryEntries.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                comboDirectoryEntriesActionPerformed(evt);
            }
        });
        // A fixed width keeps long folder names from widening the dialog.
        comboDirectoryEntries.setPreferredSize(new Dimension(180, 20));
        panelDirectoryEntries.add(comboDirectoryEntries);

        panelAccessory.add(panelDirectoryEntries, BorderLayout.NORTH);
        setAccessory(panelAccessory);
    }

    private void comboDirectoryEntriesActionPerformed(ActionEvent evt) {
        if (comboDirectoryEntries.getSelectedItem() != null)
            setCurrentDirectory(new File(String.valueOf(comboDirectoryEntries.getSelectedItem())));
    }

    /**
     * Puts the folder of the approved file at the top of the entries before the dialog closes.
     */
    public void approveSelection() {
        if (getDialogType() == OPEN_DIALOG && getSelectedFile() != null) {
            String sDirectory = getSelectedFile().getAbsoluteFile().getParent();
            m_directoryEntries.remove(sDirectory);
            m_directoryEntries.add(0, sDirectory);
            while (m_directoryEntries.size() > MAX_DIRECTORY_ENTRIES)
                m_directoryEntries.remove(MAX_DIRECTORY_ENTRIES);
        }
        super.approveSelection();
    }

    protected static File getDirectoryEntriesFile() {
        return new File(System.getProperty("user.home"), DIRECTORY_ENTRIES_FILE);
    }

    /**
     * Reads the entries written by saveDirectoryEntries. A missing or unreadable file gives an
     * empty list.
     */
    protected static void loadDirectoryEntries() {
        m_directoryEntries = new ArrayList<String>();
        try {
            BufferedReader in = new BufferedReader(new FileReader(getDirectoryEntriesFile()));
            String line;
            while ((line = in.readLine()) != null && m_directoryEntries.size() < MAX_DIRECTORY_ENTRIES) {
                if (line.trim().length() > 0 && !m_directoryEntries.contains(line))
                    m_directoryEntries.add(line);
            }
            in.close();
        } catch (Exception ex) {
        }
    }

    /**
     * Writes the entries to the user's home folder, one folder a line.
     */
    public static void saveDirectoryEntries() throws Exception {
        FileWriter fw = new FileWriter(getDirectoryEntriesFile(), false);
        for (int i = 0; i < m_directoryEntries.size(); i++)
            fw.write(m_directoryEntries.get(i) + "\n");
        fw.close();
    }
}
