/*
 * Shows a Swing dialog, modal if the caller asks, that lists every row of a ResidueContactTable
 * and lets the user save those rows to disk. The constructor builds the widgets through
 * initComponents, centers the dialog on its screen, then copies each row into a read-only
 * DefaultTableModel whose eleven columns follow sColumnNames. The Save button reads the same rows
 * from the ResidueContactTable again and writes them as an HTML table into a file that gets an
 * .xls name by default. Both the Close button and the window's close box hide and dispose the
 * dialog.
 */
import java.io.File;

public class RCTForm extends javax.swing.JDialog 
{
    /**
     * Supplies the name shown in the title and the default save path and file name.
     */
    protected PDBStructure m_pdbStructure;
    /**
     * Source of every displayed and saved cell, read by row count and by column index.
     */
    protected ResidueContactTable m_RCT;
    /**
     * Header texts for the eleven visible columns; position k names the value that
     * ResidueContactTable.getElementAt returns for column k, so the display and save loops stop
     * before its hidden columns 11 and 12.
     */
    protected String[] sColumnNames = {	"Base Res. Name",   //iEsame 0
                                        "Base Chain ID",   //iEsame 1
                                        "Base Res. Seq. Num.", //iEsame 2
                                        "Base Atom Serial Num.", //iEsame 3
                                        "Base Atom Name",  //iEsame 4
                                        "Dest Res. Name",   //iEsame 5
                                        "Dest Chain ID",   //iEsame 6
                                        "Dest Res. Seq. Num.", //iEsame 7
                                        "Dest Atom Serial Num.",  //iEsame 8
                                        "Dest Atom Name",  //iEsame 9
                                        "Distance" }; //iEsame 10
    /** Creates new form RCTForm */
    public RCTForm(java.awt.Frame parent, boolean modal, PDBStructure pdbStructure, ResidueContactTable RCT) 
    {
        super(parent, modal);
        // Must run first because it creates tableRCT and labelTitle and calls pack, so the
        // preferred size used for centering below is already known.
        initComponents();
        m_pdbStructure = pdbStructure;
        m_RCT = RCT;
        
        java.awt.Rectangle bounds = getGraphicsConfiguration().getBounds();
        // Centers the dialog on its screen device; for bounds 0,0,1920,1080 and a preferred size
        // of 600 by 400, it is placed at 660, 340.
        setLocation(bounds.x + (bounds.width / 2) - (getPreferredSize().width / 2) , bounds.y + (bounds.height / 2) - (getPreferredSize().height / 2));
        
        
        // One row per contact and one column per header; every cell stays null until the loop
        // below sets it.
        javax.swing.table.TableModel model = new javax.swing.table.DefaultTableModel(
            new String[m_RCT.getRowsCount()][sColumnNames.length],
            sColumnNames) 
        {
            Class[] types = new Class [] {
                java.lang.String.class,
                java.lang.String.class
            };
            boolean[] canEdit = new boolean [] { false, true };

            // Every column reports String, which matches the text values that getElementAt
            // returns.
            @Override
            public Class getColumnClass(int columnIndex) {
                return java.lang.String.class;
            }

            // Refuses edits in every cell, so the table stays a read-only view of the contacts.
            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
            }
        };
        
        for (int i = 0; i < m_RCT.getRowsCount(); i++)
        {
            // getElementAt takes the column before the row, while setValueAt takes the row before
            // the column, hence the swapped i and j.
            for (int j = 0; j < sColumnNames.length; j++)
                model.setValueAt(m_RCT.getElementAt(j, i), i, j);
        }
        // Replaces the four-column placeholder model built in initComponents.
        tableRCT.setModel(model);
        labelTitle.setText("Residue Contact Map elements: " + m_pdbStructure.getName());
    }
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {//GEN-BEGIN:initComponents
        jPopupMenu1 = new javax.swing.JPopupMenu();
        labelTitle = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tableRCT = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        buttonSave = new javax.swing.JButton();
        buttonClose = new javax.swing.JButton();

        setTitle("Residue Contact Map");
        // Routes the close box to closeDialog so the dialog is disposed as well as hidden.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        getAccessibleContext().setAccessibleName("Residue Table");
        labelTitle.setText("Residue Contact Map elements:");
        getContentPane().add(labelTitle, java.awt.BorderLayout.NORTH);

        jScrollPane1.setMinimumSize(new java.awt.Dimension(500, 300));
        // Placeholder model that the constructor replaces once the contacts are loaded.
        tableRCT.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(tableRCT);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        buttonSave.setText("Save");
        buttonSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonSaveActionPerformed(evt);
            }
        });

        jPanel1.add(buttonSave);

        buttonClose.setText("Close");
        buttonClose.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                buttonCloseActionPerformed(evt);
            }
        });

        jPanel1.add(buttonClose);

        getContentPane().add(jPanel1, java.awt.BorderLayout.SOUTH);

        pack();
    }//GEN-END:initComponents

    private void buttonSaveActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonSaveActionPerformed
        try
        {
            javax.swing.JFileChooser fChooser = new javax.swing.JFileChooser();
            fChooser.addChoosableFileFilter(new XLSFileFilter());
            // Suggests the structure's file path followed by its name and _RT.xls as the default
            // target.
            fChooser.setSelectedFile(new File(m_pdbStructure.getFilePath() + m_pdbStructure.getName() + "_RT.xls"));
            
            int retval = fChooser.showSaveDialog(this);
            if (retval == javax.swing.JFileChooser.APPROVE_OPTION)
            {
                String sFileName = fChooser.getSelectedFile().getAbsolutePath();
                // Only a chosen name with no dot gets .xls appended, so contacts becomes
                // contacts.xls while contacts.txt is kept as typed.
                if (fChooser.getSelectedFile().getName().indexOf('.') == -1)
                    sFileName += ".xls";
                
                java.io.File f = new File(sFileName);
                // Any answer other than Yes, including closing the prompt, returns without
                // touching the existing file.
                if (f.exists())
                {
                    int ret = javax.swing.JOptionPane.showConfirmDialog(this,"File already exists. \nAre you sure to overwrite?", "SeqX Analytical Tool", javax.swing.JOptionPane.YES_NO_OPTION);
                    if (ret != javax.swing.JOptionPane.YES_OPTION)
                        return;
                }

                // The false flag truncates an existing file instead of appending to it.
                java.io.FileWriter fw = new java.io.FileWriter(f, false);
                // The output is an HTML document holding a single table: a header row first, then
                // one row per contact.
                fw.write("<!DOCTYPE HTML PUBLIC \"-//IETF//DTD HTML//EN\">\n");
                fw.write("<html>\n<head></head>\n<body>\n");
                fw.write("<TABLE>\n");

                fw.write("\t<TR>");
                // Runs i from 1 to the column count and reads index i - 1, so each header from 0
                // to 10 is written once.
                for (int i = 1; i < sColumnNames.length + 1; i ++)
                    fw.write("<TD>" + sColumnNames[i - 1] + "</TD>");
                fw.write("</TR>\n");

                for (int i = 0; i < m_RCT.getRowsCount(); i++)
                {
                    fw.write("\t<TR>");
                    for (int j = 0; j < sColumnNames.length; j++)
                    {
                        // String.valueOf turns a null field into the text null instead of failing.
                        fw.write("<TD>" + String.valueOf(m_RCT.getElementAt(j, i)) + "</TD>");
                    }
                    fw.write("</TR>\n");
                }
                fw.write("</TABLE>\n");
                fw.write("</body>\n</html>\n");
                fw.close();
            }
        }
        catch(Exception ex)
        {
            // Any exception from the chooser, the overwrite check or the writing ends up here and
            // is reported with its message; the save is not retried.
            javax.swing.JOptionPane.showMessageDialog(this,"Error occured during file save. (" + ex.getMessage() + ")", "SeqX Analytical Tool", javax.swing.JOptionPane.WARNING_MESSAGE);
        }
    }//GEN-LAST:event_buttonSaveActionPerformed

    private void buttonCloseActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_buttonCloseActionPerformed
        // Hides the dialog and then releases its native resources; closeDialog takes the same
        // steps when the close box is used.
        setVisible(false);
        dispose();
    }//GEN-LAST:event_buttonCloseActionPerformed

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_closeDialog
        setVisible(false);
        dispose();
    }//GEN-LAST:event_closeDialog
    
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton buttonClose;
    private javax.swing.JButton buttonSave;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPopupMenu jPopupMenu1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel labelTitle;
    private javax.swing.JTable tableRCT;
    // End of variables declaration//GEN-END:variables
    
}
