/*
 * Tests PDBStructure against the sample.pdb test resource. They check the parsed title, residues,
 * atoms and HELIX, SHEET and TURN records, and the common atoms of each chain. They also check the
 * contact table that performDistanceCalculations builds from a chain-to-atom choice, a minimum and
 * maximum distance and an exclusion window, and the residue statistics drawn from that table.
 * Every test starts from sample(), and one first writes an altered copy into the temporary folder,
 * so all expected counts and positions follow from that one file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PDBStructureTest {

    /**
     * Gives the test that rewrites the sample a fresh folder, which JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Chain choices in the form performDistanceCalculations takes: each row pairs a chain
     * identifier with the atom name to measure on it, CA for chain A and P for chain B, with the
     * names padded to three characters as in the file.
     */
    static final String[][] CA_P = {{"A", "CA "}, {"B", "P  "}};

    /**
     * The constructor takes a path string, so the class-path URL is turned into a File through its
     * URI first.
     */
    static PDBStructure sample() throws Exception {
        return new PDBStructure(new File(PDBStructureTest.class.getResource("/sample.pdb").toURI()).getPath());
    }

    /**
     * Walks every row index from 0 to getRowsCount() - 1 and counts the rows whose connection type
     * equals the given one.
     */
    static int count(ResidueContactTable RCT, ResidueContactTable.CONNECTION_TYPE type) {
        int iCount = 0;
        for (int i = 0; i < RCT.getRowsCount(); i++)
            if (RCT.getConnectionType(i) == type)
                iCount++;
        return iCount;
    }

    @Test
    public void readsAtomsTitleAndSecondaryStructure() throws Exception {
        PDBStructure pdb = sample();
        // The two TITLE lines are joined with a newline here, while SeqXMainTest expects the title
        // field to show them joined by a space.
        assertEquals("TWO CHAIN TEST STRUCTURE\nFOR CONTACT MAPS", pdb.m_sTitle);
        assertEquals(27, pdb.getMoleculesCount());
        // Molecules are indexed from 0, so index 1 is the second residue, ARG 2 of chain A, and
        // its short name is the one-letter R.
        MoleculeData arg = pdb.getMolecule(1);
        assertEquals("ARG A 2 R", arg.m_sResidueName + " " + arg.m_sChainIdentifier + " " + arg.m_iResidueSequenceNumber + " " + arg.m_sResidueShortName);
        // Index 2 is the residue's third atom, and its coordinates are floats, so they print as
        // 3.0 and -1.0.
        AtomData cb = arg.m_atoms.get(2);
        assertEquals("5 CB  3.0 -1.0", cb.m_iSerialNumber + " " + cb.m_sAtomName + " " + cb.m_fX + " " + cb.m_fY);
        // The last molecule, index 26, is not protein while ARG is; the connection types in a
        // later test rest on this split.
        assertTrue(pdb.getMolecule(26).isProtein() == false && arg.isProtein());

        // Each record keeps the residue name, chain and sequence number of its start (Base) and of
        // its end (Dest).
        PDBStructure.StructureData helix = pdb.m_helixData.get(0);
        assertEquals("CYS A 5 HIS A 8", helix.m_sBaseResidueName + " " + helix.m_sBaseChainIdentifier + " " + helix.m_iBaseResidueSequenceNumber
                + " " + helix.m_sDestResidueName + " " + helix.m_sDestChainIdentifier + " " + helix.m_iDestResidueSequenceNumber);
        // The third sheet strand runs backwards, from TRP 18 down to PHE 14, and that order is
        // kept rather than sorted.
        assertEquals(3, pdb.m_sheetData.size());
        PDBStructure.StructureData sheet = pdb.m_sheetData.get(2);
        assertEquals("TRP A 18 PHE A 14", sheet.m_sBaseResidueName + " " + sheet.m_sBaseChainIdentifier + " " + sheet.m_iBaseResidueSequenceNumber
                + " " + sheet.m_sDestResidueName + " " + sheet.m_sDestChainIdentifier + " " + sheet.m_iDestResidueSequenceNumber);
        PDBStructure.StructureData turn = pdb.m_turnData.get(0);
        assertEquals("ALA A 1 ASN A 3", turn.m_sBaseResidueName + " " + turn.m_sBaseChainIdentifier + " " + turn.m_iBaseResidueSequenceNumber
                + " " + turn.m_sDestResidueName + " " + turn.m_sDestChainIdentifier + " " + turn.m_iDestResidueSequenceNumber);

        // The calculation turns residue numbers into positions in the residue list.
        pdb.performDistanceCalculations(CA_P, 5, 9, 1);
        // Positions are indexes into the molecule list counted from 0: residue numbers 5 and 8
        // become 4 and 7, 18 and 14 become 17 and 13, and 1 and 3 become 0 and 2, one less in each
        // case since chain A starts at residue 1.
        assertEquals("4 7 17 13 0 2", helix.m_iBaseResiduePos + " " + helix.m_iDestResiduePos + " " + sheet.m_iBaseResiduePos + " " + sheet.m_iDestResiduePos
                + " " + turn.m_iBaseResiduePos + " " + turn.m_iDestResiduePos);
        // The name joins the file name without its extension with the min, max and exclusion
        // values of the calculation: sample, 5-9 and +-1.
        assertEquals("sample_5-9_+-1", pdb.getName());
        // The folder path is the parent of the file name with a trailing separator.
        assertEquals(new File(pdb.getFileName()).getParent() + File.separator, pdb.getFilePath());
    }

    @Test
    public void trimmedSheetLineAndUnlistedResidueNamesLoad() throws Exception {
        List<String> lines = new ArrayList<String>();
        // The first SHEET line loses its padding, and every other line has "  A B" replaced with "
        // DA B", which the assertions below expect to turn molecule 24 into a DA residue.
        for (String s : Files.readAllLines(new File(sample().getFileName()).toPath()))
            lines.add(s.startsWith("SHEET    1") ? s.trim() : s.replace("  A B", " DA B"));
        File file = tmp.newFile("dna.pdb");
        Files.write(file.toPath(), lines);
        PDBStructure pdb = new PDBStructure(file.getPath());
        assertEquals("AB", pdb.m_chains);
        // The trimmed SHEET line must still be read, giving the same three sheets.
        assertEquals(3, pdb.m_sheetData.size());
        MoleculeData da = pdb.getMolecule(24);
        // A residue name with no one-letter code gets X as its short name, and the name keeps its
        // leading space.
        assertEquals(" DA X", da.m_sResidueName + " " + da.m_sResidueShortName);
    }

    @Test
    public void commonAtomsAreThoseEveryResidueOfTheChainHas() throws Exception {
        PDBStructure pdb = sample();
        assertEquals("AB", pdb.m_chains);
        // Each list opens with the "no-one" choice, then the atom names every residue of that
        // chain holds: N and CA for chain A, P and C1' for chain B.
        assertEquals(Arrays.asList("no-one", "N  ", "CA "), pdb.getCommonAtoms(0));
        assertEquals(Arrays.asList("no-one", "P  ", "C1'"), pdb.getCommonAtoms(1));
    }

    @Test
    public void distancesAreStrictlyInsideMinAndMax() throws Exception {
        PDBStructure pdb = sample();
        // Neighbours two apart are 6.0 away, three apart 9.0: Max 9 leaves out the 9.0.
        ResidueContactTable RCT = pdb.performDistanceCalculations(CA_P, 5, 9, 1);
        assertEquals(50, RCT.getRowsCount());
        // Min 6 leaves out the CA at 6.0 and takes the N beside it at 6.08.
        RCT = pdb.performDistanceCalculations(CA_P, 6, 10, 1);
        assertEquals(98, RCT.getRowsCount());
        // getElementAt takes the column first: column 9 of row 0 is the destination atom name and
        // column 10 its distance, matching the column order RCTFormTest shows.
        assertEquals("N  ", RCT.getElementAt(9, 0));
        assertEquals(6.08, Float.parseFloat(RCT.getElementAt(10, 0)), 0.01);
    }

    @Test
    public void excludeWindowSkipsNeighbours() throws Exception {
        // With an exclusion of 2, the pairs two residues apart, which give the 6.0 distances, are
        // skipped as well, and no row is left.
        assertEquals(0, sample().performDistanceCalculations(CA_P, 5, 9, 2).getRowsCount());
    }

    @Test
    public void noOneChainTakesNoPartAndTypesFollowTheResidues() throws Exception {
        PDBStructure pdb = sample();
        ResidueContactTable RCT = pdb.performDistanceCalculations(CA_P, 5, 9, 1);
        // The 50 rows split by the molecule types at their two ends: 44 + 4 + 2 = 50.
        assertEquals(44, count(RCT, ResidueContactTable.CONNECTION_TYPE.Protein_Protein));
        assertEquals(4, count(RCT, ResidueContactTable.CONNECTION_TYPE.Protein_NA));
        assertEquals(2, count(RCT, ResidueContactTable.CONNECTION_TYPE.NA_NA));

        // Choosing "no-one" for chain B leaves that chain out of the calculation, so only the 44
        // protein-to-protein rows remain.
        RCT = pdb.performDistanceCalculations(new String[][] {{"A", "CA "}, {"B", "no-one"}}, 5, 9, 1);
        assertEquals(44, RCT.getRowsCount());
        assertEquals(44, count(RCT, ResidueContactTable.CONNECTION_TYPE.Protein_Protein));
    }

    @Test
    public void statisticsCountListedResidueNamesOnly() throws Exception {
        PDBStructure pdb = sample();
        ResidueContactTable RCT = pdb.performDistanceCalculations(CA_P, 5, 9, 1);
        // Adds a row whose base residue, HOH of chain W, is not among the residue names the
        // statistics count, with ASN of chain A as its destination.
        ResidueContactTable.RCTData water = RCT.newDataStructure();
        water.sBaseResidueName = "HOH";
        water.sBaseChainIdentifier = "W";
        water.sDestResidueName = "ASN";
        water.sDestChainIdentifier = "A";
        RCT.addNewData(water);

        String[][] sStatistic = pdb.performStatisticAnalysisArray(RCT);
        int iTotal = 0;
        // The counts sit at indexes 1 to 24 on both axes, so index 0 is left out of the sum.
        for (int i = 1; i < 25; i++)
            for (int j = 1; j < 25; j++)
                iTotal += Integer.parseInt(sStatistic[i][j]);
        // The total equals the 50 rows computed before the HOH row was added, so that row adds
        // nothing.
        assertEquals(50, iTotal);
        assertEquals("2", sStatistic[1][3]);
        // The HTML form has a TR row per residue name, with its counts in the TD cells after the
        // name; ASN shows 2 and then 0, so the added HOH-to-ASN row is not counted there either.
        assertTrue(pdb.performStatisticAnalysisHTML(RCT).contains("\t<TR><TD>ASN</TD><TD>2</TD><TD>0</TD>"));
    }
}
