/*
 * Shows the comments of one post. start() packs the post id and its author's id into the intent,
 * and initView() reads them back to create a CommentFragment in act_comment_container. The back
 * key is always handed to the fragment's backClick() and consumed, so the fragment decides how to
 * leave.
 */
package com.melvivan.module.community.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.community.CommentFragment;
import com.elnoto.R;

public class CommentActivity extends BaseActivity {
    private CommentFragment commentFragment;

    public static void start(Context context,String tid,String tidUserId){
        Intent intent = new Intent(context,CommentActivity.class);
        intent.putExtra("key_tid",tid);
        intent.putExtra("key_tid_user_id",tidUserId);
        context.startActivity(intent);
    }

    @Override
    protected int getNavBarColor() {
        return getResources().getColor(R.color.white);
    }

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_comment;
    }

    @Override
    protected void initView() {
        setStatusBarColor(R.color.white);
        Intent intent = getIntent();
        String tid = intent.getStringExtra("key_tid");
        String tidUserId = intent.getStringExtra("key_tid_user_id");
        // Either id is null if the intent lacks that extra; both are passed on as read.
        commentFragment = CommentFragment.newInstance(tid ,tidUserId);
        getSupportFragmentManager().beginTransaction().replace(R.id.act_comment_container,
                commentFragment,"CommentFragment").commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(KeyEvent.KEYCODE_BACK == keyCode
                && commentFragment!=null) {
            commentFragment.backClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent may name another post, so a new fragment is made from its extras.
        setIntent(intent);
        // setIntent() must come first because initView() reads getIntent(); the replace then swaps
        // out the previous fragment in the same container.
        initView();
    }
}
