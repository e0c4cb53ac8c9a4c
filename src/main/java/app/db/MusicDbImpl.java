/*
 * Stores music track rows in the lb_music_list table of a caller-supplied SQLite database and
 * reads them back as MusicBean objects. insertMusicList runs repeated insertMusic calls inside one
 * transaction, and each delete runs in its own transaction. queryMusic fetches one page of rows
 * ordered by music_id and passes the open cursor to fillFromCursor, which builds the beans. Apart
 * from a logger, the class keeps no state; the caller owns and opens the database.
 */
package app.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melvivan.entities.MusicBean;

import java.util.ArrayList;
import java.util.List;

import app.util3.CursorCloser;
import app.util3.Logger2;

class MusicDbImpl {

    private Logger2 log = new Logger2("DBMusicImpl");

    /**
     * Looks up each column index by name once, before the loop, then appends one bean per row from
     * the cursor's current position to its end. The cursor must not have been moved yet, or the
     * rows it has already passed are skipped.
     */
    private void fillFromCursor(List<MusicBean> items, Cursor cursor) {
        int titleIndex = cursor.getColumnIndex("title");
        int albumIndex = cursor.getColumnIndex("album");
        int durationIndex = cursor.getColumnIndex("duration");
        int artistIndex = cursor.getColumnIndex("artist");
        int musicIdIndex = cursor.getColumnIndex("music_id");
        int dataUrlIndex = cursor.getColumnIndex("data_url");
        int albumIdIndex = cursor.getColumnIndex("album_id");
        int displayNameIndex = cursor.getColumnIndex("displayName");

        while (cursor.moveToNext()) {
            MusicBean item = new MusicBean();
            item.title = cursor.getString(titleIndex);
            item.album = cursor.getString(albumIndex);
            // Duration is read as an int, so the column is expected to hold a whole number.
            item.duration = cursor.getInt(durationIndex);
            item.artist = cursor.getString(artistIndex);
            item.dataUrl = cursor.getString(dataUrlIndex);
            item.musicId = cursor.getString(musicIdIndex);
            item.albumId = cursor.getString(albumIdIndex);
            item.displayName = cursor.getString(displayNameIndex);
            items.add(item);
        }
    }

    /**
     * Returns 1 when the insert runs and 0 when execSQL throws SQLException, after printing the
     * stack trace. A failed row does not throw to the caller.
     */
    int insertMusic(SQLiteDatabase db, MusicBean music) {
        log.info("addMusic------------" + music.toString());
        try {
            db.execSQL("insert into lb_music_list(title, album, duration, artist, music_id, data_url, album_id, displayName) VALUES (?, ?, ?, ?, ?, ?, ?, ?);",
                    new Object[]{music.title, music.album, music.duration, music.artist, music.musicId, music.dataUrl, music.albumId,
                            music.displayName}
            );

        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
        return 1;
    }


    /**
     * Returns -1 for a null or empty list without touching the database, and 1 otherwise.
     * insertMusic catches its own SQLException, so the transaction is still marked successful when
     * a row fails: with three items where the second fails, the first and third are committed and
     * the result is 1.
     */
    int insertMusicList(SQLiteDatabase db, List<MusicBean> music) {
        if (music != null && music.size() > 0) {
            db.beginTransaction();
            try {
                for (MusicBean item : music) {
                    insertMusic(db, item);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return 1;
        } else {
            return -1;
        }

    }


    /**
     * musicList is bound as the single music_id to delete. Returns -1 if any exception is thrown
     * and 1 otherwise, including when no row matched.
     */
    int deleteMusic(SQLiteDatabase db, String musicList) {
        db.beginTransaction();
        try {
            db.execSQL(
                    "DELETE FROM lb_music_list where music_id = ?;",
                    new String[]{musicList}
            );
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
        }
        return 1;
    }

    /**
     * A null where clause makes delete remove every row and return how many it removed. No
     * exception is caught here, so a failure reaches the caller after endTransaction runs.
     */
    int deleteAllMusic(SQLiteDatabase db) {
        int rownum;
        try {
            db.beginTransaction();
            rownum = db.delete("lb_music_list", null, null);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return rownum;
    }

    /**
     * Always returns a list, empty when nothing matches, never null.
     */
    List<MusicBean> queryMusic(SQLiteDatabase db, int offset, int limit) {
        List<MusicBean> items = new ArrayList<MusicBean>();
        // i.e offset=20 , limit=20
        // start = 20 and end = 39
        Cursor cursor = db.query("lb_music_list",
                new String[]{"title", "album", "duration", "artist", "music_id", "data_url", "album_id", "displayName"},
                null, null, null, null, "music_id",
                offset + ", " + limit);
        // The early returns below still close the cursor through the finally block.
        try {
            if (cursor.getCount() == 0) {
                return items;
            }
            if (cursor.getColumnCount() <= 0) {
                return items;
            }
            fillFromCursor(items, cursor);
        } finally {
            CursorCloser.close(cursor);
        }
        return items;
    }
}
