package utils;

import android.widget.ImageView;

import com.elnoto.R;
import com.melvivan.module.community.data.PostModel;
import com.melvivan.module.community.http.topic.model.LikeStatus;
import com.melvivan.module.community.manager.LikeManager;

/**
 * The like button of a post row: shows the like state and, on a tap, flips the post's state and
 * hands the change to LikeManager, which sends it and tells the lists (they move the count).
 */
public class LikeHelper {
    private final ImageView likeIcon;
    private LikeStatus status = LikeStatus.NOT_LIKE;

    public LikeHelper(ImageView likeIcon) {
        this.likeIcon = likeIcon;
    }

    public void setStatus(LikeStatus status) {
        this.status = status == null ? LikeStatus.NOT_LIKE : status;
        likeIcon.setImageResource(this.status == LikeStatus.LIKE ? R.drawable.cm_icon_like_click : R.drawable.cm_icon_like);
    }

    public void toggle(PostModel model) {
        LikeStatus next = model.mPost.getIs_like() == LikeStatus.LIKE ? LikeStatus.NOT_LIKE : LikeStatus.LIKE;
        model.mPost.setIs_like(next);
        setStatus(next);
        likeIcon.animate().cancel();
        likeIcon.setScaleX(0.7f);
        likeIcon.setScaleY(0.7f);
        likeIcon.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        LikeManager.getInstance().toggleLike(model);
    }
}
