package com.melvivan.api.retrofit.model;

/**
 * description: 验证码校验结果, authorize 是注销账号时要带上的授权码
 */
public class AuthorizeResult {
    public String authorize;
}
