/**
 * Shows folders and PDB files (.pdb, any case) in the file chooser.
 */
public class PDBFileFilter extends ExtensionFileFilter {
    public PDBFileFilter() {
        super("PDB files (*.pdb)", "pdb");
    }
}
