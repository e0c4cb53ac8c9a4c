/*
 * Shows the comment thread of one topic. Users can reply to a chosen comment, copy or delete
 * comments, and send new ones, which appear at once and are uploaded through CommentManager.
 * initOnAttach reads the topic id and post author id from the arguments built by newInstance.
 * initData creates the adapter, subscribes to upload state events and restores any saved draft,
 * and lazyLoad then starts the first page load. Loaded pages, pull-to-refresh and upload events
 * all feed one adapter, while the reply target lives in three fields that the text watcher, the
 * send path and the draft cache keep in step.
 */
package com.melvivan.module.community;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.melvivan.model.HttpResp;
import com.melvivan.module.adpater.BaseRecyclerViewAdapter;
import com.melvivan.module.community.activity.DetailActivity;
import com.melvivan.module.community.adpater.CommentAdapter;
import com.melvivan.module.community.data.CacheComment;
import com.melvivan.module.community.data.CommentItem;
import com.melvivan.module.community.http.topic.model.Comment;
import com.melvivan.module.community.manager.CommentManager;
import com.melvivan.module.me.LoginActivity;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.widget.CustomSwipeRefreshLayout;
import com.melvivan.widget.KeyboardRelativeLayout;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.CommentItemLongEventDialog;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;

import io.reactivex.Single;

import app.user.UserProfile;

import java.util.ArrayList;
import java.util.List;

import app.util3.AndroidUtils;
import app.util3.Logger2;

public class CommentFragment extends BaseLoadingFragment implements CommentAdapter.CommentActionListener, BaseRecyclerViewAdapter.OnLoadMoreListener, KeyboardRelativeLayout.KeyboardStateListener {
    /**
     * Topic id. Every load, send and draft operation is keyed by it, and draft save and restore do
     * nothing when it is empty.
     */
    private String tid;
    /**
     * User id of the post author, who may delete any comment in the thread.
     */
    private String postUserId;
    private final Logger2 logger=new Logger2("CommentFragment");
    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    private CustomSwipeRefreshLayout refreshLayout;
    private KeyboardRelativeLayout keyboardLayout;
    /**
     * True while a pull-to-refresh request is in flight. It makes the recycler swallow touches and
     * stops onRefresh from starting a second request.
     */
    private boolean refreshing;
    private EditText inputEdit;
    private TextView sendButton;
    private String replyUserId;//回复的评论用户id,注意不是回复评论id
    private String replyNick; //回复的评论用户昵称
    /**
     * Id of the comment being replied to; it is set and cleared together with replyNick and
     * replyUserId.
     */
    private String replyCommentId;
    private LoadingDialogFragment loadingDialog;

    /**
     * Pull-to-refresh is allowed only while the first item is completely visible, so swiping down
     * in mid-list scrolls instead. findFirstCompletelyVisibleItemPosition returns NO_POSITION (-1)
     * when no item is fully shown, which also disables it.
     */
    private RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
            refreshLayout.setEnabled(firstVisibleItemPosition == 0);
        }
    };
    private final TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // If the user edits the mention so the trimmed nick no longer appears, the reply
            // target is dropped and the message becomes a plain comment. Example: with replyNick
            // "@Ann ", the text "@An hi" no longer contains "@Ann", so all three reply fields are
            // cleared.
            if(!TextUtils.isEmpty(replyNick)&&!s.toString().contains(replyNick.trim())){
              clearReplyTarget();
            }
            // Send is enabled for any non-empty text, including whitespace only; sendComment trims
            // the text and ignores it in that case.
            if(s.length()>0){
                sendButton.setEnabled(true);
            }else{
                sendButton.setEnabled(false);
            }
        }
    };


    /**
     * Returning true consumes the touch, so the list ignores scrolls and taps while a refresh is
     * running.
     */
    private boolean shouldBlockTouch(View v,MotionEvent event){
        return refreshing;
    }
    /**
     * Tapping the overlay while the keyboard is open closes the keyboard and consumes the touch;
     * otherwise the event passes through.
     */
    private boolean onOverlayTouch(View v,MotionEvent event){
      if(keyboardLayout.isKeyboardOpen()){
          keyboardLayout.setKeyboardState(0);
          AndroidUtils.hideKeyboard(requireContext(),inputEdit);
          return true;
      }
      return false;
    }


    /**
     * Handles state events from CommentManager. States 0 and 2 redraw the item in place; 3 closes
     * the loading dialog opened by the delete confirmation and removes the item; 5 only closes
     * that dialog. Other states and null events are ignored.
     */
    private void handleUploadState(CommentItem commentItem){
        if(commentItem!=null){
            switch (commentItem.state){
                case 0:
                case 2:
                    adapter.refreshItem(commentItem);
                    break;
                case 3:
                    dismissLoadingDialog();
                    adapter.removeItem(commentItem);
                    break;
                case 5:
                    dismissLoadingDialog();
                    break;
            }

        }
    }
    /**
     * Only finds and wires views here; the adapter and layout manager are attached later in
     * initData.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void bindContentView(View contentView) {
        keyboardLayout= contentView.findViewById(R.id.comment_edt_rl);
        keyboardLayout.setKeyboardStateListener(this);
        refreshLayout= contentView.findViewById(R.id.refresh_srl);
        recyclerView = contentView.findViewById(R.id.comment_rcv);
        inputEdit = contentView.findViewById(R.id.comment_edt);
        inputEdit.addTextChangedListener(textWatcher);
        sendButton = contentView.findViewById(R.id.comment_send_tv);
        // Starts disabled because the input is empty; the text watcher toggles it after that.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this::onSendClicked);
        refreshLayout.setOnRefreshEvent(this);
        refreshLayout.setBackgroundColorSchemeColor(getResources().getColor(R.color.white));
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.blue_41a5f6));
        recyclerView.setOnTouchListener(this::shouldBlockTouch);
        contentView.findViewById(R.id.overlay_view).setOnTouchListener(this::onOverlayTouch);
        recyclerView.addOnScrollListener(scrollListener);
    }
    private void stopRefreshing() {
        refreshing = false;
        refreshLayout.setRefreshing(false);
    }
    private void clearReplyTarget(){
        replyNick=null;
        replyCommentId=null;
        replyUserId=null;
    }
   /**
    * A failed response and a null data list both set load state 4 and reveal the content area
    * without touching the items already shown.
    */
   private void onCommentsLoaded(boolean isPullRefresh,HttpResp<List<Comment>> resp)throws Exception{
        stopRefreshing();
        if (resp == null || !resp.isSuccessful()) {
            adapter.setLoadState(4);
            showContent();
            return;
        }
        List<Comment> comments = resp.getData();
        if(comments==null){
            adapter.setLoadState(4);
            showContent();
            return;
        }
        setLoadingVisible(false);
       // A page of 20 or more items is taken to mean more exist. A response of 20 comments sets
       // state 1 and may advance the page, while 19 sets state 4.
       boolean nextPage = 20 <= comments.size();
        if (nextPage) {
            incrementPage();
            adapter.setLoadState(1);
        }else{
            adapter.setLoadState(4);
        }
       showComments(comments,isPullRefresh);
    }

    /**
     * Any request error ends refreshing and shows the content with load state 3, leaving the items
     * already listed in place.
     */
    private void onCommentsError(Throwable e)throws Exception{
       stopRefreshing();
       adapter.setLoadState(3);
       showContent();
    }
    /**
     * Results arrive through the scheduler transformer and go to onCommentsLoaded or
     * onCommentsError. isPullRefresh decides whether the items are prepended or replace the list.
     */
    private void loadComments(boolean isPullRefresh) {
        // Each request uses the current page and cursor and is tracked in compositeSubscription.
        compositeSubscription.add(Single.fromObservable(CommentManager.getInstance().requestComments(tid,page,cursor))
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(resp->onCommentsLoaded(isPullRefresh,resp),this::onCommentsError)
        );
    }



    /**
     * Arguments go into a Bundle so they survive fragment recreation; initOnAttach reads them back
     * with the same keys.
     */
    public static CommentFragment newInstance(String tid,String postUserId) {
        Bundle args = new Bundle();
        args.putString("params_tid",tid);
        args.putString("params_tid_user_id",postUserId);
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showCommentMenu(final int position, final CommentItem item) {
        String userId= UserProfile.getInstance().getUserId();
        logger.debug("onDeleteEvent ===" + position+": postUserId="+postUserId+": userId="+userId);
        // Delete is offered when the current user wrote the post or wrote this comment.
        boolean canDelete= userId.equals(postUserId)||userId.equals(item.mComment.getUser_id());
        CommentItemLongEventDialog dialog =CommentItemLongEventDialog.newInstance(canDelete);
        dialog.setListener(new CommentItemLongEventDialog.ItemActionListener() {
            @Override
            public void onCopy() {
                dialog.dismiss();
                // getSystemService can return null; the copy is then skipped, but the snackbar
                // still shows.
                ClipboardManager cmb = (ClipboardManager) requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setPrimaryClip(ClipData.newPlainText("", item.mComment.getContent()));
                }
                Snackbar snackbar=Snackbar.make(inputEdit, R.string.copy_action, Snackbar.LENGTH_SHORT);
                View view=snackbar.getView();
                TextView tv = view.findViewById(R.id.snackbar_text);
                // The snackbar is recoloured only when its text view is found; otherwise it keeps
                // its default style.
                if (tv != null) {
                    view.setBackgroundColor(Color.parseColor("#ffffff"));
                    tv.setTextColor(Color.parseColor("#333333"));
                }
                snackbar.show();
            }

            @Override
            public void onDelete() {
                dialog.dismiss();
                confirmDeleteComment(item);
            }
        });
        dialog.show(getChildFragmentManager(),"CommentItemLongEventDialog");
    }

    /**
     * Each comment is wrapped as a state 0 item and inserted at index 0, so the page is reversed:
     * server order [a, b, c] becomes [c, b, a] in the list.
     */
    private void showComments( List<Comment> comments,boolean isPullRefresh){
        List<CommentItem> itemComments=new ArrayList<>(comments.size());
        for (Comment c:comments){
            CommentItem commentItem=new CommentItem();
            commentItem.state=0;
            commentItem.createTime=CommentManager.getInstance().currentTimeSeconds();
            commentItem.mComment=c;
            itemComments.add(0,commentItem);
        }
        // The cursor takes the cid of the last comment in server order when ascending, and the
        // first when descending. An empty page leaves it unchanged, so the next request asks from
        // the same position.
        if(comments.size()>0){
            if(ascending){
                cursor=comments.get(comments.size()-1).getCid();
            }else{
                cursor=comments.get(0).getCid();
            }
        }
        // A pull refresh prepends the page above the existing items and scrolls to the top. A
        // normal load replaces everything and scrolls to the last item.
        if (isPullRefresh) {
            adapter.insertItems(itemComments,0);
            recyclerView.scrollToPosition(0);
        } else {
            adapter.setItems(itemComments);
            recyclerView.scrollToPosition(adapter.getDataCount() - 1);
        }
    }


    /**
     * The confirm dialog dismisses itself on either button. Confirming shows the loading dialog
     * and hands the item to CommentManager, and handleUploadState closes the dialog when state 3
     * or 5 arrives.
     */
    private void confirmDeleteComment(final CommentItem item){
        CommAlertDialog dialog=CommAlertDialog.newInstance(null);
        dialog.setMessage(getString(R.string.del_comment));
        dialog.setPositiveText(getString(R.string.delete));
        dialog.setNegativeText(getString(R.string.cancel));
        dialog.setDismissOnClick(true);
        dialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onNegative() {

            }

            @Override
            public void onPositive() {
                showLoadingDialog();
                CommentManager.getInstance().deleteComment(item);
            }
        });
        dialog.show(getChildFragmentManager(),"DeleteDialog");
    }

    /**
     * Puts back the saved text and reply target for this topic. setText fires the watcher before
     * the reply fields are assigned, so the watcher cannot clear the restored target.
     */
    private void restoreDraft(){
        if(!TextUtils.isEmpty(tid)){
            CacheComment cacheComment=CommentManager.getInstance().getCachedComment(tid);
            if(cacheComment!=null){
                inputEdit.setText(cacheComment.content);
                replyUserId=cacheComment.replyUserId;
                replyNick=cacheComment.replyUserNick;
                replyCommentId=cacheComment.replyCommentId;
            }
        }
    }

    /**
     * Does nothing when no dialog is open; the field is nulled so that a second call is a no-op.
     */
    private void dismissLoadingDialog(){
        if(loadingDialog!=null){
            loadingDialog.dismiss();
            loadingDialog=null;
        }
    }

    /**
     * Any earlier dialog is closed first, so only one loading dialog is held at a time.
     */
    private void showLoadingDialog(){
        dismissLoadingDialog();
        loadingDialog=LoadingDialogFragment.newInstance(null);
        loadingDialog.show(getChildFragmentManager(),"LoadingDialogFragment");
    }
    private void sendComment(){
        String content= inputEdit.getText().toString().trim();
        if(TextUtils.isEmpty(content)){
            return;
        }
        if (!TextUtils.isEmpty(replyNick)) {
            String nick = replyNick.trim();
            if (content.contains(nick)) {
                int startIndex = content.indexOf(nick);
                if (startIndex >= 0) {
                    int len = content.length();
                    int newStartIndex = startIndex + nick.length();
                    if (newStartIndex >= len) {
                        return;
                    } else {
                        content = content.substring(newStartIndex, len);
                    }
                }
            }
        }
        submitComment(content);
        // The input and reply target are cleared only for a logged-in user. Otherwise
        // submitComment has opened the login screen, and the text stays in the box.
        if (UserProfile.getInstance().isLoggedIn()) {
            clearReplyTarget();
            inputEdit.setText("");
        }
    }
    /**
     * Builds the comment locally and shows it at once with state 1, then queues it in
     * CommentManager; later state changes come back through handleUploadState.
     */
    private void submitComment(String content){
        if (!UserProfile.getInstance().isLoggedIn()) {
            LoginActivity.start(getActivity());
            return;
        }
        Comment comment = new Comment();
        comment.setTid(tid);
        // Reply fields are attached only when all three are set. The first "@" is removed from the
        // nick, so "@Ann " is sent as "Ann ".
        if (!TextUtils.isEmpty(replyNick)&&!TextUtils.isEmpty(replyCommentId)&&!TextUtils.isEmpty(replyUserId)) {
            comment.setReply_nick(replyNick.replaceFirst("@", ""));
            comment.setReply_cid(replyCommentId);
            comment.setReply_user_id(replyUserId);
        }
        comment.setContent(content);
        comment.setUser_id(UserProfile.getInstance().getUserId());
        comment.setAvatar(UserProfile.getInstance().getUserInfo().avatar);
        comment.setNick(UserProfile.getInstance().getUserInfo().nickName);
        CommentItem commentItem = new CommentItem();
        commentItem.mComment = comment;
        commentItem.createTime = CommentManager.getInstance().currentTimeSeconds();
        commentItem.state = 1;
        adapter.addItem(commentItem);
        recyclerView.smoothScrollToPosition(adapter.getItemCount());
        CommentManager.getInstance().enqueue(commentItem);
    }

    /**
     * Caches non-empty text with the current reply target for this topic. Empty text deletes the
     * cached draft, so restoreDraft brings nothing back.
     */
    private void saveDraft(){
        if(!TextUtils.isEmpty(tid)){
            String content= inputEdit.getText().toString().trim();
            if(!TextUtils.isEmpty(content)){
                CacheComment cacheComment=new CacheComment();
                cacheComment.content=content;
                cacheComment.replyCommentId=replyCommentId;
                cacheComment.replyUserId=replyUserId;
                cacheComment.replyUserNick=replyNick;
                CommentManager.getInstance().cacheComment(tid,cacheComment);
            }else{
                CommentManager.getInstance().removeCachedComment(tid);
            }
        }
    }

    private void onSendClicked(View view){
        sendComment();
    }

    @Override
    public void onCommentClick(int position, CommentItem commentItem) {
        DetailActivity.start(getContext(), UserProfile.getInstance().getNetToken(),commentItem.mComment.getUser_id(),commentItem.mComment.getNick());
    }

    @Override
    public void onCommentLongPress(int position, CommentItem commentItem) {
        logger.debug("onDeleteEvent ===" + commentItem);
        showCommentMenu(position, commentItem);
    }

    /**
     * Shows the full-screen loader and runs a normal load, which replaces the adapter contents
     * with the page at the current page and cursor.
     */
    public void refreshContent(){
        setLoadingVisible(true);
        loadComments(false);
    }
    /**
     * Resets to page 1 with no cursor, so the next load starts from the beginning of the thread.
     */
    public void resetPaging(){
        page=1;
        cursor=null;
    }

    @Override
    public void onCommentSelected(int index, CommentItem commentItem) {
        logger.debug("position= " + index);
        logger.debug("commentItem= " + commentItem);
      Editable editable=inputEdit.getText();
      String nick="@"+commentItem.mComment.getNick();
      String cmd=nick+" ";
      // With a target already set, the old mention's trimmed length is replaced by "@nick" and the
      // existing space is kept: "@Ann hi" with replyNick "@Ann " becomes "@Bob hi". That edit
      // fires the watcher, which clears the old target. The fields are assigned afterwards, so the
      // new target survives.
      if (!TextUtils.isEmpty(replyNick)) {
          editable.replace(0,replyNick.trim().length(),nick);
      } else {
          inputEdit.setFocusable(true);
          editable.insert(0, cmd);
       }
       replyNick=cmd;
       replyUserId=commentItem.mComment.getUser_id();
       replyCommentId=commentItem.mComment.getCid();
       inputEdit.setSelection(editable.length());
    }

    @Override
    public void onLoadMore() {

    }


    /**
     * State 1 (keyboard shown) scrolls to the last item so it stays visible above the keyboard;
     * state 0 only logs.
     */
    @Override
    public void onKeyboardStateChanged(int state) {
        switch (state){
            case 1:
                logger.debug("软键盘显示");
            if (adapter != null) {
                int itemCount = adapter.getDataCount();
                if (itemCount > 0) {
                    recyclerView.scrollToPosition(itemCount-1);
                }
            }
                break;
            case 0:
                logger.debug("软键盘收起");
                break;
        }
    }
    /**
     * Detaches both listeners and calls clear on the shared CommentManager when the screen is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        recyclerView.removeOnScrollListener(scrollListener);
        CommentManager.getInstance().clear();
        inputEdit.removeTextChangedListener(textWatcher);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The pull is ignored, and the spinner stopped, while a refresh is running, while the list
        // is laying out, or unless the adapter is in load state 1. This class sets state 1 only
        // after a full page, so a short or failed page stops further pulls.
        if (refreshing || recyclerView.isComputingLayout() ||adapter.getCurrentState() != 1) {
            refreshLayout.setRefreshing(false);
        } else {
            refreshing = true;
            loadComments(true);
        }
    }

    /**
     * Puts the item back into state 1, as for a fresh send, redraws its row and queues it again.
     */
    @Override
    public void onRetry(final int position, final CommentItem commentItem) {
        commentItem.state = 1;
        logger.debug("uploadRetryEvent ==" + position);
        adapter.notifyItemChanged(position);
        CommentManager.getInstance().enqueue(commentItem);
    }
    @Override
    public void onStop() {
        super.onStop();
         // The draft is saved each time the fragment stops, so the text is kept even when the
         // screen is left without pressing back.
         saveDraft();
    }
    @Override
    public void backClick(){
      // An empty input leaves at once. Otherwise a confirm dialog asks first, and only its
      // positive button runs the base back handling, which needs the qualified
      // CommentFragment.super from inside the anonymous listener.
      if(TextUtils.isEmpty(inputEdit.getText().toString())){
          super.backClick();
      }else{
          CommAlertDialog dialog=CommAlertDialog.newInstance(null);
          dialog.setMessage(getString(R.string.exit_edit_hint));
          dialog.setDismissOnClick(true);
          dialog.setNegativeText(getString(R.string.cancel));
          dialog.setPositiveText(getString(R.string.confirm));
          dialog.setListener(new CommAlertDialog.AlertButtonListener() {
              @Override
              public void onNegative() {

              }

              @Override
              public void onPositive() {
                  CommentFragment.super.backClick();
              }
          });
          dialog.show(getChildFragmentManager(),"CommAlertDialog");
      }
    }


    @NonNull
    @Override
    protected View createContentView(@NonNull ViewGroup container) {
        return  LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_comment,container, false);
    }

    @Override
    protected void initOnAttach() {
        Bundle args=getArguments();
        // Missing arguments leave tid and postUserId null; draft save and restore then do nothing.
        if(args!=null){
           tid=args.getString("params_tid",null);
           postUserId=args.getString("params_tid_user_id",null);
        }
    }
    @Override
    protected void initData() {
        setToolbarBackgroundColor(R.color.white);
        setToolbarBackIcon(R.drawable.cm_icon_back);
        setToolbarTitleTextColor(R.color.color_333333);
        showToolbarBottomLine(true);
        setToolbarTitle(getString(R.string.comment));
        // Needs recyclerView, which bindContentView assigns. Load-more is off, so further pages
        // come only through pull-to-refresh.
        adapter = new CommentAdapter(getContext(),recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreEnabled(false);
        adapter.setListener(this);
        CommentManager.getInstance().getCommentEvent().observe(this,this::handleUploadState);
        restoreDraft();
    }

    /**
     * The first comment load starts here rather than in initData, behind the full-screen loader.
     */
    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        refreshContent();
    }
}
