/*
 * Holds contacts between atoms as a growing list of RCTData records. Each record pairs a base atom
 * and residue with a destination atom and residue, along with their distance, the residue
 * positions and a connection type. Callers get an empty record from newDataStructure, fill in its
 * public fields and then append it with addNewData. Rows keep their insertion order, and
 * getElementAt renders any field of a row as text, chosen by column number.
 */
import java.util.ArrayList;

public class ResidueContactTable
{
    public enum CONNECTION_TYPE {Protein_Protein, NA_NA, Protein_NA};
    /**
     * An inner, non-static class, so each instance needs an enclosing table; newDataStructure
     * provides it.
     */
    public class RCTData
    {
        public String sBaseResidueName;
        public String sBaseChainIdentifier;
        public int iBaseResidueSequenceNumber;
        public int iBaseAtomSerialNumber;
        public String sBaseAtomName;
        
        public String sDestResidueName;
        public String sDestChainIdentifier;
        public int iDestResidueSequenceNumber;
        public int iDestAtomSerialNumber;
        public String sDestAtomName;
        
        public float fDistance;
        
        /**
         * Exposed only through the hidden columns 11 and 12 of getElementAt.
         */
        public int iBaseResiduePos;
        public int iDestResiduePos;
        
        public CONNECTION_TYPE cConnectionType;
    }
    
    /**
     * Row i of every accessor is element i of this list, in the order addNewData received it.
     */
    ArrayList<RCTData> m_RCT = new ArrayList<RCTData>();

    
    public RCTData newDataStructure()
    {
        return new RCTData();
    }
    
    public void addNewData(RCTData newData)
    {
        m_RCT.add(newData);
    }
    
    public int getRowsCount()
    {
        return m_RCT.size();
    }
    
    /**
     * Columns 0 to 10 follow the visible layout, 11 and 12 give the residue positions, and any
     * other column yields an empty string; a row outside the list makes the list's get throw.
     */
    public String getElementAt(int col, int row)
    {
        switch (col)
        {
            case 0:
                return m_RCT.get(row).sBaseResidueName;
            case 1:
                // Chain identifiers are trimmed, so a padded value is shown without its
                // surrounding spaces.
                return m_RCT.get(row).sBaseChainIdentifier.trim();
            case 2:
                return String.valueOf(m_RCT.get(row).iBaseResidueSequenceNumber);
            case 3:
                return String.valueOf(m_RCT.get(row).iBaseAtomSerialNumber);
            case 4:
                return m_RCT.get(row).sBaseAtomName;
            case 5:
                return m_RCT.get(row).sDestResidueName;
            case 6:
                return m_RCT.get(row).sDestChainIdentifier.trim();
            case 7:
                return String.valueOf(m_RCT.get(row).iDestResidueSequenceNumber);
            case 8:
                return String.valueOf(m_RCT.get(row).iDestAtomSerialNumber);
            case 9:
                return m_RCT.get(row).sDestAtomName;
            case 10:
                return String.valueOf(m_RCT.get(row).fDistance);
            //Hidden columns
            case 11:
                return String.valueOf(m_RCT.get(row).iBaseResiduePos);
            case 12:
                return String.valueOf(m_RCT.get(row).iDestResiduePos);
            default:
                return "";
        }
    }
    
    /**
     * Available only by row number, because getElementAt has no column for the connection type.
     */
    public CONNECTION_TYPE getConnectionType(int row)
    {
        return m_RCT.get(row).cConnectionType;
    }
}
