/*
 * Keeps one process-wide cache of riding record labels keyed by label name, fetched from the
 * server for a logged-in user and exposed both as a plain map and as LiveData. fetchLabels does
 * nothing once the LiveData holds a value; otherwise it requests the list, and handleLabelResponse
 * merges a successful, non-empty reply into the map and publishes it. Request errors are
 * swallowed, leaving the cache empty so a later fetchLabels call tries again.
 */
package com.melvivan.engine.riding;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.RidingApi;
import com.melvivan.api.retrofit.model.RecordLabel;
import com.melvivan.api.retrofit.request.RecordLabelRequest;
import com.melvivan.model.HttpResp;
import com.melvivan.rxbus.GenericSchedulersSingleTransformer;

import app.user.UserProfile;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

/**
 * 骑行标签
 */
public final class RecordLabelManager {
    private HashMap<String, RecordLabel> labelMap;
    private final MutableLiveData<HashMap<String, RecordLabel>> labelsLiveData = new MutableLiveData<>();

    public static RecordLabelManager getInstance() {
        return RecordLabelHolder.instance;
    }

    private void handleLabelResponse(HttpResp<List<RecordLabel>> response) throws Exception {
        if (response.isSuccessful()) {
            List<RecordLabel> labelList = response.getData();
            if (null != labelList && labelList.size() > 0) {
                if (null == labelMap) {
                    labelMap = new HashMap<>();
                }
                for (RecordLabel label : labelList) {
                    // Labels sharing a name overwrite each other, so the last one in the list
                    // wins.
                    labelMap.put(label.label_name, label);
                }

                // The same map instance is published every time, so LiveData observers and
                // getLabelMap callers share one mutable object.
                labelsLiveData.setValue(labelMap);
            }
        }
    }

    private RecordLabelManager() {
    }

    public HashMap<String, RecordLabel> getLabelMap() {
        return labelMap;
    }

    public LiveData<HashMap<String, RecordLabel>> getLabelsLiveData() {
        return labelsLiveData;
    }

    public void fetchLabels() {
        // LiveData is set only after a successful, non-empty reply, so a failed or empty reply
        // leaves it null and the next call sends the request again.
        HashMap<String, RecordLabel> recordLabelHashMap = labelsLiveData.getValue();
        //如果缓存中不为空，直接返回
        if (null != recordLabelHashMap) {
            return;
        }
        //只有用户登录了，我们才获取标签
        if (UserProfile.getInstance().isLoggedIn()) {
            RecordLabelRequest request = (RecordLabelRequest) new RidingApi(CommHttp.getHttpHostV5())
                    .getRecordLabelRequest().withToken(UserProfile.getInstance().getNetToken());
            Single.fromObservable(request.fetchRecordLabelList())
                    .compose(new GenericSchedulersSingleTransformer<>())
                    .subscribe(this::handleLabelResponse, throwable -> {

                    });
        }
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and the JVM's class
     * initialization makes that creation thread-safe.
     */
    private static final class RecordLabelHolder {
        static final RecordLabelManager instance = new RecordLabelManager();
    }

}
