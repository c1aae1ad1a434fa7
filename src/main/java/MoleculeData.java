/*
 * Keeps one residue with its chain, sequence number and a list of atoms filled through addAtom. A
 * table of chain and atom-name pairs then picks this residue's base atom or marks it excluded, and
 * measureDistance finds this residue's nearest atom inside a distance window around a given base
 * atom.
 */
import java.util.ArrayList;

public class MoleculeData {

	
	protected String 			m_sResidueName;
	public String 			    m_sResidueShortName;
	public String               m_sChainIdentifier;
	public int                  m_iResidueSequenceNumber;
	protected char 			    m_cICode;
	protected boolean			m_isProtein;
	
	protected ArrayList<AtomData> m_atoms = new ArrayList<AtomData>();

	public MoleculeData(String sResidueName, 
			            String sResidueShortName, 
			            String sChainIdentifier,
			            int iResidueSequenceNumber, 
			            char cICode,
			            boolean isProtein) {
		
		m_sResidueName = sResidueName;
		m_sResidueShortName = sResidueShortName;
		m_sChainIdentifier = sChainIdentifier;
		m_iResidueSequenceNumber = iResidueSequenceNumber;
		m_cICode = cICode;
		m_isProtein = isProtein;
	}
	
	public void addAtom(int iSerialNumber,
						         String sAtomName,
						         char cAlternateLocation,
						         float fX,
						         float fY, 
						         float fZ, 
						         float fOccupancy, 
						         float fTemperatureFactor) {
		
		AtomData newAtom = new AtomData(iSerialNumber,
				                        sAtomName,
				                        cAlternateLocation,
				                        fX,
				                        fY, 
				                        fZ, 
				                        fOccupancy, 
				                        fTemperatureFactor);
		
		// Add atom to array list
		m_atoms.add(newAtom);
	}

	public ArrayList<String> getAtomNames() {
		
		ArrayList<String> sAtomNames = new ArrayList<String>();
		
		for(int i=0; i<m_atoms.size(); i++)
			sAtomNames.add(m_atoms.get(i).m_sAtomName);
		
		return sAtomNames;
	}

	/**
	 * Rows are scanned in order, with row[0] matched to this residue's chain (both trimmed) and
	 * row[1] naming the atom. A name of "no-one" returns null at once; if the named atom is
	 * absent, later rows for the same chain are still tried.
	 */
	public AtomData findBaseAtom(String[][] sCommonAtomNames) {
		
		// Return atom structure for base atom coordinates
		for(int i=0; i<sCommonAtomNames.length; i++) {
			if(sCommonAtomNames[i][0].trim().equals(m_sChainIdentifier.trim())) {
				if("no-one".equals(sCommonAtomNames[i][1]))
					return null;
				else {
					for(int j=0; j<m_atoms.size(); j++) {
						if(m_atoms.get(j).m_sAtomName.equals(sCommonAtomNames[i][1]))
							return m_atoms.get(j);
					}
				}
			}
		}
		
		return null;
	}

	/**
	 * Keeps the closest atom strictly inside the window; with min 2, max 8 and distances 1.5, 3.0,
	 * 7.9 it returns the 3.0 atom, and an atom at exactly 2.0 is skipped. Ties keep the earliest
	 * atom; null when none qualifies.
	 */
	public AtomData measureDistance(AtomData baseAtom, 
                                    int iResidueMinDistance, 
                                    int iResidueMaxDistance) {

		float fMinResidueDistance = Float.MAX_VALUE;
		int iMinAtomIndex = -1;
		
		// Measure distance between base atom and each atom
		for(int i=0; i<m_atoms.size(); i++) {
			float fCurrentDistance = m_atoms.get(i).measureDistance(baseAtom);
		
			if((fCurrentDistance > iResidueMinDistance)&&
			   (fCurrentDistance < iResidueMaxDistance)&&
			   (fCurrentDistance < fMinResidueDistance)) {
			
				fMinResidueDistance = fCurrentDistance;
				iMinAtomIndex = i;
			}
		}
		
		// Return atom with the minimum distance from base atom
		if(iMinAtomIndex < 0)
			return null;
		else
			return m_atoms.get(iMinAtomIndex);		
	}


	/**
	 * Only the first row whose chain matches decides; a chain with no row is not excluded.
	 */
	public boolean isExcluded(String[][] sCommonAtomNames) {
		// If base atom is 'no-one', residue is excluded from the comparison
		for(int i=0; i<sCommonAtomNames.length; i++) {
			if(sCommonAtomNames[i][0].trim().equals(m_sChainIdentifier.trim())) {
				if("no-one".equals(sCommonAtomNames[i][1]))
					return true;
				else
					return false;
			}
		}
		
		return false;
	}

	public boolean isProtein() {
		return m_isProtein;
	}


	
	
	
}
