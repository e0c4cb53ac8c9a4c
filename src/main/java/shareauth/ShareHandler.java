package shareauth;

/**
 * A running share to a third-party platform: started once, given the activity results, released
 * at the end.
 */
public interface ShareHandler {
    boolean start();

    void onActivityResult(int requestCode, int resultCode, Object data);

    void release();
}
