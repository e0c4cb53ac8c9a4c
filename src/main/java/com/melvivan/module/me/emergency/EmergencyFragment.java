/*
 * Lists the user's emergency contacts. It reads them from the riding database on a dedicated
 * HandlerThread and applies the results on the thread that created the fragment. Each load clears
 * and refills one shared list, hands it to EmergencyManager and switches between the list and the
 * empty-state views. Loads run from initData and from every onResume. When the edit screen returns
 * RESULT_OK for request 200, the list is refilled from EmergencyManager's copy. onDestroy clears
 * both handlers, stops the thread and clears EmergencyManager's contacts.
 */
package com.melvivan.module.me.emergency;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvivan.entities.EmergencyBean;
import com.melvivan.module.adpater.EmergencyAdapter;
import com.melvivan.module.base.BaseFragment;
import com.elnoto.R;

import app.user.EmergencyManager;
import app.user.UserProfile;

import java.util.ArrayList;
import java.util.List;

import app.db.RidingDatabaseManager;

import app.util3.Logger2;

/**
 * 紧急联络人
 */

public class EmergencyFragment extends BaseFragment implements EmergencyAdapter.OnEmergencyClickListener {
    private Logger2 logger =new Logger2("EmergencyFragment");
    private RecyclerView recyclerView;
    private ImageView emptyIcon;
    private TextView emptyHint;
    private EmergencyAdapter adapter;
    /**
     * The same list instance given to the adapter. It is cleared and refilled, never replaced, so
     * notifyDataSetChanged is enough to show changes.
     */
    private List<EmergencyBean> contacts;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the fragment.
     */
    private Handler uiHandler=new Handler();
    private HandlerThread workerThread;
    private Handler workerHandler;


    @Override
    protected int attachLayoutRes() {
        return R.layout.fragment_emergency;
    }

    @Override
    protected void initView() {
        recyclerView=customFindViewById(R.id.emergency_item_container);
        emptyIcon=customFindViewById(R.id.emergency_iv);
        emptyHint=customFindViewById(R.id.no_emergency_hint_tv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext().getApplicationContext()));
    }

    @Override
    protected void initData() {
        contacts=new ArrayList<>();
        adapter=new EmergencyAdapter(getContext(),contacts);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
        // The worker thread must exist before loadContacts, which posts to workerHandler.
        startWorkerThread();
        loadContacts();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 200 is the request code both edit launches in this class use; cancelled results leave
        // the list as it is.
        if (requestCode == 200 && Activity.RESULT_OK == resultCode) {
            contacts.clear();
            //重新获取一次列表
            List<EmergencyBean> list = EmergencyManager.getInstance().copyContacts();
            // A null or empty copy leaves the list empty, which leads to the empty state below.
            if (list != null && list.size() > 0) {
                contacts.addAll(list);
            }
            adapter.notifyDataSetChanged();
            //show empty?
            if (contacts.size() <= 0) {
                showEmptyState();
                // Tells EmergencyManager whether at least one contact remains.
                EmergencyManager.getInstance().notifySetupEmergency(false);
            } else {
                showContacts();
                EmergencyManager.getInstance().notifySetupEmergency(true);
            }
        }
    }

    private void showContacts(){
        recyclerView.setVisibility(View.VISIBLE);
        emptyIcon.setVisibility(View.GONE);
        emptyHint.setVisibility(View.GONE);
    }

    private void showEmptyState(){
        recyclerView.setVisibility(View.GONE);
        emptyIcon.setVisibility(View.VISIBLE);
        emptyHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both handlers are nulled after clearing. A worker task already running checks its copy
        // of uiHandler and isDestroyed before posting back.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler=null;
        workerHandler.removeCallbacksAndMessages(null);
        workerHandler=null;
        // quitSafely lets messages that are already due finish before the looper stops.
        workerThread.quitSafely();
        workerThread=null;
        EmergencyManager.getInstance().clearContacts();
    }

    @Override
    public void onResume() {
        super.onResume();
        //reload contacts
        loadContacts();
    }

    private void startWorkerThread(){
        workerThread=new HandlerThread("HandlerThread");
        workerThread.start();
        workerHandler=new Handler(workerThread.getLooper());
    }

    private void loadContacts(){
        // The user id is read on the calling thread before the task is posted.
        final String userId= UserProfile.getInstance().getUserId();
        // The database is read on the worker thread; contacts and the adapter are updated only
        // through the UI handler.
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                List<EmergencyBean> contactsDB=RidingDatabaseManager.getInstance().getEmergencyContacts(userId);
                // Copied to a local so that onDestroy nulling the field after the check cannot
                // cause a null dereference here.
                final Handler handler=uiHandler;
                if(contactsDB!=null&&!contactsDB.isEmpty()){
                    logger.debug("getEmergencyContactFromDb =="+contactsDB.size());
                    if(!isDestroyed&&handler!=null){
                        handler.post(()-> {
                            contacts.clear();
                            contacts.addAll(contactsDB);
                            EmergencyManager.getInstance().setContacts(contacts);
                            EmergencyFragment.this.showContacts();
                            adapter.notifyDataSetChanged();
                        });
                    }
                    // Returning here skips the empty-state branch below.
                    return;
                }
                // A null or empty database result shows the empty state and hands EmergencyManager
                // an empty list.
                if(!isDestroyed&&handler!=null){
                    handler.post(()-> {
                        contacts.clear();
                        EmergencyManager.getInstance().setContacts(contacts);
                        adapter.notifyDataSetChanged();
                        EmergencyFragment.this.showEmptyState();
                    });
                }
            }
        });
    }

    @Override
    public void onEmergencyItemClick(int position) {
        // Positions outside the current list are ignored.
        if (position >= 0 && position < contacts.size()) {
            EmergencyBean bean = contacts.get(position);
            Intent intent = new Intent(getContext(), EmergencyActivity.class);
            // Action 2 with a contact opens the edit form for that contact; the result returns to
            // onActivityResult under request code 200.
            intent.putExtra("KEY_ACTION", 2);
            intent.putExtra("KEY_EMERGENCY_BEAN", bean);
            startActivityForResultWithAnim(intent, 200);
        }
    }
    /**
     * Arguments are attached only when non-null; EmergencyActivity passes null.
     */
    public static EmergencyFragment newInstance(Bundle args){
        EmergencyFragment fragment=new EmergencyFragment();
        if(args!=null){
            fragment.setArguments(args);
        }
        return fragment;
    }

    public void openAddContact(){
        // At three or more contacts only a toast is shown and no screen opens.
        if (contacts != null && contacts.size() >= 3) {
            toast(getString(R.string.more_than_three_emergency));
            return;
        }
        Intent intent = new Intent(getContext(), EmergencyActivity.class);
        // Action 2 without a contact opens a blank edit form for a new contact.
        intent.putExtra("KEY_ACTION", 2);
        startActivityForResultWithAnim(intent, 200);
    }
}
