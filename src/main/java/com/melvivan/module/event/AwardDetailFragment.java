/*
 * Shows one badge and lets the user share it as an image. `newInstance` packs the badge id,
 * picture address and type name into arguments, and `initOnAttach` reads them back. `initView`
 * binds the visible and share views, and `initData` loads the picture with Glide and fetches the
 * badge detail through an Rx `Single`. `bindBadgeData` fills title, description and date into both
 * sets of views and sets `dataLoaded`. `share` needs the storage permission, renders the share
 * container to a JPEG once, caches its path and opens the share dialog with it.
 */
package com.melvivan.module.event;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.RetrofitImpl;
import com.melvivan.api.retrofit.api.BadgeRequestApi;
import com.melvivan.api.retrofit.model.BadgeListData;
import com.melvivan.api.retrofit.request.BadgeRequest;
import com.melvivan.application.ElnetroApp;
import com.melvivan.model.HttpResp;
import com.melvivan.model.UserInfo;
import com.melvivan.module.base.PermissionFragment;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.widget.CircleImageView;
import com.melvivan.widget.dialog.ShareDialogFragment;
import com.elnoto.R;

import io.reactivex.Single;

import app.user.UserProfile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.bumptech.glide.Glide;

import app.util3.DeviceUtils;
import app.util3.AndroidUtils;
import app.util3.ImageFileUtils;
import app.util3.BitmapUtils;

public class AwardDetailFragment extends PermissionFragment {

    private TextView  nameTv,desTv,dateTv,activityTv;
    private ImageView awardIv,logoIv;

    private TextView shareUserNameTv,shareDateTv,shareTitleTv;
    private CircleImageView shareAvatarIv;
    private View shareContainer;
    /**
     * Holds the saved share image; once set, `share` reuses it instead of capturing again, and
     * `onDestroy` clears it.
     */
    private String sharedImagePath;

    private String awardId,url,typeName;
    /**
     * Set only after a successful detail response with data; until then `share` captures nothing.
     */
    private boolean dataLoaded;

    @SuppressLint("SimpleDateFormat")
    private void loadDetail(){
        RetrofitImpl retrofit = CommHttp.getHttpHostV5();
        BadgeRequestApi api = new BadgeRequestApi(retrofit);
        BadgeRequest request  = api.getBadgeRequest();
        request.widthId(awardId).withToken(UserProfile.getInstance().getNetToken());
        // Stored in the inherited `subscription` field; request errors are only printed, leaving
        // the views empty and `dataLoaded` false.
        subscription = Single.fromObservable(request.badgeDetail())
                .compose(new GenericSchedulersSingleTransformer<>())
                .subscribe(this::bindBadgeData,e->{
                    if(e!=null)e.printStackTrace();
                });


    }

    /**
     * An unsuccessful response or null data leaves every text view unchanged.
     */
    private void bindBadgeData(HttpResp<BadgeListData.BadgeItemData> httpResp)throws Exception{
        if(httpResp.isSuccessful()){
            BadgeListData.BadgeItemData badge = httpResp.getData();
            if(badge!=null){
                // `add_time` is treated as seconds and multiplied by 1000 for `Date`; for example,
                // 86400 becomes 86400000 ms. A value of 0 or less leaves both date views unset.
                long addTime = Long.valueOf(badge.getAdd_time());
                if(addTime>0){
                    SimpleDateFormat format;
                    format = new SimpleDateFormat("yyyy-MM-dd");
                    // Chinese-language devices get a year-month-day pattern with Chinese unit
                    // characters; all others get `yyyy-MM-dd`.
                    if(DeviceUtils.isChinese(getContext())){
                        format = new SimpleDateFormat("yyyy年MM月dd日");
                    }
                    String date = format.format(new Date(addTime*1000));
                    shareDateTv.setText(date);
                    dateTv.setText(date);
                }
                nameTv.setText(badge.getTitle());
                shareTitleTv.setText(badge.getTitle());
                desTv.setText(badge.getIntro());
                dataLoaded = true;
            }
        }
    }

    /**
     * The keys must match those read in `initOnAttach`, including the upper-case `KEY_TYPE_NAME`.
     */
    public static AwardDetailFragment newInstance(@NonNull String id, @NonNull String url,
                                                  @NonNull String type){
        Bundle bundle = new Bundle();
        bundle.putString("key_id",id);
        bundle.putString("key_url",url);
        bundle.putString("KEY_TYPE_NAME",type);
        AwardDetailFragment fragment = new AwardDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_award_detail;
    }

    @Override
    protected void initOnAttach() {
        Bundle bundle = getArguments();
        // Without arguments, the id, address and type name stay null.
        if(bundle!=null){
            awardId = bundle.getString("key_id");
            url = bundle.getString("key_url");
            typeName = bundle.getString("KEY_TYPE_NAME");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        awardIv = customFindViewById(R.id.award_iv);
        activityTv = customFindViewById(R.id.award_activity_tv);
        nameTv = customFindViewById(R.id.award_name_tv);
        desTv = customFindViewById(R.id.award_des_tv);
        dateTv = customFindViewById(R.id.award_date_tv);
        logoIv = customFindViewById(R.id.logo_iv);
        // `SRC_IN` keeps the logo's shape but paints it in a single grey.
        logoIv.setColorFilter(Color.parseColor("#999999"),
                PorterDuff.Mode.SRC_IN);
        initShareViews();
    }

    @Override
    protected void initData() {
        // Uses `activityTv` and `awardIv`, so `initView` must have bound them first.
        activityTv.setText(typeName);
        Glide.with(this).asBitmap().load(url).into(awardIv);
        loadDetail();
    }

    private void initShareViews(){
        shareContainer = customFindViewById(R.id.award_share_container);
        ImageView shareIv = customFindViewById(R.id.award_share_iv);
        // The share copy of the picture is loaded as a square half the screen width.
        int size = AndroidUtils.getScreenWidth(ElnetroApp.appContext)/2;
        Glide.with(this).asBitmap().load(url)
                .override(size,size)
                .into(shareIv);
        shareAvatarIv = customFindViewById(R.id.award_share_user_avatar_iv);
        shareUserNameTv = customFindViewById(R.id.award_share_user_name_tv);
        shareDateTv = customFindViewById(R.id.award_share_date_tv);
        shareTitleTv = customFindViewById(R.id.award_title_tv);
        UserInfo info = UserProfile.getInstance().getUserInfo();
        // Without user info, the share name and avatar stay empty.
        if(info!=null){
            shareUserNameTv.setText(info.nickName);
            Glide.with(getActivity()).asBitmap().load(info.avatar)
                    .placeholder(R.drawable.user_avatar_default)
                    .into(shareAvatarIv);
        }
    }

    private void showShareDialog(String path){
        ShareDialogFragment fragment = ShareDialogFragment.newFileInstance(path, true);
        fragment.show(getChildFragmentManager(),"ShareDialogFragment");
    }

    @Override
    public void onDestroy() {
        sharedImagePath = null;
        super.onDestroy();
    }

    /**
     * Toggles only the avatar, name, date and logo; the share title and picture stay visible
     * either way.
     */
    private void setShareViewsHidden(boolean isHide){
        if(isHide){
            shareAvatarIv.setVisibility(View.INVISIBLE);
            shareUserNameTv.setVisibility(View.INVISIBLE);
            shareDateTv.setVisibility(View.INVISIBLE);
            logoIv.setVisibility(View.INVISIBLE);
        }else{
            shareDateTv.setVisibility(View.VISIBLE);
            shareAvatarIv.setVisibility(View.VISIBLE);
            shareUserNameTv.setVisibility(View.VISIBLE);
            logoIv.setVisibility(View.VISIBLE);
        }

    }

    @Nullable
    @Override
    protected String[] getRequiredPermissions() {
        // `share` checks this permission itself before writing the image.
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /** The badge picture's address, as given to newInstance. */
    public String getImageUrl() {
        return url;
    }

    /**
     * Captures the container with the four share views hidden and leaves them hidden afterwards.
     * Returns the saved path, or `""` if capture or saving fails.
     */
    public String captureShareImage(){
        setShareViewsHidden(true);
        Bitmap bitmap = BitmapUtils.captureView(shareContainer);
        if (bitmap != null) {
            String path = ImageFileUtils.getShareImageFile(ElnetroApp.appContext).getAbsolutePath();
            boolean succes = ImageFileUtils.saveBitmap(bitmap, path);
            return succes?path:"";
        }
        return "";
    }

    public void share(){
        // Without the permission, it asks again and returns, so the user must trigger `share` once
        // more.
        if(!hasPermission2(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            retryPermissionRequest();
            return;
        }
        if(!TextUtils.isEmpty(sharedImagePath)){
            showShareDialog(sharedImagePath);
        }else{
            // Before the detail has loaded, or before the views are bound, `share` does nothing.
            if(shareContainer!=null&&dataLoaded){
                // The avatar, name, date and logo are made visible first so they appear in the
                // captured image.
                setShareViewsHidden(false);
                Bitmap bitmap = BitmapUtils.captureView(shareContainer);
                if (bitmap != null) {
                    File dir = new File(requireContext().getExternalFilesDir("image").getAbsolutePath());
                    if(!dir.exists()) dir.mkdirs();
                    // The file name uses whole seconds; for example, 12345678 ms gives
                    // `12345_share_award.jpg`.
                    String fileName = System.currentTimeMillis() / 1000 + "_share_award.jpg";
                    String path = dir.getPath() + File.separator + fileName;
                    File pathFile = new File(path);
                    // A file already saved under the same second's name is deleted before writing.
                    if(pathFile.exists())pathFile.delete();
                    boolean succes = ImageFileUtils.saveBitmap(bitmap, path);
                    // On failure the path stays null, so the next `share` tries the capture again.
                    if (succes) {
                        sharedImagePath =  path;
                        showShareDialog(sharedImagePath);
                    }
                }

            }
        }
    }







}
