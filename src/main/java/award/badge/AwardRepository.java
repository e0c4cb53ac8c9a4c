package award.badge;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.user.UserProfile;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.BadgeRequestApi;
import com.melvivan.api.retrofit.model.BadgeListData;
import com.melvivan.api.retrofit.request.BadgeRequest;
import com.melvivan.entities.AwardItem;
import com.melvivan.model.HttpResp;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

/**
 * The user's badges, loaded from the server and kept for the Me tab and the badge list: for each
 * activity a heading row (type 1, with the number of badges) and a row of its badges (type 2).
 */
public class AwardRepository {
    private static final AwardRepository INSTANCE = new AwardRepository();

    private final MutableLiveData<List<AwardItem>> awardList = new MutableLiveData<>();
    private boolean loadFailed = true;
    private Disposable loading;

    private AwardRepository() {
    }

    public static AwardRepository getInstance() {
        return INSTANCE;
    }

    public LiveData<List<AwardItem>> getAwardList() {
        return awardList;
    }

    /** True until a load has succeeded (and again after a failed one). */
    public boolean isLoadFailed() {
        return loadFailed;
    }

    /** Loads the badges of the logged-in user; does nothing when logged out or already loading. */
    public void loadAwards() {
        if (!UserProfile.getInstance().isLoggedIn() || (loading != null && !loading.isDisposed())) {
            return;
        }
        BadgeRequest request = new BadgeRequestApi(CommHttp.getHttpHostV5()).getBadgeRequest();
        request.withToken(UserProfile.getInstance().getNetToken());
        loading = Single.fromObservable(request.badgeList())
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(this::onLoaded, e -> loadFailed = true);
    }

    /** Loads again, e.g. after a new badge was won. */
    public void refresh() {
        if (loading != null) {
            loading.dispose();
        }
        loadAwards();
    }

    /** Forgets the badges (on logout). */
    public void clearAwards() {
        if (loading != null) {
            loading.dispose();
        }
        loadFailed = true;
        awardList.setValue(null);
    }

    private void onLoaded(HttpResp<List<BadgeListData>> resp) {
        if (resp == null || !resp.isSuccessful()) {
            loadFailed = true;
            return;
        }
        loadFailed = false;
        awardList.setValue(toRows(resp.getData()));
    }

    /** Turns the server's list into the heading and badge rows, leaving out activities without badges. */
    public static List<AwardItem> toRows(List<BadgeListData> data) {
        List<AwardItem> rows = new ArrayList<>();
        if (data == null) {
            return rows;
        }
        for (BadgeListData activity : data) {
            List<BadgeListData.BadgeItemData> badges = activity.getList();
            if (badges == null || badges.isEmpty()) {
                continue;
            }
            AwardItem heading = new AwardItem();
            heading.type = 1;
            heading.activityName = activity.getTitle();
            heading.awards = badges.size();
            rows.add(heading);
            AwardItem row = new AwardItem();
            row.type = 2;
            row.activityName = activity.getTitle();
            row.awardDataList = new ArrayList<>();
            for (BadgeListData.BadgeItemData badge : badges) {
                AwardItem.AwardData award = new AwardItem.AwardData();
                award.id = badge.getId();
                award.imageUrl = badge.getIcon();
                award.awardName = badge.getTitle();
                award.awardDes = badge.getIntro();
                award.activityName = activity.getTitle();
                row.awardDataList.add(award);
            }
            rows.add(row);
        }
        return rows;
    }
}
