/*
 * Hosts either the riding record page or the record list page, chosen by the KEY_PAGE_INDEX extra,
 * which defaults to 1: page 1 shows RidingRecordFragment with a list icon that reopens this
 * activity on page 2, and page 2 shows RidingRecordListFragment with an upload action that starts
 * hidden. Any other index finishes the activity. showRightAction lets the hosted page reveal the
 * upload action, and tapping it uploads when logged in or opens login otherwise.
 */
package com.melvivan.module.riding;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.melvivan.engine.riding.UploadRecordManager;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.module.me.LoginActivity;
import com.elnoto.R;

import app.user.UserProfile;

import util.NetworkUtils;

public class HistoryRecordActivity extends BaseActivity{
    /**
     * Stays -1 until initToolbar runs; toolbarRightIvClick acts only when it is 2.
     */
    private int pageIndex=-1;
    private ImageView rightIcon;


    private void initToolbar(int pageIndex){
        this.pageIndex=pageIndex;
        setToolbarBackIcon(R.drawable.left_back_icon);
        setToolbarTitle(getString(R.string.riding_data));
        // The upload icon is set first; page 1 swaps in the list icon with its own click handler,
        // while any other page hides the action and changes the title.
        setToolbarRightActionIv(R.drawable.record_icon_upload);
        if(pageIndex==1) {
            rightIcon = customFindViewById(R.id.top_bar_right_iv);
            rightIcon.setImageResource(R.drawable.riding_record_list_icon);
            rightIcon.setOnClickListener(this::onRightIconClick);
        }else {
            setToolbarRightVisible(false);
            setToolbarTitle(getString(R.string.riding_record));
        }
    }


    private void onRightIconClick(View view) {
        if(!NetworkUtils.isNetworkConnected(getApplicationContext())){
            toast(R.string.net_is_not_open);
        }
        // A toast is shown when no network is detected, and the list page opens either way.
        HistoryRecordActivity.start(this,2);
    }

    /**
     * type is stored as KEY_PAGE_INDEX; only 1 or 2 selects a page.
     */
    public static void start(Activity ctx,int type){
        Intent intent = new Intent(ctx, HistoryRecordActivity.class);
        intent.putExtra("KEY_PAGE_INDEX",type);
        ctx.startActivity(intent);
    }

    /**
     * Hiding also disables the view so it takes no clicks; does nothing when the toolbar has no
     * right view.
     */
    private void setToolbarRightVisible(boolean visible){
        ImageView imageView=getToolbarRightIv();
        if(imageView==null) return;
        if(visible){
            imageView.setVisibility(View.VISIBLE);
            imageView.setEnabled(true);
        } else {
            imageView.setVisibility(View.GONE);
            imageView.setEnabled(false);
        }
    }

    public void showRightAction(){
        setToolbarRightVisible(true);
    }


    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_history_record;
    }

    @Override
    protected int getNavBarColor() {
        return getResources().getColor(R.color.color_black);
    }

    @Override
    protected void initView() {
        super.initView();
        isTriggerExitAnim=true;
        Intent intent=getIntent();
        if(intent!=null) {
            // A missing extra means page 1; an index other than 1 or 2 leaves fragment null and
            // finishes after the toolbar is set up.
            int pageIndex=intent.getIntExtra("KEY_PAGE_INDEX",1);
            BaseFragment fragment=null;
                switch(pageIndex){
                    case 1:
                        fragment=RidingRecordFragment.newInstance(null);
                        break;
                    case 2:
                        fragment=RidingRecordListFragment.newInstance(null);
                        break;
                }
                initToolbar(pageIndex);
            if(fragment!=null){
                getSupportFragmentManager().beginTransaction().replace(R.id.act_history_record_container,fragment,"RidingRecordFragment").commit();
            } else finish();
        } else finish();
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    @Override
    protected void toolbarRightIvClick() {
        if(pageIndex==2){
            if(UserProfile.getInstance().isLoggedIn()){
                // The action hides only when startUpload returns true, so a refused start leaves
                // it available for another tap.
                if(UploadRecordManager.getInstance().startUpload())
       setToolbarRightVisible(false);
            } else LoginActivity.start(this);
        }
    }
}
