/*
 * Fetches the record label list through RecordLabelApi, signing the four common fields device,
 * version, lang and token before each call.
 */
package com.melvivan.api.retrofit.request;

import com.melvivan.api.retrofit.CommRequest;
import com.melvivan.api.retrofit.model.RecordLabel;
import com.melvivan.api.retrofit.services.RecordLabelApi;
import com.melvivan.model.HttpResp;

import io.reactivex.Observable;

import java.util.List;

import app.net.sign.SignedParams;

public class RecordLabelRequest extends CommRequest {
    private final RecordLabelApi mRecordLabelApi;

    public RecordLabelRequest(RecordLabelApi recordLabelApi) {
        this.mRecordLabelApi = recordLabelApi;
    }

    @Override
    protected void createSign() {
        SignedParams tools = getURLBuilderTools();
        tools.addParam("device", device);
        tools.addParam("version", version);
        tools.addParam("lang", lang);
        tools.addParam("token", token);
        sign = tools.buildSign();
    }

    /**
     * 获取标签列表
     */
    public Observable<HttpResp<List<RecordLabel>>> fetchRecordLabelList() {
        createSign();
        // The API argument order (token before lang, sign last) differs from the signing order;
        // keep both in step with RecordLabelApi when changing parameters.
        return mRecordLabelApi.fetchRecordLabelList(device, version, token, lang, sign);
    }
}
