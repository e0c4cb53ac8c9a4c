package com.melvivan.api.retrofit.api;

import com.melvivan.api.retrofit.CommApi;
import com.melvivan.api.retrofit.RetrofitImpl;
import com.melvivan.api.retrofit.request.UserRequest;
import com.melvivan.api.retrofit.services.UserServiceApi;

/**
 * description: 用户账号相关api（注册状态、关联账号、登录方式、验证码校验、注销）
 */
public class UserApi extends CommApi {

    public UserApi(RetrofitImpl mRetrofitImpl) {
        super(mRetrofitImpl);
    }

    /**
     * Each call builds a new request object around a service from the given RetrofitImpl.
     */
    public UserRequest getUserRequest() {
        return new UserRequest(getApi(UserServiceApi.class));
    }
}
