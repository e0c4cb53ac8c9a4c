/*
 * Lists the user's post messages with paging: lazyLoad makes the first request and the adapter's
 * load listener asks for more. Each request sends the inherited page and cursor with a fixed page
 * size of 20. onMessagesLoaded moves the cursor, replaces or appends the rows, and decides from
 * the page size whether more pages exist. Clicks on a user or topic open the matching screen, and
 * the unread counter is cleared when the fragment is destroyed.
 */
package com.melvivan.module.community;

import app.net.base.RetrofitClient;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melvivan.model.HttpResp;
import com.melvivan.module.community.activity.DetailActivity;
import com.melvivan.module.community.activity.MessageActivity;
import com.melvivan.module.community.adpater.PostMessageAdapter;
import com.melvivan.module.community.http.user.model.UserPostMessage;
import com.melvivan.push.UnreadCounter;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.elnoto.R;

import app.community.UserPostPresenter;

import io.reactivex.Single;

import app.user.UserProfile;

import java.util.List;

import community.post.UserPostRepository;

/**
 * 消息fragment
 */
public class PostMessageFragment extends CommListFragment {


    private PostMessageAdapter adapter;
    /**
     * Created in initData; loadMessages dereferences it, so any load must come after initData.
     */
    private UserPostPresenter messageLoader;

    @Override
    public void onDestroy() {
        // Leaving the message screen clears the unread count.
        UnreadCounter.getInstance().clear();
        super.onDestroy();
    }


    private void loadMessagesMore() {
        loadMessages(true);
    }

    private void onMessagesLoaded(boolean isLoadMore, HttpResp<List<UserPostMessage>> listHttpResp) throws Exception {
        setLoadingVisible(false);
        if (null != listHttpResp && listHttpResp.isSuccessful()) {
            List<UserPostMessage> list = listHttpResp.getData();
            // An empty or null page ends loading with state 4 and leaves the cursor, page and
            // shown rows unchanged.
            if (null == list || list.size() <= 0) {
                adapter.setLoadState(4);
                return;
            }
            // The cursor is the mid of the first row when not ascending and of the last row when
            // ascending; with mids 50..31 and ascending false it becomes 50.
            if (!ascending) {
                cursor = list.get(0).getMid();
            } else {
                cursor = list.get(list.size() - 1).getMid();
            }
            if (isLoadMore) {
                adapter.addMessages(list);
            } else {
                adapter.setMessages(list);
            }
            // A full page of 20 sets state 1 and advances the page; a shorter page, such as 13
            // rows, sets the same state 4 as an empty one.
            if (list.size() >= 20) {
                adapter.setLoadState(1);
                incrementPage();
            } else {
                adapter.setLoadState(4);
            }
        } else {
            // A failed response and a thrown error both set state 3.
            adapter.setLoadState(3);
        }
    }

    private void onMessagesError(Throwable throwable) throws Exception {
        adapter.setLoadState(3);
        setLoadingVisible(false);
    }

    private void loadMessages(final boolean isLoadMore) {
        // The page size 20 must match the threshold in onMessagesLoaded, or paging will stop early
        // or never stop.
        messageLoader.setPage(page).setPageSize(20)
                .setStartId(cursor).setToken(UserProfile.getInstance().getNetToken());
        compositeSubscription.add(Single.fromObservable(messageLoader.fetchMessageList())
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(httpResp -> PostMessageFragment.this.onMessagesLoaded(isLoadMore, httpResp),
                        PostMessageFragment.this::onMessagesError)
        );
    }

    public static PostMessageFragment newInstance() {
        return new PostMessageFragment();
    }

    @Override
    protected void initData() {
        super.initData();
        setToolbarTitle(getString(R.string.message));
        adapter = new PostMessageAdapter(getContext(), recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Scrolling to the end loads with isLoadMore true, which appends rows instead of replacing
        // them.
        adapter.setLoadListener(PostMessageFragment.this::loadMessagesMore);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new PostMessageAdapter.OnMessageActionListener() {
            @Override
            public void onUserClick(String token, String userId) {
                DetailActivity.start(getContext(),
                        UserProfile.getInstance().getNetToken(),
                        token, userId);
            }

            @Override
            public void onTopicClick(String tid) {
                FragmentActivity activity = getActivity();
                // Topic clicks do something only when hosted by MessageActivity; in any other
                // activity they are ignored.
                if (activity instanceof MessageActivity) {
                    ((MessageActivity) activity).showMessageFragment(UserProfile.getInstance().getNetToken(), tid);
                }
            }
        });
        messageLoader = new UserPostRepository(RetrofitClient.getInstance()).getPostRepository();
        // The indicator stays visible until the first response or error hides it.
        setLoadingVisible(true);
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // The first load uses isLoadMore false, so it replaces any existing rows.
        loadMessages(false);
    }

}
