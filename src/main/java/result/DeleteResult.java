package result;

/**
 * Outcome of a device-password delete: the type the request was made with (0 from the settings
 * list, 1 from factory reset) and whether the server accepted it.
 */
public class DeleteResult {
    private final int type;
    private final boolean success;

    public DeleteResult(int type, boolean success) {
        this.type = type;
        this.success = success;
    }

    public int getType() {
        return type;
    }

    public boolean isSuccess() {
        return success;
    }
}
