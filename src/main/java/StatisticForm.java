/*
 * Shows in a dialog the statistics that m_pdbStructure computes for a ResidueContactTable, as a
 * read-only grid, and can save the same statistics as an HTML text file. The constructor stores
 * both inputs, asks performStatisticAnalysisArray for the grid and copies it into a new table
 * model. The Save handler later calls performStatisticAnalysisHTML on the same pair. Closing by
 * the button or by the window frame hides and disposes only this dialog.
 */
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class StatisticForm extends javax.swing.JDialog {
	/**
	 * Both fields are set once in the constructor and read again by Save, so the saved file
	 * reflects the same structure and contact table that the grid shows.
	 */
	PDBStructure m_pdbStructure;
    ResidueContactTable m_RCT;
	
	/** Creates new form StatisticForm */
    public StatisticForm(java.awt.Frame parent, boolean modal, PDBStructure pdbStructure, ResidueContactTable RCT) {
        super(parent, modal);
        initComponents();
        
        m_pdbStructure = pdbStructure;
        m_RCT = RCT;
        
        // The fields are assigned before this call because both this call and Save use them.
        String[][] sStatistic = m_pdbStructure.performStatisticAnalysisArray(m_RCT);

        // The model is square: both the row count and the column count come from the outer array
        // length n. The column names are an array of nulls, so DefaultTableModel falls back to
        // letter names; for example, n = 3 gives columns A, B and C.
        TableModel model = new DefaultTableModel(new String[sStatistic.length][sStatistic.length], new String[sStatistic.length] ) 
        {
         	public Class getColumnClass(int columnIndex) {
         		return java.lang.String.class;
             }

             // Every cell is read-only, whatever its row or column.
             public boolean isCellEditable(int rowIndex, int columnIndex) {
                return false;
             }
        };
        
        // Each row of sStatistic must have at least n entries; entries past column n-1 are not
        // copied.
        for (int i=0; i<sStatistic.length; i++)
        {
        	for (int j=0; j<sStatistic.length; j++)
        	{
        		model.setValueAt(sStatistic[i][j],i,j);
        	}
        }

        tableStatistic.setModel(model);
        
    	// Centring uses the preferred size that pack fixed in initComponents.
    	Rectangle rect = this.getGraphicsConfiguration().getBounds();
    	this.setLocation(rect.x + (rect.width / 2) - (this.getPreferredSize().width / 2), rect.y + (rect.height / 2) - (this.getPreferredSize().height / 2));
    	labelTitle.setText("Statistical analysis: " + pdbStructure.getName());
    	
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        labelTitle = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tableStatistic = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        buttonSave = new javax.swing.JButton();
        buttonClose = new javax.swing.JButton();

        setTitle("Statistical analysis");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        labelTitle.setText("Statistical analysis:");
        getContentPane().add(labelTitle, java.awt.BorderLayout.NORTH);

        jScrollPane1.setMinimumSize(new Dimension(500, 300));
        // Placeholder 4x4 model that the constructor replaces.
        tableStatistic.setModel(new javax.swing.table.DefaultTableModel(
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
        jScrollPane1.setViewportView(tableStatistic);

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
    }

    /**
     * Writes the statistics as HTML under the chosen name. Unlike the main window's Save, it adds
     * no contact map image, and the suggested name ends in "_ST.xls".
     */
    private void buttonSaveActionPerformed(java.awt.event.ActionEvent evt) {
         try {
            JFileChooser fChooser = new JFileChooser();
            fChooser.addChoosableFileFilter(new XLSFileFilter());
        	fChooser.setSelectedFile(new File(this.m_pdbStructure.getFilePath() + this.m_pdbStructure.getName() + "_ST.xls"));
        	int retval = fChooser.showSaveDialog(this);
         	if (retval == JFileChooser.APPROVE_OPTION) 
         	{
        		String sFileName = fChooser.getSelectedFile().getAbsolutePath();
        		// An extension is added only if the chosen file name has no dot.
        		if (fChooser.getSelectedFile().getName().indexOf('.') == -1)
        		{
        			sFileName = sFileName + ".xls";
        		}
                File f = new File(sFileName);
         		if ( f.exists()) 
         		{
        			int ret = JOptionPane.showConfirmDialog(this, "File already exists. \nAre you sure to overwrite?", "SeqX Analytical Tool", JOptionPane.YES_NO_OPTION);
        			// Answering No or closing the prompt cancels the save.
        			if (ret != JOptionPane.YES_OPTION)
        			{
         				return;
        			}
         		}
         		String sStatistic = m_pdbStructure.performStatisticAnalysisHTML(m_RCT);
         		sStatistic = "<html>\n<head></head>\n<body>\n" + sStatistic;
         		sStatistic = "<!DOCTYPE HTML PUBLIC \"-//IETF//DTD HTML//EN\">\n" + sStatistic;
         		sStatistic = sStatistic + "</body>\n</html>\n";
         		// The writer overwrites rather than appends, and the finally block closes it even
         		// when the write fails.
         		FileWriter fw = new FileWriter(f, false);
        	    try { fw.write(sStatistic); } finally { fw.close(); }
         	}
         }
         catch (Exception ex) {
            // Any error, including one from the analysis, ends here and leaves the dialog open.
            JOptionPane.showMessageDialog(this, "Error occured during file save. (" + ex.getMessage() + ")", "SeqX Analytical Tool", JOptionPane.WARNING_MESSAGE);
         	return;
         }
    }
    
	

    private void buttonCloseActionPerformed(java.awt.event.ActionEvent evt) {
        // Disposes only this dialog; the main window and any other result windows stay open.
        setVisible(false);
        dispose();
    }

    /** Closes the dialog */
    private void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }
    
    private javax.swing.JButton buttonClose;
    private javax.swing.JButton buttonSave;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel labelTitle;
    private javax.swing.JTable tableStatistic;

 }
