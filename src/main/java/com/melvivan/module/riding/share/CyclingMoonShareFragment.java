/*
 * Builds the share image for a moon cycling event on top of TrackShareFragment, with no map and
 * one fixed background. newInstance stores a team name and mileage text in the arguments, and
 * initOnAttach reads them back. bindViews picks the title image by language, and initData fills
 * the subtitle and a colored HTML line with the mileage. The team name decides the source: when
 * present, the subtitle shows it and the mileage is parsed from the passed text. Otherwise the
 * user's nickname and the event's contribution mileage are used.
 */
package com.melvivan.module.riding.share;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import app.activity.MoonEventManager;
import app.user.UserProfile;

import app.util3.DeviceUtils;
import app.util3.NumberFormatter;

import com.melvivan.model.ShareBgItem;
import com.melvivan.model.UserInfo;
import com.melvivan.widget.dialog.ShareDialogFragment;
import com.elnoto.R;

public class CyclingMoonShareFragment extends TrackShareFragment {
    private static final String KEY_TEAM_NAME_PARAMS = "key_team_name_params";
    private static final String KEY_MILEAGE_VAL_PARAMS = "key_mileage_val_params";

    private TextView subTitleView;
    private TextView desView;
    private String teamName;
    private String mileageVal;

    public static CyclingMoonShareFragment newInstance(String teamName, String mileageVal) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TEAM_NAME_PARAMS, teamName);
        bundle.putString(KEY_MILEAGE_VAL_PARAMS, mileageVal);
        CyclingMoonShareFragment fragment = new CyclingMoonShareFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No map controller is set up for this screen.
     */
    @Override
    protected void initMapController(Bundle savedInstanceState) {
    }

    @Override
    protected void showShareDialog() {
        ShareDialogFragment.newFileInstanceWithSystem(shareImagePath, true, true)
                .show(getChildFragmentManager(), "ShareDialogFragment");
    }

    @Override
    protected void setMode(int mode) {
        super.setMode(mode);
    }

    @Override
    protected void setTextColorTheme(boolean isLightMode) {

    }

    @Override
    protected int initDefaultBgItems() {
        ShareBgItem fullPic = new ShareBgItem();
        fullPic.type = 1;
        fullPic.isSelected = true;
        // The background is looked up by resource name at runtime; getIdentifier returns 0 when no
        // drawable of that name exists.
        fullPic.resId = getResources().getIdentifier("cycling_moon_share_default_bg", "drawable", getContext().getPackageName());

        bgItems.add(fullPic);

        // The returned count matches the one item added above.
        return 1;
    }

    @Override
    protected int getInfoLayoutId() {
        // Chinese-language devices get a separate layout; both layouts must contain title_tv,
        // sub_title_tv and des_tv for bindViews.
        if (DeviceUtils.isChineseLanguage(getContext())) {
            return R.layout.layout_cycling_moon_share_cn;
        } else {
            return R.layout.layout_cycling_moon_share;
        }
    }

    @Override
    protected void bindViews() {
        ImageView title = customFindViewById(R.id.title_tv);
        subTitleView = customFindViewById(R.id.sub_title_tv);
        desView = customFindViewById(R.id.des_tv);

        if (DeviceUtils.isChineseLanguage(getContext())) {
            title.setImageResource(R.drawable.cycling_moon_title_cn);
        } else {
            title.setImageResource(R.drawable.cycling_moon_title_en);
        }
    }

    @Override
    protected void selectRandomBg(int viewType) {
        // Ignores viewType and always selects the item at index 1 of bgItems.
        ShareBgItem bgItem = bgItems.get(1);
        onShareBgSelected(bgItem, 1);
    }

    @Override
    protected void initOnAttach() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys read back as null, and a null team name sends initData to the profile
            // branch.
            teamName = bundle.getString(KEY_TEAM_NAME_PARAMS, null);
            mileageVal = bundle.getString(KEY_MILEAGE_VAL_PARAMS, null);
        }
    }

    @Override
    protected void initData() {
        double mileage = 0;
        //显示队伍名称，则mileage为mileageVal的数值
        if (!TextUtils.isEmpty(teamName)) {
            subTitleView.setText(teamName);
            // Double.valueOf throws on a null or non-numeric mileageVal, so a team name must come
            // with a number string, e.g. "12.34" parses to 12.34.
            mileage = Double.valueOf(mileageVal);
        } else {
            UserInfo info = UserProfile.getInstance().getUserInfo();
            if (info != null) {
                // Without a profile the subtitle keeps whatever text the layout gives it.
                subTitleView.setText(info.nickName);
            }
            mileage = MoonEventManager.getInstance().getMoonEventInfo().getContribution_mileage();
        }

        String mile = NumberFormatter.formatOneDecimal(mileage);
        Spanned spanStr = null;
        String appLang = DeviceUtils.getAppLanguage(getContext());
        // App language codes "cn" and "tw" get simplified and traditional Chinese text; every
        // other value gets English and a 20sp description.
        switch (appLang) {
            case "cn":
                spanStr = Html.fromHtml("<label style=\"color: white\">已贡献<b><font color=\"#dee437\"> "
                        + mile
                        + "公里</font></b><br>快来一起接力吧！</label>", Html.FROM_HTML_MODE_COMPACT);
                break;
            case "tw":
                spanStr = Html.fromHtml("<label style=\"color: white\">已貢獻<b><font color=\"#dee437\"> "
                        + mile
                        + "公里</font></b><br>快來一起接力吧！</label>", Html.FROM_HTML_MODE_COMPACT);
                break;
            default:
                desView.setTextSize(20);
                spanStr = Html.fromHtml("<label style=\"color: white\">has completed<b><font color=\"#dee437\"> "
                        + mile
                        + " km</font></b><br>Let us act now!</label>", Html.FROM_HTML_MODE_COMPACT);
                break;
        }

        if (spanStr != null) {
            desView.setText(spanStr);
        }
    }
}
