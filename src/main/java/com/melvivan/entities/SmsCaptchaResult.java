/*
 * Holds four public fields of a captcha result, appid, ticket, randstr and the int code ret, which
 * reads 0 until set; toString lists all four.
 */
package com.melvivan.entities;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class SmsCaptchaResult implements Serializable {
    public String appid;
    public String ticket,randstr;
    public int ret;

    @NonNull
    @Override
    public String toString() {
        return "SmsCaptchaResult{" +
                "appid='" + appid + '\'' +
                ", ticket='" + ticket + '\'' +
                ", randstr='" + randstr + '\'' +
                ", ret=" + ret +
                '}';
    }
}
