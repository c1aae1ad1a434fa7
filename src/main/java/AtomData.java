/**
 * Holds one atom's serial number, name, alternate location, 3D coordinates, occupancy and
 * temperature factor, and gives the straight-line distance from it to another atom.
 */
public class AtomData {

	protected int m_iSerialNumber;
	protected String m_sAtomName;
	protected char m_cAlternateLocation;
	protected float m_fX;
	protected float m_fY;
	protected float m_fZ;
	protected float m_fOccupancy;
	protected float m_fTemperatureFactor;
	
	public AtomData(int iSerialNumber,
	                String sAtomName,
	                char cAlternateLocation,
	                float fX,
	                float fY, 
	                float fZ, 
	                float fOccupancy, 
	                float fTemperatureFactor) {
		
		m_iSerialNumber = iSerialNumber;
		m_sAtomName = sAtomName;
		m_cAlternateLocation = cAlternateLocation;
		m_fX = fX;
		m_fY = fY;
		m_fZ = fZ;
		m_fOccupancy = fOccupancy;
		m_fTemperatureFactor = fTemperatureFactor;		
	}

	/**
	 * Euclidean distance from the squared coordinate differences; for example, atoms at (0,0,0)
	 * and (3,4,0) give 5.0, whichever one is the receiver.
	 */
	public float measureDistance(AtomData baseAtom) {
		// Calculate the distance between two points
		return (float)Math.sqrt(                
				(baseAtom.m_fX - m_fX) * (baseAtom.m_fX - m_fX) +
				(baseAtom.m_fY - m_fY) * (baseAtom.m_fY - m_fY) +
				(baseAtom.m_fZ - m_fZ) * (baseAtom.m_fZ - m_fZ)
				);
	}

}
