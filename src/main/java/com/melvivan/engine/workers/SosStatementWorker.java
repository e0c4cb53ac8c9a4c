/*
 * Background job that fetches the emergency statement content from the V5 host. When the reply is
 * a successful HttpResp with non-null data, it stores that content in the shared EmergencyManager
 * instance. Nothing is written on a failed reply or an IOException, so any content already stored
 * stays in place. The job reports success in every case.
 */
package com.melvivan.engine.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.SosStatementApi;
import com.melvivan.api.retrofit.model.LangContent;
import com.melvivan.api.retrofit.request.SosStatementRequest;
import com.melvivan.model.HttpResp;

import app.user.EmergencyManager;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class SosStatementWorker extends Worker {
    public SosStatementWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        SosStatementApi api = new SosStatementApi(CommHttp.getHttpHostV5());
        SosStatementRequest request = api.getSosStatementRequest();
        Call<HttpResp<LangContent>> call = request.fetchContent();
        try {
            // Executes synchronously; a non-2xx reply yields a null body, which the check below
            // skips.
            Response<HttpResp<LangContent>> response = call.execute();
            HttpResp<LangContent> resp = response.body();
            if(resp != null && resp.isSuccessful()){
                LangContent content = resp.getData();
                if(content != null){
                    EmergencyManager.getInstance().setLangContent(content);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return Result.success();
    }
}
