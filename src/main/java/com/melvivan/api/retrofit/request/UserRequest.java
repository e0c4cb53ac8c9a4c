package com.melvivan.api.retrofit.request;

import com.melvivan.api.retrofit.CommRequest;
import com.melvivan.api.retrofit.model.AccountRegisterState;
import com.melvivan.api.retrofit.model.AuthorizeResult;
import com.melvivan.api.retrofit.services.UserServiceApi;
import com.melvivan.model.HttpResp;
import com.melvivan.model.LoginTypeBean;

import io.reactivex.Observable;

import java.util.List;

import app.net.sign.SignedParams;

/**
 * 用户账号请求: 注册状态、关联账号、登录方式、验证码校验、注销账号
 */
public class UserRequest extends CommRequest {
    private final UserServiceApi mUserApi;
    private String scode;//验证码
    private String name;//关联账号
    private String zone;//国别码
    private int type;//登录方式
    private String openId;//第三方账号id
    private String mobile;
    private String email;
    private String authorize;//注销授权码

    public UserRequest(UserServiceApi userApi) {
        this.mUserApi = userApi;
    }

    /**
     * 查询第三方账号是否已注册
     */
    public Observable<HttpResp<AccountRegisterState>> checkRegisterState() {
        SignedParams tools = commonSign();
        tools.addParam("type", String.valueOf(type));
        checkParams(tools, "openid", openId);
        sign = tools.buildSign();
        return mUserApi.checkRegisterState(device, version, lang, sign, type, openId);
    }

    /**
     * 关联账号
     */
    public Observable<HttpResp> linkAccount() {
        SignedParams tools = commonSign();
        checkParams(tools, "token", token);
        checkParams(tools, "scode", scode);
        checkParams(tools, "name", name);
        checkParams(tools, "zone", zone);
        tools.addParam("type", String.valueOf(type));
        sign = tools.buildSign();
        return mUserApi.linkAccount(device, version, lang, sign, token, scode, name, zone, type);
    }

    /**
     * 当前账号绑定的登录方式
     */
    public Observable<HttpResp<List<LoginTypeBean>>> loginType() {
        SignedParams tools = commonSign();
        checkParams(tools, "token", token);
        sign = tools.buildSign();
        return mUserApi.loginType(device, version, lang, sign, token);
    }

    /**
     * 校验手机或邮箱验证码, 成功时返回注销授权码
     */
    public Observable<HttpResp<AuthorizeResult>> checkVerifyCode() {
        SignedParams tools = commonSign();
        checkParams(tools, "token", token);
        checkParams(tools, "scode", scode);
        checkParams(tools, "mobile", mobile);
        checkParams(tools, "zone", zone);
        checkParams(tools, "email", email);
        sign = tools.buildSign();
        return mUserApi.checkVerifyCode(device, version, lang, sign, token, scode, mobile, zone, email);
    }

    /**
     * 注销账号
     */
    public Observable<HttpResp> cancelAccount() {
        SignedParams tools = commonSign();
        checkParams(tools, "token", token);
        checkParams(tools, "authorize", authorize);
        sign = tools.buildSign();
        return mUserApi.cancelAccount(device, version, lang, sign, token, authorize);
    }

    private SignedParams commonSign() {
        SignedParams tools = getURLBuilderTools();
        tools.addParam("device", device);
        tools.addParam("version", version);
        tools.addParam("lang", lang);
        return tools;
    }

    public UserRequest withScode(String scode) {
        this.scode = scode;
        return this;
    }

    public UserRequest withName(String name) {
        this.name = name;
        return this;
    }

    public UserRequest withZone(String zone) {
        this.zone = zone;
        return this;
    }

    public UserRequest withType(int type) {
        this.type = type;
        return this;
    }

    public UserRequest withOpenId(String openId) {
        this.openId = openId;
        return this;
    }

    public UserRequest withMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public UserRequest withEmail(String email) {
        this.email = email;
        return this;
    }

    public UserRequest withAuthorize(String authorize) {
        this.authorize = authorize;
        return this;
    }
}
