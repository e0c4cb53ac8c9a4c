/*
 * Keeps a singleton, in-memory list of playable tracks that is filled page by page from the music
 * table in the database. Each loadMusicFromDb call runs an RxJava chain on the io scheduler. The
 * chain reads pageSize rows at offset, drops rows whose file no longer exists, appends the rest to
 * musicList and moves offset forward by the number of rows read. A page shorter than pageSize, or
 * any error, sets noMoreData, and further loads are then refused until reset() clears the list and
 * the paging state. An optional LoadCallback is told when a load starts, succeeds or fails.
 */
package app.music;

import android.net.Uri;
import android.text.TextUtils;

import com.melvivan.aidl.music.MusicInfo;
import com.melvivan.application.ElnetroApp;
import com.melvivan.entities.MusicBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.db.RidingDatabaseManager;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import app.util3.AndroidUtils;
import app.util3.AppUtils;
import app.util3.ImageFileUtils;
import app.util3.Logger2;

/**
 * 音乐列表数据管理器
 */
public class MusicDataManager {
    /**
     * onStart runs on the caller's thread before the query. onSuccess and onFailure run on an io
     * scheduler thread. onFailure is also called when a load is refused because one is already
     * running or no more data is left.
     */
    public interface LoadCallback{
        void onStart();
        void onFailure();
        void onSuccess();
    }

    /**
     * Loads in pages of 20. The offset advances by the rows read from the database after each load, e.g.
     * loads of 20 and 13 give offset 33 and set noMoreData.
     */
    private int pageSize=20;
    /**
     * Counts database rows consumed, not tracks kept, so it can be larger than musicList.size()
     * when rows were skipped.
     */
    private int offset=0;
    /**
     * Appended on an io thread and handed out by getMusicList; the copy-on-write list lets readers
     * iterate while a load adds to it.
     */
    private CopyOnWriteArrayList<MusicInfo> musicList = new CopyOnWriteArrayList<>();
    /**
     * Disposed before each new load and on reset, so only the latest chain delivers a result.
     */
    private Disposable subscription;
    private boolean noMoreData;
    /**
     * Row count of the last query before filtering. It is compared with pageSize to detect the
     * last page and is added to offset.
     */
    private int lastPageRows;
    private Logger2 logger = new Logger2("MusicDataManager");

    private MusicDataManager() {
    }
    /**
     * Set before a load starts and cleared in both result handlers; while true, new load requests
     * are refused.
     */
    private boolean loading;

    /**
     * The holder class is initialised on first use, which creates the single instance lazily and
     * thread-safely through class loading.
     */
    public static MusicDataManager getInstance() {
        return ManagerHolder.instance;
    }

    /**
     * Sets offset to the number of tracks kept. The success path overwrites this value right
     * afterwards; the error path keeps it.
     */
    private void resetPaging() {
        pageSize = 20;
        offset = musicList.size();
    }

    public void reset() {
        // Disposing first drops a pending load's result instead of letting it be appended to the
        // cleared list.
        dispose();
        loading = false;
        noMoreData = false;
        musicList.clear();
        offset = 0;
        pageSize = 20;
    }

    /**
     * Returns the live list, not a copy, so holders see later pages as they are appended.
     */
    public List<MusicInfo> getMusicList(){
        return musicList;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    public void loadMusicFromDb() {
        logger.debug("loadMusicFromDb =="+isNoMoreData()+":isLoading = "+loading);
        // A refused call still reports onFailure, so callers waiting on the callback get an
        // answer.
        if (isNoMoreData() || loading) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        dispose();
        loading = true;
        if (callback != null) {
            callback.onStart();
        }
        subscription = Observable.create(new ObservableOnSubscribe<List<MusicBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<MusicBean>> emitter) throws Exception {
                //分页查询数据
                logger.debug("offset =="+offset+": pages=="+pageSize);
                // offset and pageSize are read when the chain subscribes on the io thread, not
                // when loadMusicFromDb is called.
                List<MusicBean> dbPatchUrls = RidingDatabaseManager.getInstance().getMusicList(offset, pageSize);
                emitter.onNext(dbPatchUrls);
                emitter.onComplete();

            }
        }).map(new Function<List<MusicBean>,List<MusicInfo>>() {
            @Override
            public List<MusicInfo> apply(List<MusicBean> musicBeans) throws Exception {
                //转换为播放信息
                lastPageRows = musicBeans.size();
                // lastPageRows is recorded above before any filtering, so rows that are later
                // skipped still count toward paging.
                List<MusicInfo> list = new ArrayList<>();
                boolean scopedStorageMode = AppUtils.isAndroidQOrLater();
                for (MusicBean musicBean : musicBeans) {
                    //加载的时候去验证，防止有些歌曲被意外删了
                    if (TextUtils.isEmpty(musicBean.dataUrl)) {
                        continue;
                    }
                    String testUrl = musicBean.dataUrl;
                    if (scopedStorageMode&&musicBean.dataUrl.startsWith("content://")){
                        testUrl = ImageFileUtils.getUriFilePath(ElnetroApp.appContext, Uri.parse(testUrl));
                    }
                    File file = new File(testUrl);
                    // Tracks whose file is gone are skipped, so a page can yield fewer tracks than
                    // rows read, or none at all.
                    if (!file.exists()) {
                        continue;
                    }
                    MusicInfo info = new MusicInfo();
                    info.setIndex(musicBean.musicId);
                    info.setLocUrl(musicBean.dataUrl);
                    info.setName(musicBean.displayName);
                    list.add(info);
                }
                return list;
            }

        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
                .subscribe(new Consumer<List<MusicInfo>>() {
                    @Override
                    public void accept(List<MusicInfo> musicInfoList) {
                        loading = false;
                        // A full page never ends paging. For example, if exactly 20 rows remain,
                        // one load reads 20 and the next reads 0, which sets noMoreData.
                        if (musicInfoList == null || lastPageRows < pageSize) {
                            logger.debug("isNoDataFromDb ==");
                            noMoreData = true;
                        }
                        // An empty filtered page adds nothing, but offset still advances below, so
                        // the same rows are not read again.
                        if (musicInfoList!=null&&musicInfoList.size() > 0) {
                            logger.debug("loadMusicFromDb ==" + musicInfoList.size());
                            musicList.addAll(musicInfoList);
                            logger.debug("loadMusicFromDb ==" + musicList.size());
                        }
                        //重置分页
                        int nextOffset = offset + lastPageRows;
                        // nextOffset is computed first because resetPaging sets offset to the list
                        // size. For example, offset 0 with 20 rows read and 3 missing files gives
                        // a list of 17, but the next query must start at 20.
                        resetPaging();
                        offset = nextOffset;
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        logger.debug("===" + throwable.getMessage());
                        // After an error, loads stay blocked until reset(), even though offset was
                        // not advanced past the failed page.
                        noMoreData = true;
                        loading = false;
                        //重置分页
                        resetPaging();
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    private void dispose() {
        AndroidUtils.disposeQuietly(subscription);
    }

    /**
     * Holds only one listener; setCallback replaces any earlier one.
     */
    private LoadCallback callback;

    public void setCallback(LoadCallback loadCallback) {
        this.callback = loadCallback;
    }

    public void clearCallback(){
        callback = null;
    }

    private static final class ManagerHolder {
        static final MusicDataManager instance = new MusicDataManager();
    }


}
