package shareauth;

/**
 * A running third-party login: started once, given the activity results, released at the end.
 */
public interface ActivityResultHandler {
    boolean start();

    void onActivityResult(int requestCode, int resultCode, Object data);

    void release();
}
