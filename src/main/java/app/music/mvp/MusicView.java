/*
 * Screen contract that MusicPresenter drives: list display, removal and load-more results, play
 * state, the third-party hint and the loading dialog.
 */
package app.music.mvp;

import com.melvivan.aidl.music.MusicInfo;

import java.util.List;

import mvp.BaseView;

public interface MusicView extends BaseView {
    void showNetworkError();

    void showMusicList(List<MusicInfo> list);

    void showRemoveResult(boolean remove, int pos);

    void showLoadMoreResult(boolean haveMore);

    void setPlaying(boolean playing);

    void showThirdPartyHint();

    void showLoadingDialog();

    void dismissLoadingDialog();
}
