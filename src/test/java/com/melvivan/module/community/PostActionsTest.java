package com.melvivan.module.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoto.R;
import com.melvivan.module.community.activity.DetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.CommunityRoutes;

/**
 * The actions of a post's detail page (DetailActivity as a push opens it): favourite, report
 * and hide from the post's action menu, follow and unfollow its rider; and the favourites list.
 */
@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {
    private static final String MEDIA = "[{\"url\":\"http://127.0.0.1/p.jpg\",\"width\":800,\"height\":600}]";
    private CommunityRoutes routes;
    private CommunityRoutes.PostRec post;
    private ActivityController<DetailActivity> controller;
    private View root;
    /** The post's text; the backend stand-in lives as long as the test JVM, so each test names its own. */
    private String intro;

    @Before
    public void setUp() throws Exception {
        routes = CommunityRoutes.of(AppStart.backend());
        routes.user("token-rex", "Rex");
        AppStart.signIn("token-ann", "1001", "Ann");
        routes.user("token-ann", "Ann");
        AppStart.online();
        intro = "Foggy pass " + System.nanoTime();
        post = routes.post("token-rex", "pic", MEDIA, intro);
    }

    private void openDetail() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("tid_key", String.valueOf(post.tid)).putExtra("jump_type", 1);
        controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        root = controller.get().getWindow().getDecorView();
        AppStart.waitFor(() -> AppStart.shows(root, intro));
    }

    /** Opens the post's action menu and clicks one of its rows. */
    private void menu(int row) throws Exception {
        root.findViewById(R.id.item_action_iv).performClick();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppStart.waitFor(() -> false);
        popup.getContentView().findViewById(row).performClick();
    }

    private void confirm(FragmentActivity activity) throws Exception {
        AppStart.waitFor(() -> false);
        View dialogRoot = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof androidx.fragment.app.DialogFragment && child.getView() != null) {
                    dialogRoot = child.getView();
                }
            }
        }
        dialogRoot.findViewById(R.id.positive_tv).performClick();
    }

    @Test
    public void favouriteFromTheMenuIsKeptOnTheServer() throws Exception {
        openDetail();
        menu(R.id.favorite_action);
        AppStart.waitFor(() -> routes.favours("token-ann", post.tid));
        assertTrue(routes.favours("token-ann", post.tid));
    }

    @Test
    public void reportFromTheMenuSendsTheChosenReason() throws Exception {
        openDetail();
        menu(R.id.report_action);
        AppStart.waitFor(() -> false);
        RecyclerView reasons = null;
        for (androidx.fragment.app.Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child.getView() != null && child.getView().findViewById(R.id.report_post_rcv) != null) {
                    reasons = child.getView().findViewById(R.id.report_post_rcv);
                }
            }
        }
        reasons.getChildAt(1).performClick();
        confirm(controller.get());
        AppStart.waitFor(() -> routes.reportCount(post.tid) == 1);
        assertEquals(1, routes.reportCount(post.tid));
    }

    @Test
    public void hidingTheRiderIsKeptOnTheServer() throws Exception {
        openDetail();
        menu(R.id.share_action);
        confirm(controller.get());
        AppStart.waitFor(() -> routes.hides("token-ann", post.userId));
        assertTrue(routes.hides("token-ann", post.userId));
    }

    @Test
    public void followThenUnfollowTheRiderReachTheServer() throws Exception {
        openDetail();
        root.findViewById(R.id.follow_tv).performClick();
        AppStart.waitFor(() -> root.findViewById(R.id.followed_tv).isShown());
        controller.pause();
        AppStart.waitFor(() -> routes.follows("token-ann", post.userId));
        assertTrue(routes.follows("token-ann", post.userId));

        controller.resume();
        AppStart.waitFor(() -> false);
        root.findViewById(R.id.followed_tv).performClick();
        confirm(controller.get());
        AppStart.waitFor(() -> root.findViewById(R.id.follow_tv).isShown());
        controller.pause();
        AppStart.waitFor(() -> !routes.follows("token-ann", post.userId));
        assertFalse(routes.follows("token-ann", post.userId));
    }

    @Test
    public void theFavouritesListShowsAFavouredPostAndDropsItWhenTakenBack() throws Exception {
        routes.post("token-rex", "pic", MEDIA, "Not kept");
        // Ann favours the post from its menu.
        openDetail();
        menu(R.id.favorite_action);
        AppStart.waitFor(() -> routes.favours("token-ann", post.tid));
        controller.pause().stop();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, FavoriteListFragment.newInstance()).commitNow();
        View list = host.getWindow().getDecorView();
        AppStart.waitFor(() -> AppStart.shows(list, intro));
        assertTrue(AppStart.shows(list, intro));
        assertFalse(AppStart.shows(list, "Not kept"));

        list.findViewById(R.id.cm_del_iv).performClick();
        confirm(host);
        AppStart.waitFor(() -> !AppStart.shows(list, intro));
        assertFalse(routes.favours("token-ann", post.tid));
        assertFalse(AppStart.shows(list, intro));
    }

    @Test
    public void translateSendsTheIntroOfThatPostToTheTranslatorAndKeepsTheButtonOnAnError() throws Exception {
        openDetail();
        root.findViewById(R.id.item_translate_tv).performClick();
        AppStart.waitFor(() -> com.melvivan.livedatabus.LiveDataBus.getInstance()
                .<com.melvivan.model.TranslateBean>getLiveData("translate_event").getValue() != null);
        com.melvivan.model.TranslateBean job = com.melvivan.livedatabus.LiveDataBus.getInstance()
                .<com.melvivan.model.TranslateBean>getLiveData("translate_event").getValue();
        assertEquals(String.valueOf(post.tid), job.postId);
        assertEquals(intro, job.text);
        // The translator stand-in cannot reach the online service: the error comes back, no text.
        assertEquals(com.youdao.sdk.ydtranslate.TranslateErrorCode.HTTP_REQUEST_ERROR.getCode(), job.errorCode);
        assertTrue(AppStart.shows(root, "Translate"));
    }
}
