/*
 * Nickname edit screen. A TextWatcher keeps nickname in step with the EditText and toggles the
 * clear icon and the confirm button. Confirm opens a dialog whose positive button sends the update
 * through UserApi2, posts an UpdateAccountEvent and closes the screen. A success code of 0 from
 * the server also writes the nickname into the local riding database. initBar and initView must
 * run before initData, because the watcher added there uses rightButton and clearButton and is
 * attached to nicknameEdit.
 */
package com.melvivan.module.me;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivan.model.UserInfo;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.RxEvent;
import com.melvivan.rxbus.event.UpdateAccountEvent;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.elnoto.R;

import app.remote.UserApi2;

import app.user.UserProfile;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import net.melsatia.StringCallback;

import app.db.RidingDatabaseManager;

import app.util3.DeviceUtils;
import app.util3.AppUtils;

/**
 * 个人信息（昵称等）
 */
@Deprecated
public class InfoChangeActivity extends BaseActivity {
    final String TAG = "InfoChangeActivity";
    private EditText nicknameEdit;
    private String nickname;
    private ImageView rightButton, clearButton;

    /**
     * Hides the clear icon and disables confirm when the field is empty, and shows and enables
     * them otherwise.
     */
    private final TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The confirm button starts disabled and is enabled only while the text is non-empty.
            // nickname mirrors every edit, empty text included.
            if (s.length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
                rightButton.setEnabled(true);
            } else {
                clearButton.setVisibility(View.INVISIBLE);
                rightButton.setEnabled(false);
            }
            nickname = s.toString();
        }
    };

    @Override
    protected int attachLayoutRes() {
        return R.layout.me_nickname;
    }

    protected void setNicknameHint() {
        SpannableString nsp = new SpannableString(getString(R.string.input_nickname));
        // With dip set to true the hint is sized at 13 density-independent pixels, and the span
        // covers the whole string, whatever size the EditText uses for typed text.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        nsp.setSpan(ass, 0, nsp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nicknameEdit.setHint(nsp);
    }

    protected void updateNickname() {
        // When no one is logged in no request is sent, but onPositive still posts the event and
        // finishes.
        if (!UserProfile.getInstance().isLoggedIn()) return;
        UserInfo userInfo = UserProfile.getInstance().getUserInfo();
        String devId = DeviceUtils.getDeviceId(getApplicationContext());
        try {
            // If the channel lookup throws NameNotFoundException, the request is never sent and
            // the user sees no message.
            String channel = AppUtils.getAppChannel(getApplicationContext());
            // Weight, height and gender are resent from the cached profile with the new nickname,
            // and the other string fields are sent empty.
            UserApi2.getInstance().updateUserInfo(nickname, "", "", userInfo.weight, userInfo.height, userInfo.gender,
                    "", UserProfile.getInstance().getNetToken(), channel, devId, new StringCallback() {
                        @Override
                        public void onFailure(Call call, Exception e, int i) {
                            // onPositive finishes the activity right after starting this request,
                            // so this check decides whether any toast or database update still
                            // happens when the reply arrives.
                            if (isFinished) return;
                            toast(getString(R.string.update_false));
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            if (isFinished) return;
                            if (TextUtils.isEmpty(response)) {
                                toast(getString(R.string.update_false));
                                return;
                            }
                            // A reply not wrapped in braces is dropped silently, with no toast.
                            if (!response.startsWith("{") || !response.endsWith("}")) return;
                            try {
                                JSONObject object = new JSONObject(response);
                                // getInt throws JSONException when "code" is missing or not a
                                // number, which the catch below reports as a failed update.
                                int ret = object.getInt("code");
                                if (ret == 0) {
                                    toast(getString(R.string.update_true));
                                    // The local account row, keyed by the user id as a string,
                                    // changes only after the server confirms with code 0.
                                    RidingDatabaseManager.getInstance().updateAccountNickname(String.valueOf(userInfo.userId),nickname);
                                } else {
                                    toast(getString(R.string.update_false));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                toast(getString(R.string.update_false));
                            }
                        }
                    });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected void showConfirmDialog() {
        CommAlertDialog alertDialog = CommAlertDialog.newInstance(null);
        alertDialog.setMessage(getString(R.string.Are_you_sure_update_nickname));
        alertDialog.setListener(new CommAlertDialog.AlertButtonListener() {
            @Override
            public void onNegative() {
                // Cancelling the dialog also closes the screen and discards the typed nickname.
                InfoChangeActivity.this.finish();
            }

            @Override
            public void onPositive() {
                updateNickname();
                // Posted at once with the locally typed nickname, without waiting for the server's
                // result, so listeners see the new name even if the update later fails.
                RxEvent rxEvent = new UpdateAccountEvent(nickname);
                rxEvent.code = 0;
                RxBus.getInstance().postObj(rxEvent);
                InfoChangeActivity.this.finish();
            }
        });
        alertDialog.show(getSupportFragmentManager(), "CommAlertDialog");
    }

    @Override
    protected void initBar() {
        super.initBar();
        ImageView barLeftImg = customFindViewById(R.id.top_bar_left_iv);
        barLeftImg.setImageResource(R.drawable.left_back_icon);
        barLeftImg.setOnClickListener(this);
        TextView barTitle = customFindViewById(R.id.top_bar_title_tv);
        barTitle.setText(getString(R.string.nickname));

        rightButton = customFindViewById(R.id.top_bar_right_iv);
        rightButton.setImageResource(R.drawable.emergency_confirm_selector);
        rightButton.setOnClickListener(this);
        // Disabled until the watcher sees non-empty text, so an empty nickname cannot be
        // confirmed.
        rightButton.setEnabled(false);
    }

    @Override
    protected void initData() {
        super.initData();
        // Attached here rather than in initView, after nicknameEdit has been found.
        nicknameEdit.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initView() {
        super.initView();
        isTriggerExitAnim = true;
        clearButton = customFindViewById(R.id.me_nickname_dismiss_iv);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.INVISIBLE);
        nicknameEdit = customFindViewById(R.id.me_nickname_et);
        setNicknameHint();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the ids below are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.top_bar_left_iv:
                finish();
                break;
            case R.id.top_bar_right_iv:
                showConfirmDialog();
                break;
            case R.id.me_nickname_dismiss_iv:
                // Clearing the text fires the watcher, which sets nickname to "", hides the clear
                // icon and disables confirm.
                nicknameEdit.setText("");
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
        // Detaches the watcher that initData attached.
        nicknameEdit.removeTextChangedListener(textWatcher);
    }
}
