import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * Reads one PDB file in the constructor using fixed column positions. The order of m_molecules is
 * the order residues first appear in ATOM lines, and those list indices serve as residue positions
 * in the distance and secondary-structure steps.
 */
public class PDBStructure 
{
	//! Filename
	protected String m_sFileName = "";
	//! Base name
	protected String m_sBaseName = "";
	//! Name
	protected String m_sName = "";
	//! Path
	protected String m_sPath = "";
	//! File successfully loaded flag
	protected boolean m_bFileSuccessfullyLoaded = false;
	//! Title
	public String m_sTitle = "";

	//! Molecule List
	protected ArrayList<MoleculeData> m_molecules = new ArrayList<MoleculeData>();

	//! Chain list
	protected String m_chains = "";
	//! Common atom multi list
	protected ArrayList<String> m_selectedCommonAtoms = new ArrayList<String>();
	/**
	 * Holds one empty list until findCommonAtoms replaces it with one list per chain, in the order
	 * of m_chains.
	 */
	protected ArrayList[] m_commonAtoms = {new ArrayList<String>()};

	//! Three letter code Residue Names
	protected String m_sResidueNames[] = {"ALA", "ARG", "ASN", "ASP", "CYS", "GLN", "GLU", "GLY", "HIS", "ILE", "LEU", "LYS", "MET", "PHE", "PRO", "SER", "THR", "TRP", "TYR", "VAL", "A", "C", "G", "T"};
	//! One letter code Residue Names
	protected String m_sResidueShortNames[] = {"A", "R", "N", "D", "C", "Q", "E", "G", "H", "I", "L", "K", "M", "F", "P", "S", "T", "W", "Y", "V", "a", "c", "g", "t"};

	/** @brief HELIX, SHEET, TURN data */
	public class StructureData
	{
		/** @brief Base residue name */
		protected String m_sBaseResidueName;
		/** @brief Base chain identifier */
		public String m_sBaseChainIdentifier;
		/** @brief Base residue sequence number */
		public int m_iBaseResidueSequenceNumber;
		/** @brief Base residue position in the molecule list */
		public int m_iBaseResiduePos;
	
		/** @brief Dest residue name */
		protected String m_sDestResidueName;
		/** @brief Dest chain identifier */
		public String m_sDestChainIdentifier;
		/** @brief Dest residue sequence number */
		public int m_iDestResidueSequenceNumber;
		/** @brief Dest residue position in the molecule list */
		public int m_iDestResiduePos;
	}
	//! HELIX Data
	protected ArrayList<StructureData> m_helixData = new ArrayList<StructureData>();
	//! SHEET Data
	protected ArrayList<StructureData> m_sheetData = new ArrayList<StructureData>();
	//! TURN Data
	protected ArrayList<StructureData> m_turnData = new ArrayList<StructureData>();

	/** @brief Class constructor
	  * @param sFileName Path and name of the PDB file */
	public PDBStructure(String sFileName)
	{
		m_sFileName = sFileName;
        loadFromFile();
	}
	
	public String getName()
	{
		return m_sName;
	}
	public String getFileName()
	{
		return m_sFileName;
	}
	public String getFilePath()
	{
		return m_sPath;
	}
	public int getChainCount()
	{
		// One character per chain.
		return m_chains.length();
	}
	public char getChainChar(int index)
	{
		return m_chains.charAt(index);
	}
	public ArrayList getCommonAtoms(int index)
	{
		return m_commonAtoms[index];
	}
	public String getSelectedCommonAtom(int index)
	{
		return m_selectedCommonAtoms.get(index);
	}
	public void setSelectedCommonAtom(int index, String value)
	{
		m_selectedCommonAtoms.set(index, value);
	}
	public int getMoleculesCount()
	{
		return m_molecules.size();
	}
	public MoleculeData getMolecule(int index)
	{
		return m_molecules.get(index);
	}
	
	/** @brief Function that performs distance calculations
	  * @param sCommonAtomNames Common atom name
	  * @param iResidueMinDistance Minimum number of residue from base atom to consider in the distance calculation
	  * @param iResidueMaxDistance Maximum number of residue from base atom to consider in the distance calculation
	  * @param iExcludeDistance Distance in residue from the base atom to consider in the distance calculation
	  * @return ResidueContactTable object with contact list
	  * @see MoleculeData.findBaseAtom() Used to find the base atom for a distance calculation
	  * @see MoleculeData.isExcluded() Used to exclude the atom
	  * @see MoleculeData.measureDistance() Used to measure the distance from the base atom
	  * @see PDBStructure.StructureData Used to set secondary structure info in PDB
	  * @see ResidueContactTable Stores the contact table
	  */
	public ResidueContactTable performDistanceCalculations(String[][] sCommonAtomNames, int iResidueMinDistance, int iResidueMaxDistance, int iExcludeDistance)
	{
		ResidueContactTable RCT = new ResidueContactTable();
		// Result name encodes the parameters, e.g. base "1abc" with 2, 8 and 3 gives
		// "1abc_2-8_+-3".
		m_sName = m_sBaseName + "_" + iResidueMinDistance + "-" + iResidueMaxDistance + "_+-" + iExcludeDistance;


		// Move between atoms (the base one)
		for (int i=0; i<m_molecules.size(); i++)
		{
			// A residue with no base atom is never a base, but its secondary-structure indices
			// below are still set.
			AtomData baseAtom = m_molecules.get(i).findBaseAtom(sCommonAtomNames);
			if (baseAtom != null)
			{
				// Measure the distance from the base atom to the other atoms (in the selected range)
				for (int j=0; j<m_molecules.size(); j++)
				{
					// Exclude the specified set of atoms from calculations !
					if (!m_molecules.get(j).isExcluded(sCommonAtomNames))
					{
						if (i!=j) { // Do not compare with my self
							// Skips list neighbours within iExcludeDistance positions, counted in
							// m_molecules order across chains. For example, i=10 and distance 3
							// skips j=7..13. A negative distance skips nothing beyond i itself.
							if ((j < i-iExcludeDistance) || (j > i+iExcludeDistance)) {
								AtomData destAtom = m_molecules.get(j).measureDistance(baseAtom, iResidueMinDistance, iResidueMaxDistance);
								if (destAtom != null)
								{
									ResidueContactTable.RCTData data = RCT.newDataStructure();
									// Base
									data.sBaseResidueName = m_molecules.get(i).m_sResidueName;
									data.sBaseChainIdentifier = m_molecules.get(i).m_sChainIdentifier;
									data.iBaseResidueSequenceNumber = m_molecules.get(i).m_iResidueSequenceNumber;
									data.iBaseAtomSerialNumber = baseAtom.m_iSerialNumber;
									data.sBaseAtomName = baseAtom.m_sAtomName;
									data.iBaseResiduePos = i;
									// Dest
									data.sDestResidueName = m_molecules.get(j).m_sResidueName;
									data.sDestChainIdentifier = m_molecules.get(j).m_sChainIdentifier;
									data.iDestResidueSequenceNumber = m_molecules.get(j).m_iResidueSequenceNumber;
									data.iDestAtomSerialNumber = destAtom.m_iSerialNumber;
									data.sDestAtomName = destAtom.m_sAtomName;
									data.iDestResiduePos = j;
									// Distance
									data.fDistance = destAtom.measureDistance(baseAtom);
	
									// Discern the type of interaction
									if ((m_molecules.get(i).isProtein()) && (m_molecules.get(j).isProtein()))
									{
										// Residues whose names were not found were flagged as
										// protein at load time, so they fall into these protein
										// cases.
										data.cConnectionType = ResidueContactTable.CONNECTION_TYPE.Protein_Protein;
									}
									else if ((!m_molecules.get(i).isProtein()) && (!m_molecules.get(j).isProtein()))
									{
										data.cConnectionType = ResidueContactTable.CONNECTION_TYPE.NA_NA;
									}
									else 
									{
										data.cConnectionType = ResidueContactTable.CONNECTION_TYPE.Protein_NA;
									}
	
									RCT.addNewData(data);
								}
							}
						}
					}
				}
			}

			// Set the secondary structure info if present
			// Helix data
			for (int j=0; j<m_helixData.size(); j++) // Move on secondary structure list
			{
				// Records the m_molecules index of each HELIX start and end residue. This runs for
				// every i, with or without a base atom. Records that match no residue keep the int
				// default 0. The chain match here ignores case; findMolecule does not.
				StructureData hData = m_helixData.get(j);
				MoleculeData mData = m_molecules.get(i);
				// Check for Base
				if ((hData.m_sBaseChainIdentifier.equalsIgnoreCase(mData.m_sChainIdentifier)) && (hData.m_iBaseResidueSequenceNumber == mData.m_iResidueSequenceNumber))
					hData.m_iBaseResiduePos = i;
				// Check for Dest (Dest can be different from Base)
				if ((hData.m_sDestChainIdentifier.equalsIgnoreCase(mData.m_sChainIdentifier)) && (hData.m_iDestResidueSequenceNumber == mData.m_iResidueSequenceNumber))
					hData.m_iDestResiduePos = i;
			}
			// Sheet data
			for (int j=0; j<m_sheetData.size(); j++) // Move on secondary structure list
			{
				StructureData sData = m_sheetData.get(j);
				MoleculeData mData = m_molecules.get(i);
				// Check for Base
				if ((sData.m_sBaseChainIdentifier.equalsIgnoreCase(mData.m_sChainIdentifier)) && (sData.m_iBaseResidueSequenceNumber == mData.m_iResidueSequenceNumber))
					sData.m_iBaseResiduePos = i;
				// Check for Dest (Dest can be different from Base)
				if ((sData.m_sDestChainIdentifier.equalsIgnoreCase(mData.m_sChainIdentifier)) && (sData.m_iDestResidueSequenceNumber == mData.m_iResidueSequenceNumber))
					sData.m_iDestResiduePos = i;
			}
			// Turn data
			for (int j=0; j<m_turnData.size(); j++) // Move on secondary structure list
			{
				StructureData sData = m_turnData.get(j);
				MoleculeData mData = m_molecules.get(i);
				// Check for Base
				if ((sData.m_sBaseChainIdentifier.equalsIgnoreCase(mData.m_sChainIdentifier)) && (sData.m_iBaseResidueSequenceNumber == mData.m_iResidueSequenceNumber))
					sData.m_iBaseResiduePos = i;
				// Check for Dest (Dest can be different from Base)
				if ((sData.m_sDestChainIdentifier.equalsIgnoreCase(mData.m_sChainIdentifier)) && (sData.m_iDestResidueSequenceNumber == mData.m_iResidueSequenceNumber))
					sData.m_iDestResiduePos = i;
			}
		}

		return RCT;
	}

	/** @brief Function that performs a statistic analysis on the contacts 
	  * @param RCT Residue contact table object with info on contacts
	  * @return Two-dimensional array of strings with statistic
	  */
	public String[][] performStatisticAnalysisArray(ResidueContactTable RCT)
	{
		// Store the statistic info in a simple matrix int[m_sResidueNames.length][m_sResidueNames.length]
		int[][] iStatistic = new int[m_sResidueNames.length][m_sResidueNames.length];

		for (int i = 0; i < RCT.getRowsCount(); i++)
		{	// Find the row with the base residue name (column 0) in the list of residue names
			// Relies on the table layout: column 0 is the base residue name and column 5 the
			// destination. Names not in m_sResidueNames are left out of the counts.
			String sBaseResidueName = RCT.getElementAt(0, i);
			int iBaseResiduePos = getResiduePos(m_sResidueNames, sBaseResidueName);
			// Find the column with the dest residue name (column 5) in the list of residue names
			String sDestResidueName = RCT.getElementAt(5, i);
			int iDestResiduePos = getResiduePos(m_sResidueNames, sDestResidueName);
			// Increment the interaction statistic
			if ((iBaseResiduePos != -1) && (iDestResiduePos != -1))
				iStatistic[iBaseResiduePos][iDestResiduePos]++;
		}

		// Prepare the output
		String[][] sStatistic = new String[m_sResidueNames.length + 1][m_sResidueNames.length + 1];

		// Create first rows and columns
		for (int i=1; i<m_sResidueNames.length +1; i++)
			sStatistic[0][i] = m_sResidueNames[i-1];

		// Output is (n+1)x(n+1) with names in row 0 and column 0. Cell [0][0] is never assigned
		// and stays null.
		for (int i=1; i<m_sResidueNames.length +1; i++)
		{
			sStatistic[i][0] = m_sResidueNames[i-1];
			for (int j=1; j<m_sResidueNames.length +1; j++)
			{	// Spread the results in the output array
				sStatistic[i][j] = String.valueOf(iStatistic[i-1][j-1]);
			}
		}

		return sStatistic;
	}

	/** @brief Function that performs a statistic analysis on the contacts
	  * @param RCT Residue contact table object with info on contacts
	  * @return Statistic converted in a clean formated HTML table
	  */
	public String performStatisticAnalysisHTML(ResidueContactTable RCT)
	{
		// Store the statistic info in a simple matrix int[m_sResidueNames.length][m_sResidueNames.length]
		int[][] iStatistic = new int[m_sResidueNames.length][m_sResidueNames.length];

		for (int i = 0; i < RCT.getRowsCount(); i++)
		{	// Find the row with the base residue name (column 0) in the list of residue names
			String sBaseResidueName = RCT.getElementAt(0, i);
			int iBaseResiduePos = getResiduePos(m_sResidueNames, sBaseResidueName);
			// Find the column with the dest residue name (column 5) in the list of residue names
			String sDestResidueName = RCT.getElementAt(5, i);
			int iDestResiduePos = getResiduePos(m_sResidueNames, sDestResidueName);
			// Increment the interaction statistic
			if ((iBaseResiduePos != -1) && (iDestResiduePos != -1))
				iStatistic[iBaseResiduePos][iDestResiduePos]++;
		}

		// Prepare the output in html table
		String sStatistic = "<TABLE border=1>\n";

		// Create first row
		sStatistic += "\t<TR><TD></TD>";
		// Header row: an empty corner cell, then one cell per residue name in m_sResidueNames
		// order.
		for (int i=1; i<m_sResidueNames.length +1; i++)
			sStatistic += "<TD>"+ m_sResidueNames[i-1] +"</TD>";
		sStatistic += "</TR>\n";

		for (int i=1; i<m_sResidueNames.length +1; i++)
		{
			sStatistic += "\t<TR><TD>"+ m_sResidueNames[i-1] +"</TD>";
			for (int j=1; j<m_sResidueNames.length +1; j++)
			{	// Spread the results in the output string as HTML table
				sStatistic += "<TD>"+ String.valueOf(iStatistic[i-1][j-1]) +"</TD>";
			}
			sStatistic += "</TR>\n";
		}
		sStatistic += "</TABLE>\n";

		return sStatistic;
	}

	/** @brief Function that find the position of a residue in a list of residues
	  * @param sResidueNames List of residue names
	  * @param sResidueName Searched residue name
	  * @return Position of the residue name
	  */
	protected int getResiduePos(String[] sResidueNames, String sResidueName)
	{
		// Only the searched name is trimmed, and matching ignores case. A null name throws.
		for (int i = 0; i < sResidueNames.length; i++)
			if (sResidueNames[i].equalsIgnoreCase(sResidueName.trim()))
				return i;
		// Not found
		return -1;
	}

	/** @brief Function that check if the residue is a protein or a nucleic acid
	  * @param sResidueNames List of residue names
	  * @param sResidueName Searched residue name
	  * @return Result of research
	  */
	protected boolean isProtein(String[] sResidueNames, String sResidueName)
	{
		int i = getResiduePos(sResidueNames, sResidueName);

		// Depends on the 20 amino acids preceding the nucleotides in m_sResidueNames. A name that
		// is not found gives -1 and so counts as protein.
		if (i >= 20) // Entries from 20 on are nucleotides
			return false;
		
		return true;
	}

	/** @brief Function that find the one letter name of a residue
	  * @param sResidueNames List of residue names
	  * @param sResidueName Searched residue name
	  * @return One letter code of residue
	  */
	protected String getResidueShortName(String[] sResidueNames, String sResidueName)
	{
		int i = getResiduePos(sResidueNames, sResidueName);

		// m_sResidueShortNames must stay parallel to m_sResidueNames. A name not in the list, e.g.
		// "U" or "DA", gets "X".
		if (i < 0)
			return "X";
		return m_sResidueShortNames[i];
	}

	/** @brief Read file */
	protected void loadFromFile() {
		try {

            File file = new File(m_sFileName);

			// A missing or unreadable file returns quietly, leaving every list empty and the
			// loaded flag false.
			if ((!file.exists()) || (!file.canRead()))
                return;

			BufferedReader in = new BufferedReader(new FileReader(file));

			// File name
			m_sBaseName = file.getName();
			// File Path
			m_sPath = file.getCanonicalPath();
			// Strips the file name from the canonical path and keeps the trailing separator, e.g.
			// "/data/1abc.pdb" gives "/data/" and base "1abc". A name with no dot is kept whole.
			m_sPath = m_sPath.substring(0, m_sPath.length() - m_sBaseName.length());
			// Name
			if (m_sBaseName.lastIndexOf('.') >= 0)
				m_sBaseName = m_sBaseName.substring(0, m_sBaseName.lastIndexOf('.'));

			String line;

			while ((line = in.readLine()) !=null) {
                if (line.startsWith("TITLE")) {
                    // Joins TITLE continuation lines with a newline after the first one. The text
                    // is taken from column 11 on, so a line shorter than 10 characters throws.
                    if(m_sTitle != "")
                        m_sTitle += '\n';
                    m_sTitle += line.substring(10).trim();
                }
                if(line.startsWith("ATOM")) {
                	// Chain identifier is column 22. The blank default "N" matches the one used
                	// for HELIX, SHEET and TURN, so secondary-structure records find these
                	// residues.
                	String sChainIdentifier = line.substring(21,22);
                	if (sChainIdentifier.trim().equals(""))
                	{ // An empty chain identifier defaults to "N"
                		sChainIdentifier = "N";
                	}
                    // Residues are keyed on chain plus sequence number only. An ATOM line that
                    // differs only in the insertion code (column 27) is added to the residue
                    // created first.
                    MoleculeData newMolecule = findMolecule(sChainIdentifier, Integer.parseInt(line.substring(22, 26).trim()));
                    if(newMolecule == null) {
                    	// The residue name in columns 18-20 is passed untrimmed; getResiduePos
                    	// trims it. A name missing from m_sResidueNames gets the short name "X".
                    	newMolecule = new MoleculeData(line.substring(17,20), getResidueShortName(m_sResidueNames, line.substring(17,20)), sChainIdentifier, Integer.parseInt(line.substring(22, 26).trim()), line.charAt(26), isProtein(m_sResidueNames, line.substring(17,20)));
                        m_molecules.add(newMolecule);
                    }
                    
                    // Serial is columns 7-11 and the atom name is columns 14-16. After them come
                    // column 17 and five numeric fields from columns 31-66. A line shorter than 66
                    // characters throws and ends the load.
                    newMolecule.addAtom(Integer.parseInt(line.substring(6, 11).trim()),
                    						line.substring(13, 16),
                    						line.charAt(16),
                    						Float.parseFloat(line.substring(30, 38).trim()),
                    						Float.parseFloat(line.substring(38, 46).trim()),
                    						Float.parseFloat(line.substring(46, 54).trim()),
                    						Float.parseFloat(line.substring(54, 60).trim()),
                    						Float.parseFloat(line.substring(60, 66).trim()));
                }
                //HELIX    1   H1 GLY A    8  ILE A   35  1                                  28
				// columns 16-18, 20-20, 21-25, 28-30, 32-32, 34-37 (adjusted to the indexing system)
				if (line.startsWith("HELIX"))
				{
					StructureData data = new StructureData();
					data.m_sBaseResidueName = line.substring(15, 18).trim();
					if (line.substring(19, 20).trim().equalsIgnoreCase(""))
						data.m_sBaseChainIdentifier = "N";
					else
						data.m_sBaseChainIdentifier = line.substring(19, 20).trim();
					data.m_iBaseResidueSequenceNumber = Integer.parseInt(line.substring(20, 25).trim());
					data.m_sDestResidueName = line.substring(27, 30).trim();
					if (line.substring(31, 32).trim().equalsIgnoreCase(""))
						data.m_sDestChainIdentifier = "N";
					else
						data.m_sDestChainIdentifier = line.substring(31, 32).trim();
					data.m_iDestResidueSequenceNumber = Integer.parseInt(line.substring(33, 37).trim());
					m_helixData.add(data);
				}
				//SHEET    1 A 2 ILE A  11  THR A   1  0
				//SHEET    2 A 2 ASN A  22  ILE A   5 -1  O  ARG A  18   N  SER A   9 80
				// columns 18-20, 22-22, 23-26, 29-31, 33-33, 34-37 & 46-48, 50-50, 51-54, 61-63, 65-65, 66-69
				if (line.startsWith("SHEET"))
				{
					StructureData data = new StructureData();
					data.m_sBaseResidueName = line.substring(17, 20).trim();
					if (line.substring(21, 22).trim().equalsIgnoreCase(""))
						data.m_sBaseChainIdentifier = "N";
					else
						data.m_sBaseChainIdentifier = line.substring(21, 22).trim();
					data.m_iBaseResidueSequenceNumber = Integer.parseInt(line.substring(22, 26).trim());
					data.m_sDestResidueName = line.substring(28, 31).trim();
					if (line.substring(32, 33).trim().equalsIgnoreCase(""))
						data.m_sDestChainIdentifier = "N";
					else
						data.m_sDestChainIdentifier = line.substring(32, 33).trim();
					data.m_iDestResidueSequenceNumber = Integer.parseInt(line.substring(33, 37).trim());
					m_sheetData.add(data);

					// Check if there is the second line
					if (line.length() > 42 && line.substring(42, 43).trim().equalsIgnoreCase("N"))
					{
						data = new StructureData();
						data.m_sBaseResidueName = line.substring(45, 48).trim();
						if (line.substring(49, 50).trim().equalsIgnoreCase(""))
							data.m_sBaseChainIdentifier = "N";
						else
							data.m_sBaseChainIdentifier = line.substring(49, 50).trim();
						data.m_iBaseResidueSequenceNumber = Integer.parseInt(line.substring(50, 54).trim());
						data.m_sDestResidueName = line.substring(60, 63).trim();
						if (line.substring(64, 65).trim().equalsIgnoreCase(""))
							data.m_sDestChainIdentifier = "N";
						else
							data.m_sDestChainIdentifier = line.substring(64, 65).trim();
						data.m_iDestResidueSequenceNumber = Integer.parseInt(line.substring(65, 69).trim());
						m_sheetData.add(data);
					}
				}
				//TURN     1 T1 ASP A   96  PRO A   99  1                                   4
				// columns 16-18, 20-20, 21-24, 27-29, 31-31, 32-35 (adjusted to the indexing system)
				if (line.startsWith("TURN"))
				{
					StructureData data = new StructureData();
					data.m_sBaseResidueName = line.substring(15, 18).trim();
					if (line.substring(19, 20).trim().equalsIgnoreCase(""))
						data.m_sBaseChainIdentifier = "N";
					else
						data.m_sBaseChainIdentifier = line.substring(19, 20).trim();
					data.m_iBaseResidueSequenceNumber = Integer.parseInt(line.substring(20, 24).trim());
					data.m_sDestResidueName = line.substring(26, 29).trim();
					if (line.substring(30, 31).trim().equalsIgnoreCase(""))
						data.m_sDestChainIdentifier = "N";
					else
						data.m_sDestChainIdentifier = line.substring(30, 31).trim();
					data.m_iDestResidueSequenceNumber = Integer.parseInt(line.substring(31, 35).trim());
					m_turnData.add(data);
				}
            }
			in.close();

			// findChains must run first because findCommonAtoms sizes its array from m_chains.
			findChains();
			findCommonAtoms();

			m_bFileSuccessfullyLoaded = true;
		} catch (Exception ex) {
			// Any parse error ends the load here. Residues added so far remain, but chains and
			// common atoms are not rebuilt and the loaded flag stays false.
			System.out.println(ex.getMessage());
        }
    }
	
    /** @brief Function that retrieve a specified Molecule from a Chain
      * @param sChainIdentifier Chain identifier
      * @param iResidueSequenceNumber Residue sequence number
      * @return MoleculeData object that contain or address the selected molecule
      * @see MoleculeData
      */
	protected MoleculeData findMolecule(String sChainIdentifier, int iResidueSequenceNumber)
	{
        // Linear scan for each ATOM line, with an exact, case-sensitive chain match.
        for(int i=0; i<m_molecules.size(); i++)
            if((m_molecules.get(i).m_sChainIdentifier.equals(sChainIdentifier)) && (m_molecules.get(i).m_iResidueSequenceNumber == iResidueSequenceNumber)) {
                return m_molecules.get(i);
            }

		return null;
	}

    /** @brief Function that recover the list of present molecules and set chains 
      * @return Always true
      */
	protected boolean findChains()
	{
		m_chains = "";
    	// Each chain is listed once, in the order its first molecule appears.
    	for (int i=0; i<m_molecules.size(); i++)
    	{
			String sChainIdentifier = m_molecules.get(i).m_sChainIdentifier;
			if (m_chains.indexOf(sChainIdentifier) < 0)
				m_chains += sChainIdentifier;
    	}
    	System.out.println(m_chains);
    	
    	return true;
	}

    /** @brief Function that recover the list of atom common to all Molecules 
      * @return True on success, false if an error occurred
      */
	protected boolean findCommonAtoms()
	{
		try
		{
			m_selectedCommonAtoms.clear();
			// One list per character of m_chains, and one selected atom per chain, null until
			// one is set.
			m_commonAtoms = new ArrayList[m_chains.length()];

			for (int h = 0; h<m_chains.length(); h++)
			{
 				ArrayList<String> sCommonAtomNames = null;
 				System.out.println(m_chains.charAt(h));
				for (int i=0; i<m_molecules.size(); i++)
				{
					// Compares the first character only; chain identifiers here are single
					// characters.
					if (m_molecules.get(i).m_sChainIdentifier.charAt(0) == m_chains.charAt(h))
					{
						ArrayList<String> sAtomNames = m_molecules.get(i).getAtomNames();
						if (sCommonAtomNames == null)
						{
							sCommonAtomNames = sAtomNames;
							System.out.println(sCommonAtomNames.toString());
						}
						else
						{
							for (int j=0; j<sCommonAtomNames.size(); j++)	// Scan the common atoms sheet
							{
								boolean isFound = false;
								for (int k=0; k<sAtomNames.size(); k++)	// Scan atoms on the current molecule
								{
									if (sAtomNames.get(k).equals(sCommonAtomNames.get(j)))
									{
										isFound = true;
									}
								}
								if (isFound == false)
								{
									// Step back so the element shifted into position j is checked
									// too.
									sCommonAtomNames.remove(j);
									j--;	// Continue on matrix
								}
							}
						}
					}
				}
	            // "no-one" goes first, ahead of the atom names. If the chain had no molecule the
	            // list would be null, this throws, and the method returns false with later entries
	            // left null.
	            sCommonAtomNames.add(0, "no-one");
				m_commonAtoms[h] = sCommonAtomNames;
				m_selectedCommonAtoms.add(null);
	            System.out.println(sCommonAtomNames.toString());
	        }

			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

}
