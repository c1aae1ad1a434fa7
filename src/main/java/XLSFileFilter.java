/**
 * Shows folders and Excel files (.xls, any case) in the file chooser.
 */
public class XLSFileFilter extends ExtensionFileFilter {
    public XLSFileFilter() {
        super("Excel files (*.xls)", "xls");
    }
}
