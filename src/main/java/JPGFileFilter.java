/**
 * Shows folders and JPEG images (.jpg or .jpeg, any case) in the file chooser.
 */
public class JPGFileFilter extends ExtensionFileFilter {
    public JPGFileFilter() {
        super("JPEG images (*.jpg, *.jpeg)", "jpg", "jpeg");
    }
}
