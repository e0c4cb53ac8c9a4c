package capture;

/**
 * Where the picker's camera pictures go: the FileProvider authority that shares the file with the
 * camera app, and the sub-folder of the pictures folder.
 */
public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
