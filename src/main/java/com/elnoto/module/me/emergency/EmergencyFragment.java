/*
 * Shows the current user's emergency contacts in a list, or an empty-state image and hint when
 * there are none. initData loads the saved contacts on a private HandlerThread and posts the
 * result back to the main thread, which owns the contacts list the adapter displays. Adding and
 * editing both open EmergencyActivity with request code 200, and an OK result rebuilds the list
 * from SosManager's current contacts. Deleting asks for confirmation, sends the remaining contacts
 * to SosManager, and removes the entry locally only when that update succeeds. onDestroy clears
 * both handlers, stops the worker thread and releases SosManager.
 */
package com.elnoto.module.me.emergency;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvivan.utils.AppUtils;
import com.melvivan.utils.DeviceUtils;
import com.melvivan.utils.Logger;
import com.melvivan.widget.dialog.CommAlertDialog;
import com.melvivan.widget.dialog.LoadingDialogFragment;
import com.elnoto.R;
import com.elnoto.engine.user.SosManager;
import com.elnoto.engine.user.UserManager;
import com.elnoto.entities.EmergencyBean;
import com.elnoto.module.adpater.EmergencyAdapter;
import com.elnoto.module.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class EmergencyFragment extends BaseFragment implements EmergencyAdapter.OnEmergencyItemClickListener{
    Logger log = new Logger("EmergencyFragment");
    /**
     * Created with the looper of the thread that constructs the fragment and used to bring worker
     * results back to the UI; onDestroy sets it to null so the load task can tell it should not
     * post.
     */
    Handler mainHandler = new Handler();
    private HandlerThread workThread;
    private Handler workHandler;
    private RecyclerView emergencyList;
    private ImageView emergencyImage;
    private TextView noEmergencyHint;
    EmergencyAdapter adapter;
    LoadingDialogFragment loadingDialog;
    /**
     * Changed only in place (clear, addAll, remove) after initData creates it, and always followed
     * by notifyDataSetChanged on the main thread.
     */
    List<EmergencyBean> contacts;


    public static EmergencyFragment newInstance() {
        return new EmergencyFragment();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_emergency;
    }

    @Override
    protected final void initViews() {
        emergencyList = (RecyclerView) findView(R.id.emergency_item_container);
        emergencyImage = (ImageView) findView(R.id.emergency_iv);
        noEmergencyHint = (TextView) findView(R.id.no_emergency_hint_tv);
        emergencyList.setLayoutManager(new LinearLayoutManager(getContext().getApplicationContext()));
    }

    @Override
    protected final void initData() {
        contacts = new ArrayList<>();
        adapter = new EmergencyAdapter(getContext(), contacts);
        emergencyList.setAdapter(adapter);
        adapter.setOnEmergencyItemClickListener(this);
        // A dedicated looper thread keeps the contact load off the main thread; onDestroy quits
        // it.
        workThread = new HandlerThread("HandlerThread");
        workThread.start();
        workHandler = new Handler(workThread.getLooper());
        // Read on the main thread before posting, so the worker task captures this value instead
        // of querying UserManager itself.
        String userId = UserManager.getInstance().getUserId();
        // load the saved contacts off the main thread
        workHandler.post(() -> {
            List<EmergencyBean> sosContacts = SosManager.getInstance().loadContacts(userId);
            log.debug("initData ==========================sos contacts ==" + sosContacts);
            // Copying the field into a local and checking it for null lets the task stop quietly
            // if onDestroy has already cleared mainHandler.
            Handler handler = mainHandler;
            if (handler == null) {
                return;
            }
            handler.post(() -> {
                // A null or empty result, e.g. a user with no saved contacts, leaves the list
                // untouched and shows the empty-state views instead.
                if (sosContacts != null && sosContacts.size() > 0) {
                    contacts.clear();
                    contacts.addAll(sosContacts);
                    adapter.notifyDataSetChanged();
                    showList();
                } else {
                    showEmptyHint();
                }
            });
        });
    }

    /**
     * Only one state is visible at a time: either the list, or the image together with the hint.
     */
    final void showList(){
        emergencyList.setVisibility(View.VISIBLE);
        emergencyImage.setVisibility(View.GONE);
        noEmergencyHint.setVisibility(View.GONE);
    }

    final void showEmptyHint(){
        emergencyList.setVisibility(View.GONE);
        emergencyImage.setVisibility(View.VISIBLE);
        noEmergencyHint.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onItemClick(int index) {
        // Guards against a stale index, e.g. a click for index 1 arriving after the list shrank
        // from 2 entries to 1.
        if (index < 0 || index >= contacts.size()) {
            return;
        }
        EmergencyBean contact = contacts.get(index);
        Intent intent = new Intent(getContext(), EmergencyActivity.class);
        // onAddClick sends the same action value but no contact, so the two requests differ only
        // in whether KEY_EMERGENCY_BEAN is present.
        intent.putExtra("KEY_ACTION", 2);
        intent.putExtra("KEY_EMERGENCY_BEAN", contact);
        // Request code 200 is the only one onActivityResult reacts to.
        startActivityForResult(intent, 200);
    }


    @Override
    public final void onDelete(final int position) {
        CommAlertDialog dialog = CommAlertDialog.newInstance();
        dialog.setMessage(getString(R.string.del_emergency_hint));
        dialog.setOnConfirmListener(() -> {
            dialog.dismissAllowingStateLoss();
            // The position is checked again on confirm because the list may have changed while the
            // dialog was open.
            if (position >= 0 && position < contacts.size()) {
                deleteContact(contacts.get(position));
            }
        });
        dialog.show(getFragmentManager(),"CommAlertDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, or a result other than OK, leaves the list as it was.
        if (requestCode == 200 && Activity.RESULT_OK == resultCode) {
            contacts.clear();
            // Rebuilds from SosManager's current contacts rather than reloading from storage, then
            // mirrors whether any remain into the has-emergency flag.
            List<EmergencyBean> sosContacts = SosManager.getInstance().getContacts();
            if (sosContacts.size() > 0) {
                contacts.addAll(sosContacts);
            }
            adapter.notifyDataSetChanged();
            if(contacts.size() <= 0){
                showEmptyHint();
                SosManager.getInstance().setHasEmergency(false);
            }else {
                showList();
                SosManager.getInstance().setHasEmergency(true);
            }
        }
    }

    /**
     * The null check and reset make a second call do nothing.
     */
    final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    public final void onAddClick(){
        // At most three contacts: with 3 already listed, the add screen is not opened and a toast
        // is shown instead.
        if (contacts != null && contacts.size()>= 3){
            showToast(getString(R.string.more_than_three_emergency));
            return;
        }
        Intent intent = new Intent(getContext(), EmergencyActivity.class);
        intent.putExtra("KEY_ACTION", 2);
        startActivityForResult(intent, 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping queued callbacks stops pending UI updates from running after destroy, and
        // nulling the field makes a still-running load task return early.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;
        workHandler.removeCallbacksAndMessages(null);
        workHandler = null;
        // quitSafely lets messages that are already due finish before the looper stops.
        workThread.quitSafely();
        workThread = null;
        SosManager.getInstance().release();
    }

    private void deleteContact(EmergencyBean bean) {
        loadingDialog = LoadingDialogFragment.newInstance();
        loadingDialog.setCancelable(false);
        loadingDialog.show(getFragmentManager(), "LoadingDialogFragment");
        try {
            String token = UserManager.getInstance().getToken();
            String appVersion = AppUtils.getVersionName(getContext().getApplicationContext());
            String phoneType = DeviceUtils.getPhoneType(getContext().getApplicationContext());
            // Builds the list SosManager should keep: a copy of contacts minus the deleted entry
            // (matched by equals), so the displayed list stays intact until the update succeeds.
            List<EmergencyBean> remaining = new ArrayList<>();
            for (EmergencyBean item : contacts) {
                remaining.add(item);
            }
            remaining.remove(bean);
            SosManager.getInstance().updateContacts(remaining, token, appVersion, phoneType,
                    new SosManager.OnSosContactChangeListener() {
                        @Override
                        public void onAdd() {
                            dismissLoading();
                            // onAdd is the success callback here: only now is the entry removed
                            // locally and, if it was the last one, the empty state and flag
                            // updated.
                            contacts.remove(bean);
                            adapter.notifyDataSetChanged();
                            if (contacts.size() <= 0) {
                                showEmptyHint();
                                SosManager.getInstance().setHasEmergency(false);
                            }
                        }

                        @Override
                        public void onFail(String errMsg) {
                            // On failure the local list is left unchanged, so the screen still
                            // shows every contact it showed before.
                            dismissLoading();
                            showToast(getString(R.string.del_fail));
                        }
                    });
        } catch (Exception e) {
            // Any exception while reading the token, version or phone type, or from
            // updateContacts, dismisses the loading dialog and shows the same failure toast.
            e.printStackTrace();
            dismissLoading();
            showToast(getString(R.string.del_fail));
        }
    }


}
