/*
 * Drives a six-character join code entered on an on-screen keypad and submits it to join a team.
 * Key taps from TeamVerifyAdapter arrive in onNumberClick, which edits inputBuffer, then
 * submitCodeIfComplete redraws the six slots. At exactly six characters it checks the network and
 * login, then either asks JoinTeamPresenter to join or starts a login and keeps the code in
 * pendingCode. The presenter answers through onJoinSuccess or onJoinError, and both close the
 * loading dialog that was opened before the request.
 */
package com.elnoto.module.team;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivan.commondialog.PromptAlertDialogBuilder;
import com.melvivan.rxbus.RxBus;
import com.melvivan.utils.AppUtils;
import com.melvivan.utils.DeviceUtils;
import com.melvivan.utils.Logger;
import com.melvivan.utils.NetworkUtils;
import com.melvivan.utils.ToastUtils;
import com.melvivan.widget.DividerGridItemDecoration;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;
import com.elnoto.engine.user.UserEngine;
import com.elnoto.engine.user.UserLoginManager;
import com.elnoto.engine.user.UserManager;
import com.elnoto.module.adpater.TeamVerifyAdapter;
import com.elnoto.module.base.BaseFragment;
import com.elnoto.module.team.presenter.JoinTeamPresenter;
import com.elnoto.module.team.presenter.TeamVerifyListener;
import com.elnoto.rxbus.event.RxEvent;
import com.elnoto.rxbus.event.TeamEvent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 加入团队fragment
 */

public class JoinTeamVerifyFragment extends BaseFragment implements TeamVerifyAdapter.OnNumberClickListener, TeamVerifyListener{

    private RecyclerView keyboardRecycler;
    Logger logger=new Logger("JoinTeamVerifyFragment");
    /**
     * Twelve keypad labels filled in initData, one per grid cell, read by the adapter by position.
     */
    private List<String> keyLabels = new ArrayList<>(12);
    private ImageView num1Icon;
    private ImageView num2Icon;
    private ImageView num3Icon;
    private ImageView num4Icon;
    private ImageView num5Icon;
    private ImageView num6Icon;
    private TextView num1Text;
    private TextView num2Text;
    private TextView num3Text;
    private TextView num4Text;
    private TextView num5Text;
    private TextView num6Text;
    /**
     * Created on the first key tap, so it is null until then and again after onDestroy; every read
     * checks for null.
     */
    private StringBuilder inputBuffer;
    JoinTeamPresenter joinPresenter;
    private LoadingDialogFragment loadingDialog;
    /**
     * Holds the finished code when UserManager reports no login, so the join can be sent once a
     * login exists.
     */
    String pendingCode;

    public static JoinTeamVerifyFragment newInstance() {
        JoinTeamVerifyFragment fragment = new JoinTeamVerifyFragment();
        return fragment;
    }
    @Override
    protected void initViews() {
        keyboardRecycler = (RecyclerView) findView(R.id.frag_join_team_virtual_keyboard_rv);
        // Each of the six slots is an icon placeholder and a text view in the same place; one of
        // the pair is visible at a time.
        num1Icon = (ImageView) findView(R.id.join_team_verify_num_1_iv);
        num2Icon = (ImageView) findView(R.id.join_team_verify_num_2_iv);
        num3Icon = (ImageView) findView(R.id.join_team_verify_num_3_iv);
        num4Icon = (ImageView) findView(R.id.join_team_verify_num_4_iv);
        num5Icon = (ImageView) findView(R.id.join_team_verify_num_5_iv);
        num6Icon = (ImageView) findView(R.id.join_team_verify_num_6_iv);
        num1Text = (TextView) findView(R.id.join_team_verify_num_1_tv);
        num2Text = (TextView) findView(R.id.join_team_verify_num_2_tv);
        num3Text = (TextView) findView(R.id.join_team_verify_num_3_tv);
        num4Text = (TextView) findView(R.id.join_team_verify_num_4_tv);
        num5Text = (TextView) findView(R.id.join_team_verify_num_5_tv);
        num6Text = (TextView) findView(R.id.join_team_verify_num_6_tv);
    }

    @Override
    protected void initData() {
        // Stored in disposable, this subscription gets RxEvent objects from the bus on the
        // main-thread scheduler and passes them to JoinTeamEventConsumer, with errors going to
        // JoinTeamErrorConsumer; both are given this fragment.
        disposable= RxBus.getInstance().toObservable(RxEvent.class).a(AndroidSchedulers.mainThread())
                .a(new JoinTeamEventConsumer(this),new JoinTeamErrorConsumer(this));
        // Positions 0 to 8 get labels "1" to "9", positions 9 and 11 get "", and position 10 gets
        // "11" from i + 1. onNumberClick replaces that value with "0" before using it.
        for (int i = 0; i < 12; i++) {
            if (i == 9 || i == 11) {
                keyLabels.add("");
            }else {
                keyLabels.add(String.valueOf(i + 1));
            }
        }
        joinPresenter=new JoinTeamPresenter();
        joinPresenter.setListener(this);
        TeamVerifyAdapter adapter = new TeamVerifyAdapter(keyLabels,getContext().getApplicationContext());
        adapter.setListener(this);
        // Three columns turn the twelve labels into four rows, so positions 9, 10 and 11 form the
        // bottom row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        keyboardRecycler.setLayoutManager(manager);
        keyboardRecycler.addItemDecoration(new DividerGridItemDecoration(getContext()));
        keyboardRecycler.setAdapter(adapter);
    }
    /**
     * 显示信息提示
     */
    private void showMessage(String msg, DialogInterface.OnClickListener onClickListener) {
        // A null listener means a plain toast and no dialog. Any non-null listener gets a modal
        // dialog with a single OK button that runs it.
        if(onClickListener==null) {
            ToastUtils.show(getActivity(),msg);
            return;
        }
        FragmentActivity activity = getActivity();
        // getActivity is null once the fragment is detached, and then no dialog is shown.
        if (activity != null) {
            PromptAlertDialogBuilder builder = new PromptAlertDialogBuilder(activity);
            builder.setTitle("");
            // The listener is never null on this path, so the dialog is always not cancelable and
            // must be closed with OK.
            builder.setCancelable(onClickListener == null ? true : false);
            builder.setMessage(msg);
            builder.setPositiveButton(android.R.string.ok, onClickListener);
            builder.show();
        }
    }
    @Override
    public void onNumberClick(int position, String value) {
        logger.debug("onItemClick====" + position + "; value ==" + value);
        // Position 9 does nothing, position 10 enters "0" and position 11 deletes the last
        // character.
        if (position == 9) { //非法键盘
            return;
        } else if (position == 10) {
            value = "0";
        } else if (position == 11) { //删除
            // A delete does not return. Control falls through to append value as it was passed and
            // to redraw, so the slots show the shorter buffer.
            if(inputBuffer!=null&&inputBuffer.length()>0) {
                inputBuffer.deleteCharAt(inputBuffer.length()-1);
            }
        }
        // Six characters is the cap, and further taps are ignored. A delete comes before this
        // check, so "123456" becomes "12345", which passes and is redrawn.
        if(inputBuffer!=null&&inputBuffer.length()==6) {
            return;
        }

        if(inputBuffer==null) inputBuffer=new StringBuilder();
        inputBuffer.append(value);
        submitCodeIfComplete();
    }
    /**
     * 当输入完成时，自动提交输入数据
     */
    private void submitCodeIfComplete() {
        // Every slot is reset first, so slots past the current length go back to the placeholder
        // after a delete.
        resetNumberViews();
        if (inputBuffer != null && inputBuffer.length() > 0) {
            // Slot i + 1 swaps its icon for text showing character i. For example, "407" fills the
            // first three slots and leaves three placeholders.
            for (int i = 0, count = inputBuffer.length(); i < count; i++) {
                TextView currNumTv = null;
                switch (i) {
                    case 0:
                        num1Icon.setVisibility(View.GONE);
                        num1Text.setVisibility(View.VISIBLE);
                        currNumTv = num1Text;
                        break;
                    case 1:
                        num2Icon.setVisibility(View.GONE);
                        num2Text.setVisibility(View.VISIBLE);
                        currNumTv = num2Text;
                        break;
                    case 2:
                        num3Icon.setVisibility(View.GONE);
                        num3Text.setVisibility(View.VISIBLE);
                        currNumTv = num3Text;
                        break;
                    case 3:
                        num4Icon.setVisibility(View.GONE);
                        num4Text.setVisibility(View.VISIBLE);
                        currNumTv = num4Text;
                        break;
                    case 4:
                        num5Icon.setVisibility(View.GONE);
                        num5Text.setVisibility(View.VISIBLE);
                        currNumTv = num5Text;
                        break;
                    case 5:
                        num6Icon.setVisibility(View.GONE);
                        num6Text.setVisibility(View.VISIBLE);
                        currNumTv = num6Text;
                        break;
                }
                // Stays null for any index past 5, so no slot is written for it.
                if (currNumTv != null) {
                    currNumTv.setText(inputBuffer.substring(i, i + 1));
                }
            }
            //开始创建频道
            if (inputBuffer != null && inputBuffer.length() == 6) {
                logger.debug("创建频道 ==" + inputBuffer.toString());
                String code=inputBuffer.toString();

                // With no network, a toast is shown and the buffer stays at six characters. More
                // digits are then ignored until one is deleted.
                if (!NetworkUtils.isNetworkAvailable(getContext().getApplicationContext())) {
                    showMessage(getString(R.string.net_is_not_open),null);
                    return;
                }
                // A login known to UserManager lets the code go straight to requestJoin.
                if(UserManager.getInstance().isLogin()){
                    //发送网络请求
                    showLoading();
                    joinPresenter.requestJoin(code);
                }else {
                    this.pendingCode=code;
                    // If UserLoginManager has no login either, a device login is started with the
                    // device id and channel, and no join is sent here. Otherwise
                    // requestPendingJoin sends the stored code.
                    if(!UserLoginManager.getInstance().isLogin()) {
                        try {
                            //用户没登录,先登录
                            showLoading();
                            String deviceId = DeviceUtils.getDeviceId(getContext().getApplicationContext());
                            String channelId = AppUtils.getChannel(getContext().getApplicationContext());
                            UserEngine.getInstance().login(deviceId,channelId);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }else {
                        //用户已经登录了
                        showLoading();
                        //发送网络请求
                        joinPresenter.requestPendingJoin(pendingCode);
                    }
                }
            }
        }
    }
    /**
     * 重置显示信息
     */
    private void resetNumberViews() {
        // Each slot gets back its placeholder drawable and hides its text. This runs before every
        // redraw and after a failed join.
        num1Icon.setImageResource(R.drawable.join_team_num_bg);
        num1Icon.setVisibility(View.VISIBLE);
        num1Text.setVisibility(View.GONE);

        num2Icon.setImageResource(R.drawable.join_team_num_bg);
        num2Icon.setVisibility(View.VISIBLE);
        num2Text.setVisibility(View.GONE);

        num3Icon.setImageResource(R.drawable.join_team_num_bg);
        num3Icon.setVisibility(View.VISIBLE);
        num3Text.setVisibility(View.GONE);

        num4Icon.setImageResource(R.drawable.join_team_num_bg);
        num4Icon.setVisibility(View.VISIBLE);
        num4Text.setVisibility(View.GONE);

        num5Icon.setImageResource(R.drawable.join_team_num_bg);
        num5Icon.setVisibility(View.VISIBLE);
        num5Text.setVisibility(View.GONE);

        num6Icon.setImageResource(R.drawable.join_team_num_bg);
        num6Icon.setVisibility(View.VISIBLE);
        num6Text.setVisibility(View.GONE);
    }
    /**
     * 加载窗口
     * */
    private void showLoading() {
        // Each call creates a new dialog and overwrites the field, so dismissLoading closes only
        // the most recent one.
        loadingDialog = LoadingDialogFragment.newInstance();
        loadingDialog.setCancelable(true);
        loadingDialog.show(getFragmentManager(), "LoadingDialogFragment");
    }

    /**
     * 服务器交互异常
     * */
    @Override
    public void onJoinError(int serverCode) {
        // The buffer is emptied but kept, and all slots are reset, so the next tap starts a new
        // code.
        dismissLoading();
        if(inputBuffer!=null) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        resetNumberViews();
        String msg=null;

        // Codes 408 and 1000 show the login-failed dialog with LoginFailClickListener, which is
        // modal because a listener is given.
        if(serverCode==408||serverCode==1000) {
            //登录失败
            showMessage(getString(R.string.login_fail), new LoginFailClickListener(this));
            return;
        }
        // Code 200 means failing to enter the room and 100 means failing to create it. Any other
        // code, such as 500, leaves msg null, and TextUtils.isEmpty(null) is true, so nothing is
        // shown.
        if(serverCode==200) {
            msg = getString(R.string.enter_chat_room_fail);;
        }else if(serverCode==100) {
            msg = getString(R.string.create_chat_room_fail);;
        }

        if(!TextUtils.isEmpty(msg)) {
            showMessage(msg,null);
        }
    }
    /**
     * 关闭窗口
     * */
    final void dismissLoading() {
        // Setting the field to null after dismissing makes a second call do nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    /**
     * 加入成功
     * */
    @Override
    public void onJoinSuccess() {
        // The hosting activity is finished, then a TeamEvent with code 2 is posted on the bus for
        // listeners to update.
        dismissLoading();
        TeamEvent teamEvent=new TeamEvent();
        this.getActivity().finish();
        //关闭界面,通知更新
        teamEvent.code=2;
        RxBus.getInstance().postObj(teamEvent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_join_team_verify;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released, and the buffer and label list are cleared and set to null.
        joinPresenter.release();
        if(inputBuffer!=null) {
            inputBuffer.delete(0,inputBuffer.length());
            inputBuffer=null;
        }
        if(keyLabels!=null) {
            keyLabels.clear();
            keyLabels=null;
        }
    }
}
