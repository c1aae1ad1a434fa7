import java.io.File;

import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Shows folders and the files with one of the given extensions, in any case, in the file chooser.
 * PDBFileFilter, XLSFileFilter and JPGFileFilter name the extensions.
 */
public class ExtensionFileFilter extends FileFilter {
    protected FileNameExtensionFilter m_filter;

    public ExtensionFileFilter(String sDescription, String... sExtensions) {
        m_filter = new FileNameExtensionFilter(sDescription, sExtensions);
    }

    public boolean accept(File f) {
        return m_filter.accept(f);
    }

    public String getDescription() {
        return m_filter.getDescription();
    }
}
