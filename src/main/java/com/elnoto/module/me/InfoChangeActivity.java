/*
 * Lets the user edit the nickname. The title bar's more button is reused as a save icon that
 * starts disabled, and tapping it opens a confirmation dialog handled by DiscardConfirmListener.
 * loadAlarmValues sends nickName with the stored weight, height and gender through
 * ApiClient.updateUserInfo, and ProfileUpdateCallback receives the result. A ClearIconWatcher is
 * attached to the input in initData and removed in onDestroy, and the clear icon empties the
 * field.
 */
package com.elnoto.module.me;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import lib.base.util.AppUtils;
import lib.base.util.LanguageUtils;

import com.melvivan.widget.dialog.CommAlertDialog;
import com.elnoto.R;
import com.elnoto.api.ApiClient;
import com.elnoto.engine.user.UserManager;
import com.elnoto.model.UserInfo;
import com.elnoto.module.base.BaseActivity;

public class InfoChangeActivity extends BaseActivity {
    ImageView saveButton;
    ImageView clearButton;
    private EditText nameInput;
    String nickName;
    final String TAG = "InfoChangeActivity";

    /**
     * 保存这个TextWatcher, 在页面销毁时注销.
     */
    private final TextWatcher textWatcher = new ClearIconWatcher(this);

    @Override
    protected void initViews() {
        super.initViews();
        ImageView backView = findViewOf(R.id.webView_back);
        backView.setImageResource(R.mipmap.ic_arrow_back);
        backView.setOnClickListener(this);

        TextView titleView = findViewOf(R.id.title_tv_title);
        titleView.setText(getString(R.string.grzx_nickname_title));

        saveButton = findViewOf(R.id.webView_more);
        saveButton.setImageResource(R.mipmap.ic_save);
        saveButton.setOnClickListener(this);
        saveButton.setEnabled(false);

    }

    @Override
    protected void initData() {
        super.initData();
        // nameInput is only found in initPage, so this needs initPage to have run first.
        nameInput.addTextChangedListener(textWatcher);
    }

    protected void loadAlarmValues() {
        // Nothing is sent when the user is not logged in.
        if (UserManager.getInstance().isLoggedIn()) {
            UserInfo info = UserManager.getInstance().getUserInfo();
            String lang = LanguageUtils.getLanguage(getApplicationContext());
            // If the version name cannot be read, the stack trace is printed and no request is
            // sent at all.
            try {
                String appVersion = AppUtils.getVersionName(getApplicationContext());
                // The other text fields are sent blank, and weight, height and gender are resent
                // unchanged from the stored profile.
                ApiClient.getInstance().updateUserInfo(nickName, "", "", info.weight, info.height, info.gender, "",
                        UserManager.getInstance().getToken(), appVersion, lang, new ProfileUpdateCallback(this, info));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.webView_back:
                finish();
                break;
            case R.id.webView_more:
                // The save icon opens a confirmation dialog rather than saving at once.
                confirmDiscard();
                break;
            case R.id.editText_clear:
                nameInput.setText("");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same watcher instance that initData added, which is why it is kept in a
        // final field.
        nameInput.removeTextChangedListener(textWatcher);
    }

    @Override
    protected void initPage() {
        super.initPage();
        isActive = true;
        clearButton = findViewOf(R.id.editText_clear);
        clearButton.setOnClickListener(this);
        // INVISIBLE hides the clear icon but keeps its space in the layout.
        clearButton.setVisibility(View.INVISIBLE);
        nameInput = findViewOf(R.id.nickname_et);
        getTitleText();
    }

    protected void getTitleText() {
        SpannableString sp = new SpannableString(getString(R.string.input_nickname));
        //设置提示文字的大小
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(13, true);
        // Sets a 13 dp size on the whole hint (true selects dip units), so the hint size is
        // independent of the typed text.
        sp.setSpan(absoluteSizeSpan, 0, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameInput.setHint(sp);
    }

    protected void confirmDiscard() {
        CommAlertDialog dialog = CommAlertDialog.newInstance(null);
        dialog.setContent(getString(R.string.commit_info_content));
        dialog.setListener(new DiscardConfirmListener(this));
        dialog.show(getSupportFragmentManager(), "CommAlertDialog");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_info_change;
    }
}
