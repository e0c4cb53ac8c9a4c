/*
 * Runs a six-digit numeric keypad that joins a team channel with the typed code. Taps on the
 * 3-column grid keyboard go through onItemClick and appendDigit into inputBuffer, and
 * updateDigitViews mirrors the buffer into six placeholder/text slot pairs. The sixth digit goes
 * to createChannel, sometimes after a warning that the code is easy to guess. createChannel either
 * asks the presenter to join directly or starts a login whose result comes back as an RxBus event.
 * Presenter callbacks then close the loading dialog and either finish the activity or clear the
 * code.
 */
package com.melvivan.module.team;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import session.SessionManager;

import com.melvivan.commondialog.PromptAlertDialogBuilder;
import com.melvivan.module.adpater.TeamVerifyAdapter;
import com.melvivan.module.base.BaseFragment;
import com.melvivan.rxbus.RxBus;
import com.melvivan.rxbus.event.AccountEvent;
import com.melvivan.rxbus.event.RxEvent;
import com.melvivan.rxbus.event.TeamEvent;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.melvivan.widget.itemdecoration.DividerGridItemDecoration;
import com.elnoto.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import login.AccountLoginState;
import login.ChannelLoginState;
import login.LoginManager;

import java.util.ArrayList;
import java.util.List;

import utils.AccountInfoUtils;
import utils.Logger;
import utils.NetworkUtils;
import utils.PasswordUtils;
import utils.PromptUtils;

import teamverify.TeamVerifyPresenter;
import teamverify.TeamVerifyView;

/**
 * 队伍频道验证
 */
public class JoinTeamVerifyFragment extends BaseFragment implements TeamVerifyAdapter.OnItemClickListener, TeamVerifyView {
    private Logger logger = new Logger("JoinTeamVerifyFragment");
    //密码区域
    private ImageView digitImage1;
    private ImageView  digitImage2;
    private ImageView digitImage3;
    private ImageView  digitImage4;
    private ImageView digitImage5;
    private ImageView  digitImage6;
    /**
     * Each slot is an ImageView placeholder plus a TextView; updateDigitViews shows exactly one of
     * each pair, depending on whether the buffer has reached that slot.
     */
    private TextView digitText1;
    private TextView  digitText2;
    private TextView  digitText3;
    private TextView  digitText4;
    private TextView  digitText5;
    private TextView  digitText6;
    //数字区域
    private RecyclerView keyboardRecyclerView;
    /**
     * Labels for the 12 keyboard cells, filled once in initData and cleared and nulled in
     * onDestroy.
     */
    private List<String> keyNumbers = new ArrayList<>(12);
    /**
     * Created on the first digit and kept at six characters or fewer by the check in onItemClick;
     * null before that and after onDestroy.
     */
    private StringBuilder inputBuffer;
    private TeamVerifyPresenter presenter;
    /**
     * Only the dialog referenced here can be closed by dismissLoadingDialog; each
     * showLoadingDialog call replaces the reference with a new instance.
     */
    private LoadingDialogFragment loadingDialog;

    //登录成功后再使用的频道码
    private String pendingCode;

    /**
     * With null args, setArguments is skipped and the fragment has no arguments bundle.
     */
    public static JoinTeamVerifyFragment newInstance(Bundle args){
        JoinTeamVerifyFragment joinTeamVerifyFragment = new JoinTeamVerifyFragment();
        if(args!=null){
            joinTeamVerifyFragment.setArguments(args);
        }
        return joinTeamVerifyFragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_join_team_verify;
    }
    @Override
    protected void bindViews() {
        keyboardRecyclerView = (RecyclerView) findViewById(R.id
                .frag_join_team_virtual_keyboard_rv);

        digitImage1 = (ImageView) findViewById(R.id.join_team_verify_num_1_iv);
        digitImage2 = (ImageView) findViewById(R.id.join_team_verify_num_2_iv);
        digitImage3 = (ImageView) findViewById(R.id.join_team_verify_num_3_iv);
        digitImage4 = (ImageView) findViewById(R.id.join_team_verify_num_4_iv);
        digitImage5 = (ImageView) findViewById(R.id.join_team_verify_num_5_iv);
        digitImage6 = (ImageView) findViewById(R.id.join_team_verify_num_6_iv);

        digitText1 = (TextView) findViewById(R.id.join_team_verify_num_1_tv);
        digitText2 = (TextView) findViewById(R.id.join_team_verify_num_2_tv);
        digitText3 = (TextView) findViewById(R.id.join_team_verify_num_3_tv);
        digitText4 = (TextView) findViewById(R.id.join_team_verify_num_4_tv);
        digitText5 = (TextView) findViewById(R.id.join_team_verify_num_5_tv);
        digitText6 = (TextView) findViewById(R.id.join_team_verify_num_6_tv);
    }

    @Override
    protected void initData() {
        registerRxEvents();
        // Index i gets label i+1, so cells 0–8 read "1"–"9" and cell 10 reads "11"; cells 9 and 11
        // are blank. onItemClick replaces the value of cell 10 with "0".
        for (int i = 0; i < 12; i++) {
            if (i == 9 || i == 11) {
                keyNumbers.add("");
            } else {
                keyNumbers.add(String.valueOf(i + 1));
            }
        }
        presenter = new TeamVerifyPresenter();
        presenter.attachView(this);
        TeamVerifyAdapter items = new TeamVerifyAdapter(keyNumbers, getContext().getApplicationContext());
        items.setOnItemClickListener(this);
        // With 3 columns the 12 cells form 4 rows: 1-3, 4-6, 7-9, then blank, zero key, backspace.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3,
                RecyclerView.VERTICAL, false);
        keyboardRecyclerView.setLayoutManager(gridLayoutManager);
        keyboardRecyclerView.addItemDecoration(new DividerGridItemDecoration(getContext()));
        keyboardRecyclerView.setAdapter(items);
    }
    private void registerRxEvents() {
        // Only an AccountEvent with type 3 is handled. Code -1 reports a failed login. Code 1
        // resumes the join with pendingCode, which createChannel saved before starting the login.
        disposable = RxBus.getInstance()
                .toObservable(RxEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<RxEvent>() {
                    @Override
                    public void accept(RxEvent rxEvent) throws Exception {
                        if(rxEvent instanceof AccountEvent && ((AccountEvent) rxEvent).type == 3){
                            switch (rxEvent.code){
                                case -1:
                                    dismissLoadingDialog();
                                    showMessageDialog(getString(R.string.login_fail), null);
                                    break;
                                case 1:
                                    dismissLoadingDialog();
                                    // Closes the dialog from the login step and opens a fresh one
                                    // that covers the join request.
                                    showLoadingDialog();
                                    presenter.loginAndJoinChannel(pendingCode);
                                    break;
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged; under RxJava an error ends the subscription, so
                        // later login events are no longer received.
                        logger.debug("throwable ==" + throwable.getMessage());
                    }
                });
    }

    @Override
    public void onItemClick(int position, String value) {
        logger.debug("onItemClick====" + position + "; value ==" + value);
        // Position 9 is the blank cell and does nothing. Position 10 sends "0" whatever label the
        // adapter passed.
        if (position == 9) {
            return;
        } else if (position == 10) {
            value = "0";
        } else if (position == 11) {
            // Backspace does not return here. It goes on to the length check and appendDigit,
            // whose updateDigitViews call redraws the slots after the deletion.
            if (inputBuffer != null && inputBuffer.length() > 0) {
                inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            }
        }
        // After six digits every key except backspace is ignored, because backspace shortens the
        // buffer before this check.
        if (inputBuffer != null && inputBuffer.length() == 6) {
            return;
        }
        appendDigit(value);
    }

    private void appendDigit(String value) {
        // Lazily created, so a first tap, or a backspace on a null buffer, starts an empty
        // builder.
        if (inputBuffer == null) {
            inputBuffer = new StringBuilder();
        }
        inputBuffer.append(value);
        updateDigitViews();
    }

    private void updateDigitViews() {
        // Resetting first returns slots past the current length to their placeholder; after a
        // backspace from 4 digits to 3, slot 4 shows the image again.
        resetDigitViews();
        if (inputBuffer != null && inputBuffer.length() > 0) {
            for (int i = 0; i < inputBuffer.length(); i++) {
                TextView textView = null;
                switch (i) {
                    case 0:
                        digitImage1.setVisibility(View.GONE);
                        digitText1.setVisibility(View.VISIBLE);
                        textView = digitText1;
                        break;
                    case 1:
                        digitImage2.setVisibility(View.GONE);
                        digitText2.setVisibility(View.VISIBLE);
                        textView = digitText2;
                        break;
                    case 2:
                        digitImage3.setVisibility(View.GONE);
                        digitText3.setVisibility(View.VISIBLE);
                        textView = digitText3;
                        break;
                    case 3:
                        digitImage4.setVisibility(View.GONE);
                        digitText4.setVisibility(View.VISIBLE);
                        textView = digitText4;
                        break;
                    case 4:
                        digitImage5.setVisibility(View.GONE);
                        digitText5.setVisibility(View.VISIBLE);
                        textView = digitText5;
                        break;
                    case 5:
                        digitImage6.setVisibility(View.GONE);
                        digitText6.setVisibility(View.VISIBLE);
                        textView = digitText6;
                        break;
                }
                // Slot i shows the single character at index i of the buffer.
                if(textView!=null)textView.setText(inputBuffer.substring(i, i + 1));
            }
            // A full buffer is only reached by appending the sixth digit, so a code is submitted
            // once each time the length reaches six.
            if (inputBuffer != null && inputBuffer.length() == 6) {
                String password = inputBuffer.toString();
                if (isEasyPassword(password)) {
                    // The dialog cannot be cancelled and has only a confirm button, so an easy
                    // code is still submitted once the user acknowledges the warning.
                    new PromptAlertDialogBuilder(getActivity())
                            .setCancelable(false).setTitle(getString(R.string.num_easy))
                            .setPositiveButton(R.string.confirm, (dialog, which) -> onEasyPasswordConfirmed(password, dialog, which))
                            .show();
                } else {
                    createChannel(password);
                }
            }
        }
    }

    /**
     * Dismisses the warning before submitting, so it does not stay open behind the loading dialog.
     */
    private void onEasyPasswordConfirmed(String password, DialogInterface d, int w ){
        d.dismiss();
        createChannel(password);
    }

    private void resetDigitViews() {
        // Puts every slot back to the placeholder drawable and hides all text views.
        digitImage1.setImageResource(R.drawable.join_team_num_bg);
        digitImage1.setVisibility(View.VISIBLE);
        digitText1.setVisibility(View.GONE);
        digitImage2.setImageResource(R.drawable.join_team_num_bg);
        digitImage2.setVisibility(View.VISIBLE);
        digitText2.setVisibility(View.GONE);
        digitImage3.setImageResource(R.drawable.join_team_num_bg);
        digitImage3.setVisibility(View.VISIBLE);
        digitText3.setVisibility(View.GONE);
        digitImage4.setImageResource(R.drawable.join_team_num_bg);
        digitImage4.setVisibility(View.VISIBLE);
        digitText4.setVisibility(View.GONE);
        digitImage5.setImageResource(R.drawable.join_team_num_bg);
        digitImage5.setVisibility(View.VISIBLE);
        digitText5.setVisibility(View.GONE);
        digitImage6.setImageResource(R.drawable.join_team_num_bg);
        digitImage6.setVisibility(View.VISIBLE);
        digitText6.setVisibility(View.GONE);
    }

    // 相邻数字相同或相差1（相同之后不能再出现相差1）时视为过于简单
    private boolean isEasyPassword(String pwd) {
        // Walks adjacent pairs. An equal pair sets moreThan1. A step of ±1 is allowed only while
        // no equal pair has been seen. Any other pair returns false. So "123456", "654321",
        // "121212" and "111111" are easy, and "123333" is easy because the equal pairs come after
        // the steps. "112233" is not easy: after "11" the step 1→2 fails. The string must be
        // non-empty; it is only called with six digits.
        char charAt = pwd.charAt(0);
        boolean moreThan1 = false;
        boolean diffLess1 = false;
        int length = pwd.length();
        for (int k = 1; k < length; k++) {
            char tmp = pwd.charAt(k);
            if (charAt == tmp) {
                moreThan1 = true;
            } else if ((Math.abs(tmp - charAt) == 1) && !moreThan1) {
                diffLess1 = true;
            } else {
                return false;
            }
            charAt = tmp;
        }
        return moreThan1 || diffLess1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the presenter so later results do not reach this view, then drops the buffer
        // and key labels.
        presenter.detachView();
        if (inputBuffer != null) {
            inputBuffer.delete(0, inputBuffer.length());
            inputBuffer = null;
        }
        if (keyNumbers != null) {
            keyNumbers.clear();
            keyNumbers = null;
        }
    }

    /**
     * No network leaves the six-digit buffer full, so the keypad stays blocked until backspace.
     * Otherwise there are three paths: already in the channel session, call joinChannel; logged
     * into the account only, call loginAndJoinChannel; logged into neither, log in first and let
     * the RxBus handler finish with pendingCode.
     */
    private void createChannel(String channel) {
        logger.debug("创建频道 ==" + channel);
        if (!NetworkUtils.isNetworkConnected(getContext().getApplicationContext())) {
            showMessageDialog(getString(R.string.net_is_not_open), null);
            return;
        }
        if (ChannelLoginState.getInstance().isLoggedIn()) {
            showLoadingDialog();
            presenter.joinChannel(channel);
        } else {
            pendingCode = channel;
            if (!AccountLoginState.getInstance().isLoggedIn()) {
                // 先登录，登录结果通过 RxBus 回调后再加入频道
                try {
                    showLoadingDialog();
                    String account = AccountInfoUtils.getAccount(getContext().getApplicationContext());
                    String password = PasswordUtils.getPassword(getContext().getApplicationContext());
                    // The session is prepared before login. The outcome arrives asynchronously as
                    // an AccountEvent, not as a return value.
                    SessionManager.getInstance().prepare();
                    LoginManager.getInstance().login(account, password);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                showLoadingDialog();
                presenter.loginAndJoinChannel(channel);
            }
        }
    }

    public void showLoadingDialog() {
        // Builds a new cancelable instance on each call and shows it under a fixed tag.
        loadingDialog = LoadingDialogFragment.newInstance(null);
        loadingDialog.setCancelable(true);
        loadingDialog.show(getFragmentManager(), "LoadingDialogFragment");
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onTeamJoined() {
        dismissLoadingDialog();
        // finish() does not stop this method, so the TeamEvent with code 2 is still posted after
        // the activity is asked to close.
        RxEvent resultEvent = new TeamEvent();
       getActivity().finish();
        resultEvent.code = 2;
        RxBus.getInstance().postObj(resultEvent);
    }
    @Override
    public void onChatRoomError(int type) {
        // Any error clears the typed code and slots so the user has to enter all six digits again.
        dismissLoadingDialog();
        if (inputBuffer != null) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        resetDigitViews();
        boolean shown = false;
        String msg = null;
        // 408 and 1000 show the login-failure prompt through the listener variant with an empty
        // click handler. 200 and 100 map to join and create failures. Any other type shows
        // nothing.
        if (type == 408 || type == 1000) {
            showMessageDialog(getString(R.string.login_fail), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            shown = true;
        } else if (type == 200) {
            msg = getString(R.string.enter_chat_room_fail);
        } else if (type == 100) {
            msg = getString(R.string.create_chat_room_fail);
        }
        if (!shown && !TextUtils.isEmpty(msg)) {
            showMessageDialog(msg, null);
        }
    }

    private void showMessageDialog(String msg, DialogInterface
            .OnClickListener listener) {
        // A null listener selects the plain prompt; otherwise the click listener is passed on to
        // PromptUtils.
        if (listener == null) {
            PromptUtils.showPrompt(getActivity(), msg);
        } else {
            PromptUtils.showPromptWithListener(getActivity(),
                    msg, listener);
        }
    }
}
