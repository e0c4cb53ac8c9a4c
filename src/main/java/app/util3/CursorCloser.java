package app.util3;

import android.database.Cursor;

/**
 * Closing cursors in finally blocks.
 */
public class CursorCloser {

    /** Closes the cursor unless it is null or already closed. */
    public static void close(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /** Like close, but an error while closing is ignored. */
    public static void closeQuietly(Cursor cursor) {
        try {
            close(cursor);
        } catch (RuntimeException e) {
            // Nothing more can be done with this cursor.
        }
    }
}
