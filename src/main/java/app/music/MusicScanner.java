/*
 * Rebuilds the music table from the MediaStore external audio collection, as a singleton that runs
 * one scan at a time. scanMusic claims the scanning flag under a lock, then queries MediaStore on
 * the io executor. It keeps rows that are at least 120000 ms long, whose album name is not all
 * digits and whose file extension is one of seven audio types. It clears the table, inserts the
 * kept rows as MusicBeans and stores the scan time. Success then resets MusicDataManager and loads
 * its first page. Failures go to the ScanCallback on the main executor, and the scanning flag is
 * cleared on every path.
 */
package app.music;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.MusicBean;

import java.util.ArrayList;
import java.util.List;

import app.db.RidingDatabaseManager;
import app.executor.AppExecutors;
import app.pref.SharedPrefs;
import app.util3.AppUtils;
import app.util3.Logger2;

/**
 * Scan music files from MediaStore.
 */
public class MusicScanner {
    public interface ScanListener {

    }

    /**
     * onScanBegin is called on the main executor after a successful insert, between the data
     * manager's reset and its reload. onScanFailed covers every other outcome, including a scan
     * that found no tracks.
     */
    public interface ScanCallback {
        void onScanBegin();
        void onScanFailed();
    }

    private Logger2 logger = new Logger2("ScanMusic");
    private final Uri mediaUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private ScanListener listener;
    private static MusicScanner instance;
    private ScanCallback callback;
    /**
     * Set as soon as the cursor has rows, even when none of them pass the filters below.
     */
    private boolean hasData;
    private boolean scanFinished;
    /**
     * Claimed under the instance lock in scanMusic and cleared in the finally block on the io
     * thread; volatile so isScanning sees the io thread's write.
     */
    private volatile boolean scanning;

    private MusicScanner() {
    }


    public static MusicScanner getInstance() {
        // Creates the instance on the first call. The second check inside the class lock keeps
        // concurrent first calls from creating two instances.
        if (instance == null) {
            synchronized (MusicScanner.class) {
                if (instance == null) {
                    instance = new MusicScanner();
                }
            }
        }
        return instance;
    }

    public void unbindContext(Context context) {

    }


    public void bindContext(Context context) {

    }

    private void dispatchScanFailed() {
        if (callback != null) {
            AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // The callback is checked again on the main thread because clearCallback may
                    // run between posting and running.
                    if (callback != null) {
                        callback.onScanFailed();
                    }
                }
            });
        }
    }
    private void dispatchScanDone() {
        // With a callback, the reset and reload run on the main executor. Without one, they run
        // directly on the io thread that finished the scan.
        if (callback != null) {
            AppExecutors.getInstance().getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        MusicDataManager.getInstance().reset();
                        callback.onScanBegin();
                        MusicDataManager.getInstance().loadMusicFromDb();
                    }
                }
            });
        }else{
            MusicDataManager.getInstance().reset();
            MusicDataManager.getInstance().loadMusicFromDb();
        }
    }

    /**
     * Scan music files.
     */
    public void scanMusic(final Context context) {
        boolean scoped = AppUtils.isAndroidQOrLater();
        // The check and the set happen under one lock, so two concurrent calls cannot both start a
        // scan; the second returns at once.
        synchronized (this) {
            if (isScanning()) {
                return;
            }
            scanning = true;
        }
        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Cursor cs = null;
                try {
                    String[] columns = new String[]{
                            MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.DATA,
                            MediaStore.Audio.Media.ALBUM,
                            MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.Media.DURATION,
                            MediaStore.Audio.Media.SIZE,
                            MediaStore.Audio.Media.ALBUM_ID
                    };
                    String selection = null;
                    // For one device brand the selection stays null, so every audio row is
                    // returned and only the checks in the loop below filter them.
                    if (!"Meizu".equalsIgnoreCase(Build.BRAND)) {
                        // Limits rows to two MIME types and to entries flagged as music, excluding
                        // ringtones, alarms, notifications and podcasts.
                        selection = "mime_type in ('audio/mpeg','audio/x-ms-wma') and " + "is_music > 0 and is_ringtone = 0 and is_alarm = 0 and is_notification = 0 and is_podcast = 0";
                    }

                    // Rows are sorted by the _data path column.
                    cs = context.getContentResolver().query(
                            mediaUri, columns, selection,
                            null, "_data");
                    // A null or empty cursor reports failure before the table is touched.
                    if (cs != null && cs.moveToFirst()) {
                        int titleColumn = cs.getColumnIndex(MediaStore.Audio.Media.TITLE);
                        int albumColumn = cs.getColumnIndex(MediaStore.Audio.Media.ALBUM);
                        int idColumn = cs.getColumnIndex(MediaStore.Audio.Media._ID);
                        int durationColumn = cs.getColumnIndex(MediaStore.Audio.Media.DURATION);
                        int artistColumn = cs.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                        int urlColumn = cs.getColumnIndex(MediaStore.Audio.Media.DATA);
                        int albumIdColumn = cs.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
                        //每次更新全部数据
                        int i = RidingDatabaseManager.getInstance().clearMusic();
                        logger.debug("delAllMusic ===i==" + i);
                        // The table is cleared before any row is filtered. If no row passes or the
                        // insert fails, the table is left empty.
                        List<MusicBean> musicBeans = new ArrayList<>();
                        do {
                            String title = cs.getString(titleColumn);
                            String album = cs.getString(albumColumn);
                            long id = cs.getLong(idColumn);
                            int duration = cs.getInt(durationColumn);
                            String artist = cs.getString(artistColumn);
                            String url = cs.getString(urlColumn);
                            long albumId = cs.getLong(albumIdColumn);
                            logger.verbose("title:" + title + ",album=" + album + ",id=" + id + ",duration=" + duration + ",artist=" + artist + ",url=" + url + ",albumId=" + albumId);
                            // Keeps tracks of at least two minutes (120000 ms) whose album is
                            // missing or contains something other than digits; an album such as
                            // "2019" is skipped.
                            if (url != null && duration >= 120000
                                    && (album == null
                                    || !album.matches("[0-9]+"))) {
                                // Takes the text after the last dot and compares it
                                // case-insensitively. A path with no dot yields the whole path,
                                // which matches none of the seven extensions.
                                String suffix = url.substring(url.lastIndexOf(".") + 1);
                                if ("mp3".equalsIgnoreCase(suffix)
                                        || "flac".equalsIgnoreCase(suffix)
                                        || "ogg".equalsIgnoreCase(suffix)
                                        || "wav".equalsIgnoreCase(suffix)
                                        || "aac".equalsIgnoreCase(suffix)
                                        || "wma".equalsIgnoreCase(suffix)
                                        || "m4a".equalsIgnoreCase(suffix)) {
                                    MusicBean musicBean = new MusicBean();
                                    musicBean.album = album;
                                    String realUrl = url;
                                    // On Android Q and later, a content URI built from the
                                    // MediaStore _ID is stored instead of the path;
                                    // MusicDataManager resolves it back to a path when it loads.
                                    if (scoped){
                                        //存储权限使用Uri
                                        realUrl = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString();
                                    }
                                    musicBean.dataUrl = realUrl;
                                    musicBean.title = title;
                                    musicBean.artist = artist;
                                    // Both IDs come from IdGenerator's shared counter, so one
                                    // track receives two consecutive counter values. albumId is
                                    // not the MediaStore album ID read above.
                                    musicBean.musicId = IdGenerator.generateId();
                                    musicBean.duration = duration;
                                    musicBean.displayName = title;
                                    musicBean.albumId = IdGenerator.generateIdWithCapacity(10);
                                    musicBeans.add(musicBean);
                                }
                            }
                        } while (cs.moveToNext());
                        setHasData(true);
                        if (musicBeans.size() > 0) {
                            logger.verbose("loadSystemMusicInfos  szie === " + musicBeans.size());
                            // Only a return value of exactly 1 counts as a successful insert.
                            boolean insertSuccess = RidingDatabaseManager.getInstance().insertMusic(musicBeans) == 1;
                            if (insertSuccess) {
                                //存储本次扫描时间
                                SharedPrefs.putLong(ElnetroApp.appContext, "SCAN_PERIOD", System.currentTimeMillis());
                                //请求刷新
                                dispatchScanDone();
                                // Returning here skips the failure dispatch below; the finally
                                // block still closes the cursor and clears scanning.
                                return;
                            } else {
                                musicBeans.clear();
                            }
                        }
                        // Reached when no row passed the filters or the insert failed; the table
                        // has already been cleared.
                        dispatchScanFailed();
                    } else {
                        dispatchScanFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    logger.debug("error----------------");
                    dispatchScanFailed();
                } finally {
                    if (cs != null) {
                        cs.close();
                    }
                    scanFinished = true;
                    // Cleared on every path, including exceptions, so a later scanMusic call can
                    // start again.
                    scanning = false;
                }
            }
        });

    }

    /**
     * Set up scanning listener.
     */
    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public void setCallback(ScanCallback callback) {
        this.callback = callback;
    }

    public void clearListener() {
        this.listener = null;
    }
    public void clearCallback() {
        this.callback = null;
    }

    public boolean hasMusicResult() {
        return hasData;
    }

    /**
     * @return whether is scanning.
     */
    boolean isScanning() {
        return scanning;
    }
}
