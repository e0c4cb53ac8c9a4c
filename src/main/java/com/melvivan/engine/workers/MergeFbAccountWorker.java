/*
 * Background job that decides which user ids need an account merge and returns them comma-joined
 * under worker_user_id. A stored preference, true by default, gates the whole job, and once it is
 * false the job returns at once. For login type 7, the current user id is returned when it is not
 * "00000" and the network is up. Otherwise the ids stored in the local database are sent to the
 * server, which answers with the ids it knows. The preference is set to false when there are no
 * local ids or when the server knows none of them.
 */
package com.melvivan.engine.workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.melvivan.api.retrofit.CommHttp;
import com.melvivan.api.retrofit.api.OtherHandleApi;
import com.melvivan.api.retrofit.request.OtherRequest;
import com.melvivan.model.HttpResp;

import app.user.UserProfile;

import java.util.List;

import retrofit2.Response;

import app.pref.SharedPrefs;

import app.db.RidingDatabaseManager;

import util.NetworkUtils;

public class MergeFbAccountWorker extends Worker {
    public MergeFbAccountWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    private String joinIds(List<String> ids){
        StringBuilder sb = new StringBuilder();
        String separator = ",";
        int count = ids.size();
        for(int i = 0; i < count; i ++){
            String id = ids.get(i);
            if(i == (count -1)){
                sb.append(id);
            } else {
                sb.append(id);
                sb.append(separator);
            }
        }

        return sb.toString();
    }

    @NonNull
    @Override
    public Result doWork() {
        //检查是否需要合并账号
        Data.Builder builder = new Data.Builder();
        // Preset so the output always has the key; the value stays empty whenever no ids are found
        // on this run.
        builder.putString("worker_user_id", "");
        boolean needMergeFbAccount = SharedPrefs.getBoolean(getApplicationContext(), "merge_facebook_account", true);
        if(!needMergeFbAccount){return Result.success(builder.build());}

        //1.首先判断是否是fb登录的账号
        int loginType = UserProfile.getInstance().getLoginType();
        if(loginType == 7){
            String userId = UserProfile.getInstance().getUserId();
            if(!"00000".equals(userId)){
                boolean netConnected = NetworkUtils.isNetworkConnected(getApplicationContext());
                // This branch never changes the preference, so an offline run leaves it true and a
                // later run checks again.
                if(netConnected){
                    builder.putString("worker_user_id", userId);
                }
            }
        } else {
        //2.查看是否存在数据库的数据
            List<String> idsList = RidingDatabaseManager.getInstance().getUserIds();
            if(idsList == null || idsList.size() <= 0){
                SharedPrefs.commitBoolean(getApplicationContext(), "merge_facebook_account", false);
            } else {
                boolean netConnected = NetworkUtils.isNetworkConnected(getApplicationContext());
                if(netConnected){
                    String recordIds = joinIds(idsList);
                    OtherRequest request = new OtherHandleApi(CommHttp.getHttpHostV5()).getOtherRequest().withUserID(recordIds);
                    try {
                        // Runs synchronously on the worker thread. For a non-2xx reply Retrofit's
                        // body() is null, which leaves both the preference and the output
                        // unchanged.
                        Response<HttpResp<List<String>>> response = request.queryFbUserIds().execute();
                        HttpResp<List<String>> resp = response.body();
                        if(resp != null && resp.isSuccessful()){
                            List<String> serverUserIdList = resp.getData();
                            if(serverUserIdList != null && serverUserIdList.size() > 0){
                                //表示服务器存在对应的这些id的账号信息
                                String serverString = joinIds(serverUserIdList);
                                builder.putString("worker_user_id", serverString);
                            } else {
                                //不存在对应的账号,不再需要合并
                                SharedPrefs.commitBoolean(getApplicationContext(), "merge_facebook_account", false);
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }

        return Result.success(builder.build());
    }
}
