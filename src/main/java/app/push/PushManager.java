/*
 * Holds the user's push notification settings. loadPushConfig downloads the config once and
 * flattens it into a list of category headers and switch items, exposed as LiveData.
 * togglePushState records each changed switch in pushStates, and syncPushConfig turns those
 * pending entries into one network-bound WorkManager job each, under a single unique name. Results
 * come back through onWorkInfosChanged, which drops an entry on success and flips the switch back
 * on failure or cancellation. All shared state lives in the one instance returned by getInstance.
 */
package app.push;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.PushConfigApi;
import com.melvivan.api.retrofit.model.PushConfigData;
import com.melvivan.api.retrofit.request.PushConfigRequest;
import com.melvivan.engine.workers.PushConfigWorker;
import com.melvivan.model.PushItem;
import com.melvivan.model.PushStateData;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;

import io.reactivex.Single;

import app.user.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class PushManager {
    /**
     * 推送配置列表
     */
    private MutableLiveData<List<PushItem>> pushItems = new MutableLiveData<>();

    /**
     * 用来保存当前状态
     */
    private List<PushStateData> pushStates;
    /**
     * Set once the unique-work observer is registered, so repeated syncs attach it only once; it
     * is never reset.
     */
    private boolean observing;

    private final Observer<List<WorkInfo>> workObserver = this::onWorkInfosChanged;

    /**
     * Requires pushStates to be non-null; callers create the list first.
     */
    private void addPushState(String cid, String key, boolean selected) {
        PushStateData data = new PushStateData();
        data.cid = cid;
        data.key = key;
        data.selected = selected;
        pushStates.add(data);
    }

    /**
     * Flips the switch only if a pending entry for key existed, and removing that entry means a
     * repeated FAILED report for the same key does nothing. Category headers are skipped. The
     * selected string turns "true" into "false" and any other value into "true". The item is
     * changed in place without setValue, so observers are not notified by this step.
     */
    private void togglePushItem(String key) {
        List<PushItem> items = pushItems.getValue();
        if (items == null) return;

        if (removePushState(key)) {
            for (PushItem item : items) {
                if (item.mItemType != PushItem.ItemType.CATEGORY && key.equals(item.mItem.getKey())) {
                    PushConfigData.PushConfigItem configItem = item.mItem;
                    configItem.setSelected(String.valueOf(!Boolean.valueOf(configItem.getSelected())));
                    break;
                }
            }
        }
    }

    private static final class SingletonHolder {
        static final PushManager INSTANCE = new PushManager();
    }

    public static PushManager getInstance() {
        return PushManager.SingletonHolder.INSTANCE;
    }

    private PushManager() {
    }

    /**
     * A null or empty result is not posted, so pushItems stays null and hasPushItems lets a later
     * loadPushConfig try again.
     */
    private void onPushItemsLoaded(List<PushItem> items) throws Exception {
        if (items != null && items.size() > 0) {
            pushItems.setValue(items);
        }
    }

    /**
     * Work whose output data has no key is skipped, so the state is only settled when the worker
     * returns the key in its output.
     */
    private void onWorkInfosChanged(List<WorkInfo> workInfos) {
        if (workInfos != null) {
            for (WorkInfo workInfo : workInfos) {
                String key = workInfo.getOutputData().getString("key");
                WorkInfo.State state = workInfo.getState();
                if (TextUtils.isEmpty(key)) continue;
                switch (state) {
                    case CANCELLED:
                    case FAILED:
                        //失败或取消时把开关恢复原状
                        togglePushItem(key);
                        break;
                    case SUCCEEDED:
                        removePushState(key);
                        break;
                }
            }
        }

    }

    /**
     * Returns right after removing the first match, so the for-each never continues over the
     * changed list and no ConcurrentModificationException occurs.
     */
    private boolean removePushState(String key) {
        if (pushStates != null && pushStates.size() > 0) {
            for (PushStateData stateData : pushStates) {
                if (key.equals(stateData.key)) {
                    pushStates.remove(stateData);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Toggling a key that is already pending updates its entry to the new value and cancels the
     * queued sync, so the next sync sends the current value.
     */
    public void togglePushState(PushItem item) {
        String cid = item.cid;
        String key = item.mItem.getKey();
        // Boolean.valueOf gives true only for "true" in any letter case, so null or any other
        // string records false.
        boolean selected = Boolean.valueOf(item.mItem.getSelected());

        // The first toggle creates the list and records the entry without cancelling any work.
        if (pushStates == null) {
            pushStates = new ArrayList<>();
            addPushState(cid, key, selected);
            return;
        }
        boolean hasSame = false;
        for (PushStateData stateData : pushStates) {
            if (stateData.key.equals(key)) {
                hasSame = true;
                stateData.selected = selected;
                WorkManager.getInstance().cancelUniqueWork("UPDATE_PUSH_CONFIG_UNIQUE_WORK_NAME");
                break;
            }
        }
        if (!hasSame) addPushState(cid, key, selected);
    }

    /**
     * Cancels every unfinished WorkManager job of the app, not only the push sync work.
     */
    public void cancelAllWork() {
        WorkManager.getInstance().cancelAllWork();
    }

    public LiveData<List<PushItem>> getPushItems() {
        return pushItems;
    }

    public boolean hasPushItems() {
        return pushItems.getValue() != null;
    }

    public void loadPushConfig() {
        // Skips the request once a list has been posted.
        if (hasPushItems()) return;

        PushConfigApi configApi = new PushConfigApi(CommHttp.getHttpHostV5());

        PushConfigRequest configRequest = (PushConfigRequest) configApi.getPushConfigRequest().withToken(UserProfile.getInstance().getNetToken());

        Single.fromObservable(configRequest.getConfigList()).map(httpResp -> {
            List<PushItem> items = new ArrayList<>(3);
            // A failed or empty response yields an empty list, which onPushItemsLoaded ignores.
            if (httpResp == null || !httpResp.isSuccessful()) return items;
            List<PushConfigData> listData = httpResp.getData();
            if (listData == null || listData.size() <= 0) return items;
            for (PushConfigData configData : listData) {
                PushItem categoryItem = new PushItem();
                categoryItem.cid = configData.getCid();
                categoryItem.cName = configData.getC_name();
                categoryItem.mItemType = PushItem.ItemType.CATEGORY;
                List<PushConfigData.PushConfigItem> configItems = configData.getList();
                // A category with no items is dropped along with its header, because the header is
                // only added after this check; two categories with 2 and 0 items give 3 entries.
                if (configItems == null || configItems.size() <= 0) continue;
                items.add(categoryItem);
                for (PushConfigData.PushConfigItem configItem : configItems) {
                    PushItem pushItem = new PushItem();
                    pushItem.cid = configData.getCid();
                    pushItem.cName = configData.getC_name();
                    pushItem.mItemType = PushItem.ItemType.ITEM;
                    pushItem.mItem = configItem;
                    items.add(pushItem);
                }
            }
            return items;
        }).compose(new GenericSchedulersSingleTransformer<>()).subscribe(this::onPushItemsLoaded, throwable -> {

        });
    }

    public void syncPushConfig() {
        // Nothing is sent without pending entries or a login token, and the entries stay pending
        // in that case.
        if (pushStates == null || pushStates.size() <= 0) return;

        //只有登录的时候用
        String token = UserProfile.getInstance().getNetToken();
        if (TextUtils.isEmpty(token)) return;

        List<OneTimeWorkRequest> requestList = new ArrayList<>();

        WorkManager workManager = WorkManager.getInstance();

        for (PushStateData stateData : pushStates) {
            // Each job gets the token, key, cid and value, where value is "1" when the switch is
            // selected and "0" otherwise.
            Data data = new Data.Builder().putString("token", token)
                    .putString("key", stateData.key)
                    .putString("cid", stateData.cid)
                    .putString("value", stateData.selected ? "1" : "0").build();

            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PushConfigWorker.class)
                    .setInputData(data)
                    .setConstraints(new Constraints.Builder().setRequiredNetworkType(NetworkType
                            .CONNECTED).build()).build();
            requestList.add(request);
        }

        // REPLACE cancels any unfinished work under the same name, and passing a list makes all
        // the requests start in parallel as the first step.
        workManager.beginUniqueWork("UPDATE_PUSH_CONFIG_UNIQUE_WORK_NAME",
                ExistingWorkPolicy.REPLACE, requestList).enqueue();

        if (!observing) {
            observing = true;
            workManager.getWorkInfosForUniqueWorkLiveData("UPDATE_PUSH_CONFIG_UNIQUE_WORK_NAME").observeForever(workObserver);
        }
    }
}
