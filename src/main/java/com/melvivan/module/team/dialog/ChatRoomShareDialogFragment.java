/*
 * Share sheet for chat-room text that gives the base ShareDialogFragment a fixed list of share
 * targets and attaches the share text to whichever target is tapped. newInstance stores non-empty
 * text in the arguments, and readArguments reads it back and builds the list. The getShareCount,
 * getShareItem and bindItemClick overrides expose that list and its clicks.
 */
package com.melvivan.module.team.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvivan.model.ShareBean;
import com.melvivan.widget.dialog.ShareDialogFragment;
import com.elnoto.R;

import app.config.AppFlags;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomShareDialogFragment extends ShareDialogFragment {

    private List<ShareBean> shareItems;
    private String shareText;


    /**
     * Missing or empty text yields an empty string, and the item list is rebuilt from scratch on
     * each call.
     */
    @Override
    protected void readArguments() {
        Bundle args=getArguments();
        shareText="";
        if(args!=null){
            shareText=args.getString("KEY_SHARE_TEXT","");
        }

        shareItems = new ArrayList<>();

        addShareItems();
    }


    @Override
    protected int getShareCount() {
        // Returns 0 until readArguments has built the list.
        return shareItems!=null?shareItems.size():0;
    }


    @Override
    protected ShareBean getShareItem(int index) {
        return shareItems.get(index);
    }


    @Override
    protected ShareBean createShareBean(int resId, String name, int id) {
        ShareBean shareBean=new ShareBean();
        shareBean.iconResId=resId;
        shareBean.name=name;
        shareBean.shareType=id;
        return shareBean;
    }

    @Override
    protected void bindItemClick(ShareViewHolder holder, ShareBean item) {
        holder.itemView.setOnClickListener(v -> handleItemClick(item,v));
    }

    /**
     * The text is copied onto the item only when a listener is set, and the dialog closes either
     * way.
     */
    private void handleItemClick(ShareBean item, View v){
        if(shareListener!=null){
            item.shareText=shareText;
            shareListener.onShareItemClick(item);
        }
        dismiss();
    }

    @Override
    protected void attachListener() {
        //do nothing
    }

    private void addShareItems(){
        // AppFlags.isOverseas chooses which pair of region-specific targets comes first. SMS is
        // appended in both cases, so the list always has three entries.
        if(AppFlags.isOverseas){
            shareItems.add(createShareBean(R.drawable.facebook_icon,getString(R.string.face_book),2));
            shareItems.add(createShareBean(R.drawable.twitter_icon,getString(R.string.twitter),3));
        }else{
            shareItems.add(createShareBean(R.drawable.wchat_icon,getString(R.string.wchat),0));
            shareItems.add(createShareBean(R.drawable.qq_icon,getString(R.string.qq),1));
        }

        shareItems.add(createShareBean(R.drawable.share_sms_icon,getString(R.string.sms),4));
    }

    public static ChatRoomShareDialogFragment newInstance(String shareText){
        ChatRoomShareDialogFragment dialog=new ChatRoomShareDialogFragment();
        if(!TextUtils.isEmpty(shareText)){
            Bundle args=new Bundle();
            args.putString("KEY_SHARE_TEXT",shareText);
            dialog.setArguments(args);
        }
        return dialog;
    }

    @Override
    protected void applyDialogStyle() {
        setStyle(STYLE_NO_FRAME, R.style.CustomDialogStyle);
    }
}
