/*
 * Runs the main window of a desktop tool that loads a PDB file, lets the user pick one common atom
 * per chain and three integer distances, and then shows and saves results. Choosing a file calls
 * loadFile, which builds m_pdbStructure and fills the chain table. Start reads the table and
 * spinners, asks m_pdbStructure for a ResidueContactTable kept in m_RCT, and opens the chosen
 * result windows. Save needs both fields, so it stays disabled until Start succeeds and is
 * disabled again whenever a new file loads. The min and max spinner listeners keep min strictly
 * below max.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public class SeqXMain extends JFrame {
    /**
     * Set by loadFile on each file choice and read by Start and Save; it is null until the first
     * file is chosen.
     */
    PDBStructure m_pdbStructure;
    /**
     * Result of the last Start; Save builds both the report and the map image from it together
     * with m_pdbStructure.
     */
    ResidueContactTable m_RCT;
    
    public SeqXMain() {
        initComponents();
    	// Centres the frame on its screen using the preferred size fixed by pack in
    	// initComponents. For example, a screen of width 1000 at x 0 and a preferred width of 600
    	// give x = 0 + 500 - 300 = 200.
    	Rectangle rect = this.getGraphicsConfiguration().getBounds();
    	this.setLocation(rect.x + (rect.width / 2) - (this.getPreferredSize().width / 2), rect.y + (rect.height / 2) - (this.getPreferredSize().height / 2));
            
        // Clears the placeholder texts that initComponents puts in both fields.
        textPDBFileName.setText("");
        textPDBTitle.setText("");
        
        // Min runs from 0 to 14 and starts at 5, and max runs from 1 to 15 and starts at 9. These
        // ranges leave room for the listeners to keep min one below max at either end: max 1
        // forces min 0, and min 14 forces max 15.
        SpinnerNumberModel model = new SpinnerNumberModel(new Integer(5), new Integer(0) , new Integer(14), new Integer(1));
        spinnerMinDistance.setModel(model);

        model = new SpinnerNumberModel(new Integer(9), new Integer(1) , new Integer(15), new Integer(1));
        spinnerMaxDistance.setModel(model);

        // Exclude distance runs from 0 to 10 in steps of 1 and starts at 1; no listener ties it to
        // min or max.
        model = new SpinnerNumberModel(new Integer(1), new Integer(0) , new Integer(10), new Integer(1));
        spinnerExcludeDistance.setModel(model);
    }
        
    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel2 = new JLabel();
        textPDBFileName = new JTextField();
        buttonPDBFileName = new JButton();
        textPDBTitle = new JTextField();
        jLabel3 = new JLabel();
        jLabel1 = new JLabel();
        spinnerMinDistance = new JSpinner();
        jLabel4 = new JLabel();
        buttonStart = new JButton();
        jLabel5 = new JLabel();
        jScrollPane1 = new JScrollPane();
        tableCommonAtoms = new JTable();
        checkResiduesTable = new JCheckBox();
        checkResiduesMap = new JCheckBox();
        checkStatistics = new JCheckBox();
        buttonClose = new JButton();
        spinnerExcludeDistance = new JSpinner();
        jLabel6 = new JLabel();
        jLabel7 = new JLabel();
        buttonSave = new JButton();
        spinnerMaxDistance = new JSpinner();
        jLabel8 = new JLabel();
        setTitle("SeqX Analytical Tool - 1.041");
        setMaximizedBounds(new Rectangle(0, 0, 300, 300));
        setResizable(false);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        // With a null layout every component is placed by the absolute setBounds calls below. The
        // 550x350 preferred size is what pack uses to size the frame, which cannot be resized.
        jPanel1.setLayout(null);

        jPanel1.setMinimumSize(new Dimension(550, 350));
        jPanel1.setPreferredSize(new Dimension(550, 350));
        jLabel2.setText("Input PDB file:");
        jPanel1.add(jLabel2);
        jLabel2.setBounds(20, 20, 150, 14);

        textPDBFileName.setEditable(false);
        textPDBFileName.setText("textPDBFileName");
        textPDBFileName.setMinimumSize(new Dimension(163, 20));
        textPDBFileName.setPreferredSize(new Dimension(163, 20));
        jPanel1.add(textPDBFileName);
        textPDBFileName.setBounds(20, 40, 450, 20);

        buttonPDBFileName.setText("...");
        buttonPDBFileName.setPreferredSize(new Dimension(63, 20));
        buttonPDBFileName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonPDBFileNameActionPerformed(evt);
            }
        });

        jPanel1.add(buttonPDBFileName);
        buttonPDBFileName.setBounds(470, 40, 50, 20);

        textPDBTitle.setEditable(false);
        textPDBTitle.setText("textPDBTitle");
        jPanel1.add(textPDBTitle);
        textPDBTitle.setBounds(20, 90, 500, 20);

        jLabel3.setText("PDB file title:");
        jPanel1.add(jLabel3);
        jLabel3.setBounds(20, 70, 150, 14);

        jLabel1.setText("Select common atoms for every chain:");
        jPanel1.add(jLabel1);
        jLabel1.setBounds(20, 130, 220, 14);

        spinnerMinDistance.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                spinnerMinDistanceStateChanged(evt);
            }
        });

        jPanel1.add(spinnerMinDistance);
        spinnerMinDistance.setBounds(287, 150, 50, 20);

        jLabel4.setText("Define a distance (\u00c5):");
        jPanel1.add(jLabel4);
        jLabel4.setBounds(260, 130, 120, 14);

        buttonStart.setText("Start");
        buttonStart.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonStartActionPerformed(evt);
            }
        });

        jPanel1.add(buttonStart);
        buttonStart.setBounds(260, 210, 70, 23);

        jLabel5.setText("Start conversion and display results:");
        jPanel1.add(jLabel5);
        jLabel5.setBounds(260, 190, 169, 14);

        // Empty placeholder model with the same two columns. loadFile replaces it, so Start finds
        // zero rows until a file has been loaded.
        tableCommonAtoms.setModel(new DefaultTableModel(
            new Object[][] {

            },
            new String [] {
                "Chain ID", "Common Atoms"
            }
        ) {
        	Class[] types = new Class [] {
        		java.lang.String.class, java.lang.String.class
        	};

        	// Only the atom column can be edited; loadFile fills in the chain IDs.
        	boolean[] canEdit = new boolean [] {
        		false, true
        	};

        	public Class getColumnClass(int columnIndex) {
        		return types [columnIndex];
        	}

        	public boolean isCellEditable(int rowIndex, int columnIndex) {
        		return canEdit [columnIndex];
        	}
        });
        tableCommonAtoms.setFocusCycleRoot(true);
        jScrollPane1.setViewportView(tableCommonAtoms);

        jPanel1.add(jScrollPane1);
        jScrollPane1.setBounds(20, 150, 200, 150);

        checkResiduesTable.setText("Display Residues Table");
        jPanel1.add(checkResiduesTable);
        checkResiduesTable.setBounds(360, 210, 200, 23);

        checkResiduesMap.setSelected(true);
        checkResiduesMap.setText("Display Residues Map");
        jPanel1.add(checkResiduesMap);
        checkResiduesMap.setBounds(360, 240, 150, 23);

        checkStatistics.setSelected(true);
        checkStatistics.setText("Display Statistics");
        jPanel1.add(checkStatistics);
        checkStatistics.setBounds(360, 270, 200, 23);

        buttonClose.setText("Close");
        buttonClose.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonCloseActionPerformed(evt);
            }
        });

        jPanel1.add(buttonClose);
        buttonClose.setBounds(440, 310, 81, 23);

        jPanel1.add(spinnerExcludeDistance);
        spinnerExcludeDistance.setBounds(470, 150, 50, 20);

        jLabel6.setText("Min:");
        jPanel1.add(jLabel6);
        jLabel6.setBounds(260, 155, 30, 14);

        jLabel7.setText("Max:");
        jPanel1.add(jLabel7);
        jLabel7.setBounds(342, 155, 30, 14);

        buttonSave.setText("Save");
        // Starts disabled because Save reads m_RCT, which only Start produces.
        buttonSave.setEnabled(false);
        buttonSave.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonSaveActionPerformed(evt);
            }
        });

        jPanel1.add(buttonSave);
        buttonSave.setBounds(260, 250, 70, 23);

        spinnerMaxDistance.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                spinnerMaxDistanceStateChanged(evt);
            }
        });

        jPanel1.add(spinnerMaxDistance);
        spinnerMaxDistance.setBounds(372, 150, 50, 20);

        jLabel8.setText("Ex (+/-):");
        jPanel1.add(jLabel8);
        jLabel8.setBounds(426, 155, 50, 14);

        getContentPane().add(jPanel1, BorderLayout.CENTER);

        pack();
    }

    /**
     * Asks for a target file, then writes the statistics of the last Start as HTML text and saves
     * a 400x400 contact map image beside it.
     */
    private void buttonSaveActionPerformed(ActionEvent evt) {
        try {
        	JFileChooser fChooser = new JFileChooser();
            fChooser.addChoosableFileFilter(new XLSFileFilter());
        	// The suggested name is getFilePath() and getName() joined with no separator added,
        	// followed by ".xls".
        	fChooser.setSelectedFile(new File(this.m_pdbStructure.getFilePath() + this.m_pdbStructure.getName() + ".xls"));
        	int retval = fChooser.showSaveDialog(this);
        	if (retval == JFileChooser.APPROVE_OPTION) 
        	{
        		String sFileName = fChooser.getSelectedFile().getAbsolutePath();
        		// An extension is added only when the chosen file name has no dot.
        		if (fChooser.getSelectedFile().getName().indexOf('.') == -1)
        		{
        			sFileName = sFileName + ".xls";
        		}

        		// f holds the final name, so the existence check and the writer both use the name
        		// with any added extension.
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
         		
        		// The contact map image is written next to the report and linked from it
        		RCMPanel rcmpanel = new RCMPanel(this.m_RCT, this.m_pdbStructure);
        		// The size is set by hand because the panel is never shown in a window. For
        		// example, a report named report.xls gets its image saved as report.xls.jpg.
        		rcmpanel.setSize(400, 400);
        		rcmpanel.SaveBitmap(sFileName + ".jpg", true);

         		// The HTML is built from the inside out: the body fragment is wrapped in html,
         		// head and body first, and the DOCTYPE is prepended afterwards so that it ends up
         		// on the first line.
         		String sStatistic = m_pdbStructure.performStatisticAnalysisHTML(m_RCT);
         		sStatistic = "<html>\n<head></head>\n<body>\n" + sStatistic;
         		sStatistic = "<!DOCTYPE HTML PUBLIC \"-//IETF//DTD HTML//EN\">\n" + sStatistic;
         		// The img tag holds the absolute image path, so the link works only while the
         		// image stays at that location.
         		sStatistic = sStatistic + "<br><img src=\"" + sFileName + ".jpg\"" + "/>\n";
         		sStatistic = sStatistic + "</body>\n</html>\n";
         		// Passing false opens the file to overwrite rather than append. The finally block
         		// closes the writer even when write throws, and that exception then reaches the
         		// catch below.
         		FileWriter fw = new FileWriter(f, false);
        	    try { fw.write(sStatistic); } finally { fw.close(); }
         		
        	}
        	
        }
        catch (Exception ex) {
            // A failure in the chooser, the image, the analysis or the write all end in this
            // warning. The image may already be on disk when the report write fails.
            JOptionPane.showMessageDialog(this, "Error occured during file save. (" + ex.getMessage() + ")", "SeqX Analytical Tool", JOptionPane.WARNING_MESSAGE);
        	return;
        }
    }
    
    /**
     * This runs on changes to the max spinner. It keeps min strictly below max by lowering min
     * to max - 1.
     */
    private void spinnerMaxDistanceStateChanged(ChangeEvent evt) {
		// The values pass through String.valueOf and then Integer.valueOf, which works because the
		// models hold Integer values.
		int iResidueMinDistance = Integer.valueOf(String.valueOf(this.spinnerMinDistance.getModel().getValue()));
		int iResidueMaxDistance = Integer.valueOf(String.valueOf(this.spinnerMaxDistance.getModel().getValue()));
		
		if ( iResidueMinDistance >= iResidueMaxDistance)
		{
			// Setting min fires the min listener, which finds min below max and changes nothing,
			// so the two listeners do not loop. For example, with min 5, lowering max to 5 sets
			// min to 4.
			spinnerMinDistance.setValue(new Integer(iResidueMaxDistance - 1));
		}
	}

    /**
     * This keeps min strictly below max by raising max, e.g. min 9 with max 9 sets max to 10. The
     * max spinner's own check then finds min already below max.
     */
    private void spinnerMinDistanceStateChanged(ChangeEvent evt) {
		int iResidueMinDistance = Integer.valueOf(String.valueOf(this.spinnerMinDistance.getModel().getValue()));
		int iResidueMaxDistance = Integer.valueOf(String.valueOf(this.spinnerMaxDistance.getModel().getValue()));
		
		if ( iResidueMinDistance >= iResidueMaxDistance)
		{
			spinnerMaxDistance.setValue(new Integer(iResidueMinDistance + 1));
		}
	}

	/**
	 * System.exit ends the whole process, so any open result windows close as well.
	 */
	private void buttonCloseActionPerformed(ActionEvent evt) {
        System.exit(0);

	}

	/**
	 * Checks the table, runs the distance calculation, opens the selected result windows and
	 * enables Save.
	 */
	private void buttonStartActionPerformed(ActionEvent evt) {
		// The table has rows only after loadFile, so zero rows means no file has been chosen or
		// the loaded structure reports no chains.
		if ( this.tableCommonAtoms.getModel().getRowCount() == 0)        
		{
        	JOptionPane.showMessageDialog(this, "You have to select an input file first!", "SeqX Analytical Tool", JOptionPane.WARNING_MESSAGE);
        	return;
		}
		
		String[][] sCommonAtomNames = new String[this.tableCommonAtoms.getModel().getRowCount()][2];
		for (int i=0; i<this.tableCommonAtoms.getModel().getRowCount(); i++)
		{
			// String.valueOf turns an unset cell into the text "null", so the check below treats
			// it like an empty entry. A cell holding the literal text "null" is rejected as well.
			sCommonAtomNames[i][0] = String.valueOf(this.tableCommonAtoms.getModel().getValueAt(i, 0));
			sCommonAtomNames[i][1] = String.valueOf(this.tableCommonAtoms.getModel().getValueAt(i, 1));
			
			if ( sCommonAtomNames[i][1].trim().equals("null") || sCommonAtomNames[i][1].trim().equals(""))
			{
				// Returns at the first chain with no atom, before m_RCT is touched, so any earlier
				// result and the Save state stay as they were.
				JOptionPane.showMessageDialog(this, "You have to select a common atom for every chain!", "SeqX Analytical Tool", JOptionPane.WARNING_MESSAGE);
				return;
			}
		}

		int iResidueMinDistance = Integer.valueOf(String.valueOf(this.spinnerMinDistance.getModel().getValue()));
		int iResidueMaxDistance = Integer.valueOf(String.valueOf(this.spinnerMaxDistance.getModel().getValue()));
		int iExcludeDistance = Integer.valueOf(String.valueOf(this.spinnerExcludeDistance.getModel().getValue()));
		
		// m_RCT is replaced before any window opens, so a later Save uses the result of this run.
		m_RCT = m_pdbStructure.performDistanceCalculations(sCommonAtomNames, iResidueMinDistance, iResidueMaxDistance, iExcludeDistance);
		
    	if ( this.checkResiduesTable.isSelected() ) 
		{
			// Each window is opened non-modal, so all the selected ones can be open together and
			// the main frame stays usable. Every Start opens new windows rather than reusing
			// earlier ones.
			RCTForm tableForm = new RCTForm(this, false, m_pdbStructure, m_RCT);
			tableForm.setVisible(true);
		}
    	
    	if ( this.checkResiduesMap.isSelected() ) 
		{
    		RCMForm mapForm = new RCMForm(this, false, m_RCT,  m_pdbStructure);
			mapForm.setVisible(true);
		}
    	
    	if ( this.checkStatistics.isSelected() ) 
		{
			StatisticForm statisticForm = new StatisticForm(this, false, m_pdbStructure, m_RCT);
			statisticForm.setVisible(true);
		}
    	
		// Save is enabled even when no display box is checked, because m_RCT now exists.
		buttonSave.setEnabled(true);
	}

	/**
	 * Lets the user pick a PDB file, starting in the folder of the current path, or in the working
	 * directory when the field is empty.
	 */
	private void buttonPDBFileNameActionPerformed(ActionEvent evt) {
		try {
			String sFileName;
			if (this.textPDBFileName.getText().length() > 0)
			{
				sFileName = this.textPDBFileName.getText();
			}
			else
			{
				// A file name under user.dir is passed because JFileChooser.setCurrentDirectory
				// uses the parent folder when it is given a path that is not a directory.
				sFileName = System.getProperty("user.dir") + File.separator + "undefined";
			}
        	EFileChooser fChooser = new EFileChooser("SeqX Analytical Tool");
            fChooser.addChoosableFileFilter(new PDBFileFilter());
        	fChooser.setCurrentDirectory(new File(sFileName));
        	int retval = fChooser.showOpenDialog(this);
        	if (retval == JFileChooser.APPROVE_OPTION) 
        	{
        		sFileName = fChooser.getSelectedFile().getAbsolutePath();
        		this.textPDBFileName.setText(sFileName);
                // loadFile runs before saveDirectoryEntries, so an exception while loading skips
                // that call and shows the load warning below.
                this.loadFile();
                EFileChooser.saveDirectoryEntries();
        	} 
        }
        catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Error occured during file load. (" + e.getMessage() + ")", "SeqX Analytical Tool", JOptionPane.WARNING_MESSAGE);
        } 
	}
	
	
	/**
	 * Builds a PDBStructure from the path in the text field and rebuilds the table with one row
	 * per chain. Atoms chosen for an earlier file are discarded, and so is the last result: Save
	 * waits for Start on the new file. A file that does not load leaves the table empty.
	 */
	protected void loadFile() {
		String sFileName = this.textPDBFileName.getText();
		this.m_pdbStructure = new PDBStructure(sFileName);
		this.textPDBTitle.setText(this.m_pdbStructure.m_sTitle);
		buttonSave.setEnabled(false);

        // Each row is created with one cell. DefaultTableModel pads every row to the two column
        // names, so each atom cell starts as null and Start rejects it until an atom is chosen.
        // For example, three chains give a 3x2 table whose column 1 is all null.
        TableModel model = new DefaultTableModel(new String[m_pdbStructure.getChainCount()][1],new String[] { "Chain ID", "Common Atoms" } ) 
        {
        	Class[] types = new Class [] {
            			java.lang.String.class, java.lang.String.class
            	};

            	boolean[] canEdit = new boolean [] {
        			false, true
        	};

            	public Class getColumnClass(int columnIndex) {
            		return types [columnIndex];
            	}

            	public boolean isCellEditable(int rowIndex, int columnIndex) {
            		return canEdit [columnIndex];
            	}
           };
        
        for (int i=0; i<m_pdbStructure.getChainCount(); i++)
        {
        	model.setValueAt(String.valueOf(m_pdbStructure.getChainChar(i)), i, 0);
        }

        // Setting the model rebuilds the table's columns, so the atom editor below must be
        // installed after this call or it would be lost.
        tableCommonAtoms.setModel(model);
        
        TableColumn CommonAtomsColumn = tableCommonAtoms.getColumnModel().getColumn(1);
        // The editor is built from the structure just read, so each load gives column 1 a new
        // editor tied to the current file.
        ComboCellEditor editor = new ComboCellEditor(this.m_pdbStructure);
        CommonAtomsColumn.setCellEditor(editor);
        
        tableCommonAtoms.doLayout();
        // When this warning shows, m_pdbStructure already points to the structure that failed to
        // load, and the title field shows its m_sTitle.
        if (!m_pdbStructure.m_bFileSuccessfullyLoaded)
            JOptionPane.showMessageDialog(this, "Error occured during file load. (" + sFileName + ")", "SeqX Analytical Tool", JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Closing the window from its frame ends the process, the same as the Close button.
	 */
	private void exitForm(WindowEvent evt) {
        System.exit(0);
	}

	public static void main(String[] args) {
        // The constructor centres the frame and sets up the spinners before it is shown.
        new SeqXMain().setVisible(true);
	}

	/**
	 * These controls are built in initComponents; the handlers above read the spinners, table and
	 * check boxes and switch Save on and off.
	 */
	private JButton buttonClose;
	private JButton buttonPDBFileName;
	private JButton buttonSave;
	private JButton buttonStart;
	private JCheckBox checkResiduesMap;
	private JCheckBox checkResiduesTable;
	private JCheckBox checkStatistics;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JLabel jLabel6;
	private JLabel jLabel7;
	private JLabel jLabel8;
	private JPanel jPanel1;
	private JScrollPane jScrollPane1;
	private JSpinner spinnerExcludeDistance;
	private JSpinner spinnerMaxDistance;
	private JSpinner spinnerMinDistance;
	private JTable tableCommonAtoms;
	private JTextField textPDBFileName;
	private JTextField textPDBTitle;

}
