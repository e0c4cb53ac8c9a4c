/*
 * Presenter that drives MusicView from the shared music singletons: the data manager, the player
 * client, the scanner and the database manager. The constructor registers this object as the
 * manager's load callback and the scanner's listener, and subscribes to the event bus for
 * play-state events. View-facing calls either read singleton state directly or start work whose
 * results come back through the registered callbacks. detachView undoes every registration and
 * cancels pending work, so the two must stay in step when hooks are added.
 */
package app.music.mvp;

import android.text.TextUtils;

import app.music.MusicDataManager;
import app.music.MusicPlayerClient;
import app.music.MusicScanner;

import com.melvivan.aidl.music.MusicInfo;
import com.melvivan.application.ElnetroApp;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.MusicEvent;
import com.melvivan.rxbus.event.RxEvent;

import io.reactivex.Single;

import java.util.List;
import java.util.concurrent.Callable;

import app.db.RidingDatabaseManager;

import app.util3.Logger2;
import app.util3.AndroidUtils;

import mvp.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class MusicPresenter
        extends BasePresenter<MusicView>
        implements MusicDataManager.LoadCallback, MusicScanner.ScanCallback, MusicScanner.ScanListener {
    /**
     * Holds only the most recent delete task, and disposeLoad cancels it before a new one starts
     * or when the view detaches.
     */
    private Disposable loadDisposable;
    private Disposable eventDisposable;
    private Logger2 log=new Logger2("MusicPresenter");

    /**
     * Registration happens at construction rather than at attach, so callbacks can arrive with no
     * view attached. That is why every view call below is guarded by isViewAttached.
     */
    public MusicPresenter() {
        MusicDataManager.getInstance().setCallback(this);
        // Events are moved to the main thread because the handler updates the view, and the bus
        // carries every RxEvent, so only MusicEvent instances are passed on.
        eventDisposable = RxBus.getInstance().toObservable(RxEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxEvent>() {
                    @Override
                    public void accept(RxEvent event) {
                        if (event instanceof MusicEvent) {
                            handlePlayEvent(event);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        log.debug("throwable ==" + throwable.getMessage());
                    }
                });
        MusicScanner.getInstance().setListener(this);

    }

    private void handlePlayEvent(RxEvent event) {
        // 100: playing, 200: stopped
        switch (event.code) {
            // Any code other than these two is ignored and leaves the view's play state unchanged.
            case 100:
                if (isViewAttached()) {
                    getView().setPlaying(true);
                }
                break;
            case 200:
                if (isViewAttached()) {
                    getView().setPlaying(false);
                }
                break;
        }

    }


    /**
     * 加载音乐列表
     */
    public void loadMusicList() {
        // Shows whatever list the data manager already holds, synchronously, and does not start a
        // load.
        List<MusicInfo> list = MusicDataManager.getInstance().getMusicList();
        if (isViewAttached()) {
            getView().showMusicList(list);
        }


    }

    /**
     * 加载更多音乐
     */
    public void loadMore() {
        // When more data may exist, the database load reports back later through onSuccess or
        // onFailure, because this presenter is the manager's callback. Otherwise failure is
        // reported at once, so the view gets showLoadMoreResult(false) either way.
        if (!MusicDataManager.getInstance().isNoMoreData()) {
            log.debug("onLoadMore=== ");
            MusicDataManager.getInstance().loadMusicFromDb();
        } else {
            log.debug("onLoadMore=== fail");
            onFailure();
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess() {
        log.debug("onSuccess==============");
        if (isViewAttached()) {
            getView().showLoadMoreResult(true);
        }
    }

    @Override
    public void onFailure() {
        log.debug("onLoadMore=== onFail");
        if (isViewAttached()) {
            getView().showLoadMoreResult(false);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        disposeLoad();
        MusicScanner.getInstance().clearListener();
        MusicScanner.getInstance().clearCallback();
        MusicDataManager.getInstance().clearCallback();
        AndroidUtils.dispose(eventDisposable);

    }

    /**
     * 播放音乐
     *
     * @param musicInfo 音乐
     */
    public void playMusic(MusicInfo musicInfo) {
        // Tapping the track that is already loaded, matched by non-empty local URL, goes to
        // handleRockerHome(true) in both the playing and the paused case and returns without
        // restarting it. For example, current "/a.mp3" and tapped "/a.mp3" take that path, while
        // tapped "/b.mp3" requests focus and then plays.
        MusicInfo info = MusicPlayerClient.getInstance().getMusicInfo();
        if (info != null) {
            String local_url = info.getLocUrl();
            if (!TextUtils.isEmpty(local_url) && local_url.equals(musicInfo.getLocUrl())) {
                if (MusicPlayerClient.getInstance().isPlaying()) {

                    MusicPlayerClient.getInstance().handleRockerHome(true);
                } else {
                    //继续播放
                    MusicPlayerClient.getInstance().handleRockerHome(true);
                }
                return;
            }
        }
        // Focus is requested before play so the new track starts with audio focus if it was not
        // already held.
        MusicPlayerClient.getInstance().requestFocusIfNeeded();
        MusicPlayerClient.getInstance().play(musicInfo);
    }


    public void checkThirdParty() {
        // True only when some music is active on the device but this client is not the one playing
        // it.
        boolean isThird = MusicPlayerClient.getInstance().isMusicActive()&&!MusicPlayerClient.getInstance().isPlaying();
        log.debug("isThird ===" + isThird);
        if (isThird) {
            if (isViewAttached()) {
                getView().showThirdPartyHint();
            }
        }
    }

    /**
     * 移除音乐
     * @param musicInfo music
     * @param pos position
     */
    public void removeMusic(final MusicInfo musicInfo,final int pos) {
        // A null item is ignored. Starting a new removal cancels any earlier one still in flight,
        // so only the latest result reaches the view.
        if (musicInfo!=null){
            disposeLoad();
            loadDisposable = Single
                    .fromCallable(new Callable<Integer>() {
                        @Override
                        public Integer call() {
                            // Deletes by the item's index converted to a string, and the returned
                            // count is what the subscriber checks.
                            return RidingDatabaseManager.getInstance().deleteMusic(String.valueOf(musicInfo.getIndex()));

                        }
                    })
                    .compose(new GenericSchedulersSingleTransformer<Integer>())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer count) {
                            if (isViewAttached()) {
                                // When at least one row was removed and it is the track currently
                                // loaded, the player is paused and reset so it no longer holds the
                                // removed item.
                                if (count>0){
                                     //移除成功，判断当前音乐是否正在播放
                                    MusicInfo info = MusicPlayerClient.getInstance().getMusicInfo();
                                    if (info!=null){
                                        if (musicInfo.equals(info)){
                                            MusicPlayerClient.getInstance().pause(info);
                                            MusicPlayerClient.getInstance().resetMusic();
                                        }
                                    }
                                }
                                // Any count other than -1 is reported as success, so 0 counts as
                                // removed: 2 gives true and -1 gives false.
                                getView().showRemoveResult(count!=-1,pos);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            if (isViewAttached()) {
                                // An error in the delete is reported as a failed removal at the
                                // same position.
                                getView().showRemoveResult(false,pos);
                            }
                        }
                    });
        }
    }

    /**
     * 切换音乐数据源
     */
    public void switchSource() {
        // A scan starts only when the scanner has no result yet, and the presenter becomes its
        // callback before scanMusic so the scan outcome reaches onScanBegin and onScanFailed.
        if (!MusicScanner.getInstance().hasMusicResult()) {
            if (isViewAttached()) {
                getView().showLoadingDialog();
            }
            MusicScanner.getInstance().setCallback(this);
            MusicScanner.getInstance().scanMusic(ElnetroApp.appContext);
        }else{
            log.debug("Source not change");
        }
    }

    @Override
    public void onScanBegin() {
        if (isViewAttached()) {
            getView().showNetworkError();
        }
    }

    @Override
    public void onScanFailed() {
        // Closes the loading dialog that switchSource opened before the scan.
        if (isViewAttached()) {
            getView().dismissLoadingDialog();
        }
    }

    private void disposeLoad() {
        if (loadDisposable != null) {
            loadDisposable.dispose();
            // Clearing the reference makes repeated calls, as from removeMusic and then
            // detachView, do nothing.
            loadDisposable = null;
        }
    }
}
