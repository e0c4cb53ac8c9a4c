/*
 * Lets a logged-in user bind the connected scooter's serial number to the account, and lists bound
 * entries with a per-row delete. Bind and unbind are built as ScooterAuthApi requests and run as
 * RxJava Singles; a loading dialog is shown while subscribed. On success they edit the list from
 * ScManager.getAuthInfoList and refresh the adapter, which reads authInfos. Every subscription
 * goes into disposables, which is disposed in onDestroy, and each callback returns early once
 * isFinished is set. If the scooter is not yet authorized and the user is logged in, auth info is
 * fetched and the list refreshes when that LiveData reports true.
 */
package com.melvivan.module.device.scooter;

import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.ScooterAuthApi;
import com.melvivan.api.retrofit.model.ScooterAuthInfo;
import com.melvivan.api.retrofit.request.ScooterRequest;
import com.melvivan.model.HttpResp;
import com.melvivan.model.ScooterData;
import com.melvivan.module.base.BaseActivity;
import com.melvivan.module.me.LoginActivity;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;
import com.melvivan.widget.dialog.SLoadingDialogFragment;
import com.elnoto.R;

import io.reactivex.Single;

import app.user.UserProfile;

import java.util.List;

import app.util3.AndroidUtils;
import app.util3.DialogUtils;
import util.NetworkUtils;
import app.util3.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

/**
 * 车辆认证界面
 */
public class ScooterAuthActivity extends BaseActivity {
    //sn输入框
    private EditText snInput;
    //提交按钮
    private TextView submitButton;
    //认证信息列表适配器
    private AuthAdapter adapter;
    //认证列表
    private RecyclerView authList;
    //loading框
    private SLoadingDialogFragment loadingDialog;
    //订阅管理，界面销毁时统一释放
    private CompositeDisposable disposables;
    //认证信息集合
    private List<ScooterAuthInfo> authInfos;

    @Override
    protected int attachLayoutRes() {
        return R.layout.activity_scooter_auth;
    }

    @Override
    protected boolean isSetupToolbar() {
        return true;
    }

    @Override
    protected void initData() {
        // authInfos is what the adapter reads, so it is assigned before the adapter is created.
        // disposables must also exist before any bind or unbind and before onDestroy disposes it.
        authInfos = ScManager.getInstance().getAuthInfoList();
        disposables = new CompositeDisposable();
        submitButton.setOnClickListener(this);
        ScooterData scooterData = ScManager.getInstance().getScooter();
        if (scooterData != null) {
            // Prefilling with the connected scooter's serial lets the user submit directly;
            // bindDevice rejects any other serial.
            snInput.setText(scooterData.serialNum);
        }
        snInput.setKeyListener(new NumberKeyListener() {
            @NonNull
            @Override
            protected char[] getAcceptedChars() {
                // The 22 accepted characters are the digits 0-9 plus a-f and A-F. Any other typed
                // character is filtered out.
                char[] acceptedChars = new char[22];
                acceptedChars[0] = '0';
                acceptedChars[1] = '1';
                acceptedChars[2] = '2';
                acceptedChars[3] = '3';
                acceptedChars[4] = '4';
                acceptedChars[5] = '5';
                acceptedChars[6] = '6';
                acceptedChars[7] = '7';
                acceptedChars[8] = '8';
                acceptedChars[9] = '9';

                acceptedChars[10] = 'a';
                acceptedChars[11] = 'b';
                acceptedChars[12] = 'c';
                acceptedChars[13] = 'd';
                acceptedChars[14] = 'e';
                acceptedChars[15] = 'f';

                acceptedChars[16] = 'A';
                acceptedChars[17] = 'B';
                acceptedChars[18] = 'C';
                acceptedChars[19] = 'D';
                acceptedChars[20] = 'E';
                acceptedChars[21] = 'F';
                return acceptedChars;
            }

            @Override
            public int getInputType() {
                // A text input type keeps the letters a-f and A-F reachable on the soft keyboard,
                // while getAcceptedChars still filters what is entered.
                return InputType.TYPE_CLASS_TEXT;
            }
        });
        adapter = new AuthAdapter();
        authList.setAdapter(adapter);
        // The fetch runs only when not yet authorized and logged in; otherwise the list shows
        // whatever ScManager already holds.
        if (!ScManager.getInstance().isAuthorized() && UserProfile.getInstance().isLoggedIn()) {
            LiveData<Boolean> flagLive = ScManager.getInstance().fetchAuthInfo();
            flagLive.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(@Nullable Boolean loaded) {
                    // Null and false are ignored; only a true value triggers a refresh.
                    if (loaded != null && loaded) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setToolbarTitle(getString(R.string.scooter_cert_auth));
        setToolbarBackIcon(R.drawable.left_back_icon);
        snInput = customFindViewById(R.id.act_scooter_sn_edt);
        submitButton = customFindViewById(R.id.act_scooter_submit_tv);
        authList = customFindViewById(R.id.act_scooter_auth_rv);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are dropped, which avoids sending the same bind request twice.
        if (AndroidUtils.isFastDoubleClick()) {
            return;
        }
        if (v.getId() == R.id.act_scooter_submit_tv) {
            bindDevice();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing cancels pending bind and unbind subscriptions. This relies on initData having
        // created disposables.
        disposables.dispose();
    }

    /**
     * 绑定设备
     */
    private void bindDevice() {
        // A blank or whitespace-only serial returns silently, with no toast.
        String sn = snInput.getText().toString().trim();
        if (TextUtils.isEmpty(sn)) {
            return;
        }
        ScooterData scooterData = ScManager.getInstance().getScooter();
        // The serial must match the connected scooter, ignoring case, so "ab12" matches "AB12". No
        // scooter data counts as a mismatch.
        if (scooterData == null || !sn.equalsIgnoreCase(scooterData.serialNum)) {
            ToastUtils.show(getString(R.string.sn_error), getApplicationContext());
            return;
        }
        // Login is checked only after the serial matches, and a logged-out user is sent to
        // LoginActivity instead of binding.
        if (!UserProfile.getInstance().isLoggedIn()) {
            LoginActivity.start(this);
            return;
        }
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            ToastUtils.show(getString(R.string.net_is_not_open), getApplicationContext());
            return;
        }
        // The upper-cased serial is both sent and stored in the new list entry, so entries added
        // here are always upper case.
        final String upperSn = sn.toUpperCase();
        String deviceName = scooterData.deviceName;
        // When the scooter reports no device name, "LS" is sent and stored instead.
        if (deviceName == null) {
            deviceName = "LS";
        }
        ScooterRequest request = new ScooterAuthApi(CommHttp.getHttpHostV5()).getScooterRequest();
        request.withDeviceName(deviceName);
        request.withSn(upperSn);
        request.withToken(UserProfile.getInstance().getNetToken());

        final String finalDeviceName = deviceName;
        // Single.fromObservable emits the request's single response; an empty or multi-item source
        // arrives as an error in the Throwable consumer. Loading is shown on subscribe, before the
        // request completes.
        Disposable disposable = Single.fromObservable(request.bind())
                .compose(new GenericSchedulersSingleTransformer<HttpResp>())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable subscription) {
                        //显示loading
                        showLoading();
                    }
                })
                .subscribe(new Consumer<HttpResp>() {
                    @Override
                    public void accept(HttpResp resp) {
                        // isFinished stops any dialog or view work once the activity is finishing.
                        if (isFinished) {
                            return;
                        }
                        //隐藏loading
                        dismissLoading();
                        // A null response gets the generic failure toast and adds nothing.
                        if (resp == null) {
                            ToastUtils.show(getString(R.string.req_fail), getApplicationContext());
                        } else {
                            // Failure code 117 gets a message dialog with scooter_bind_fail; any
                            // other failure code gets the generic toast.
                            if (!resp.isSuccessful()) {
                                //error code 117
                                if (resp.getCode() == 117) {
                                    DialogUtils.createMessageDialog(ScooterAuthActivity.this, getString(R.string.scooter_bind_fail));
                                } else {
                                    ToastUtils.show(getString(R.string.req_fail), getApplicationContext());
                                }
                                return;
                            }
                            //新增
                            //清空
                            snInput.setText("");
                            // The new entry is built locally from the sent name and serial and the
                            // current user id, not from the response body.
                            ScooterAuthInfo info = new ScooterAuthInfo();
                            info.device_name = finalDeviceName;
                            info.device_sn = upperSn;
                            info.user_id = UserProfile.getInstance().getUserId();
                            List<ScooterAuthInfo> authInfoList = ScManager.getInstance().getAuthInfoList();
                            // contains uses ScooterAuthInfo.equals, so whether a repeat bind is
                            // treated as a duplicate depends on how that class defines equality.
                            if (!authInfoList.contains(info)) {
                                authInfoList.add(info);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Network errors hide loading and show the same generic failure toast as a
                        // null response.
                        if (isFinished) {
                            return;
                        }
                        //隐藏loading
                        dismissLoading();
                        ToastUtils.show(getString(R.string.req_fail), getApplicationContext());
                    }
                });
        // Adding the subscription lets onDestroy cancel it if the screen closes mid-request.
        disposables.add(disposable);
    }

    /**
     * 显示loading
     */
    private void showLoading() {
        // Overwrites loadingDialog; dismissLoading only reaches the instance stored here.
        loadingDialog = SLoadingDialogFragment.newInstance();
        loadingDialog.show(getSupportFragmentManager(), "SLoadingDialogFragment");
    }

    /**
     * 隐藏loading
     */
    private void dismissLoading() {
        // Clearing the field makes repeated dismiss calls harmless.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * 解绑车辆
     */
    private void unbindDevice(final String sn) {
        // Unbind checks the network before login, the reverse of the order in bindDevice.
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            ToastUtils.show(getString(R.string.net_is_not_open), getApplicationContext());
            return;
        }
        if (!UserProfile.getInstance().isLoggedIn()) {
            LoginActivity.start(this);
            return;
        }
        ScooterRequest request = new ScooterAuthApi(CommHttp.getHttpHostV5())
                .getScooterRequest();
        // Unbind sends only the serial and token, with no device name.
        request.withSn(sn);
        request.withToken(UserProfile.getInstance().getNetToken());
        Disposable disposable = Single.fromObservable(request.unbind())
                .compose(new GenericSchedulersSingleTransformer<HttpResp>())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable subscription) {
                        showLoading();
                    }
                }).subscribe(new Consumer<HttpResp>() {
                    @Override
                    public void accept(HttpResp resp) {
                        if (isFinished) {
                            return;
                        }
                        dismissLoading();
                        if (!resp.isSuccessful()) {
                            ToastUtils.show(getString(R.string.del_fail), ScooterAuthActivity.this);
                            return;
                        }
                        List<ScooterAuthInfo> infoList = ScManager.getInstance().getAuthInfoList();
                        // The probe carries only device_sn, so remove matches an entry only if
                        // ScooterAuthInfo.equals decides on the serial. The adapter refreshes only
                        // when something was removed.
                        ScooterAuthInfo info = new ScooterAuthInfo();
                        info.device_sn = sn;
                        if (infoList.remove(info)) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) {
                        if (isFinished) {
                            return;
                        }
                        dismissLoading();
                        ToastUtils.show(getString(R.string.del_fail), ScooterAuthActivity.this);
                    }
                });
        disposables.add(disposable);
    }

    /**
     * 删除绑定确认框
     */
    private void showDeleteConfirm(final String sn) {
        // Cancel only closes the dialog; confirm closes it and then starts the unbind for this
        // serial.
        DialogUtils.showConfirmDialog(this, getString(R.string.delete) + "?", getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                unbindDevice(sn);
            }
        });
    }

    /**
     * 认证信息列表适配器
     */
    private final class AuthAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_scooter_auth_layout, viewGroup, false);
            return new AuthViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
            final AuthViewHolder holder = (AuthViewHolder) viewHolder;
            // position indexes directly into authInfos, the same list whose size getItemCount
            // reports.
            final ScooterAuthInfo authInfo = authInfos.get(position);
            holder.nameTv.setText(authInfo.device_name);
            holder.snTv.setText(authInfo.device_sn);
            holder.deleteIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The serial is captured when the row is bound, so delete acts on the entry
                    // shown in that row.
                    showDeleteConfirm(authInfo.device_sn);
                }
            });
        }

        @Override
        public int getItemCount() {
            return authInfos.size();
        }
    }

    /**
     * Holds one row's name, serial and delete icon views, looked up once at inflation.
     */
    private static final class AuthViewHolder extends RecyclerView.ViewHolder {
        TextView nameTv;
        TextView snTv;
        ImageView deleteIv;

        AuthViewHolder(@NonNull View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.item_scooter_name_tv);
            snTv = itemView.findViewById(R.id.item_scooter_sn_tv);
            deleteIv = itemView.findViewById(R.id.act_scooter_del_iv);
        }
    }
}
