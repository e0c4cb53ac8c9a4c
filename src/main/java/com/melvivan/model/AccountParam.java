/*
 * Collects account request parameters: credentials and zone, client version, language and region,
 * device ids, verify and captcha codes, and third-party binding data. Every String starts as ""
 * rather than null, so a field left unset reads as an empty string, and the ints start at 0.
 */
package com.melvivan.model;

public class AccountParam {
    public String account = "";
    public String zone = "";
    public String password = "";
    public int loginType;// 登录类型
    public String version = "";
    public String language = "";
    public String region = "";
    public String mobileKey = "";
    public String verifyCode = "";
    public String uuid = "";
    public String nick = "";//昵称
    /** Third-party union id of the login. */
    public String unionId = "";
    /** Account to bind to a third-party login: its kind, name and country code. */
    public int bindType;
    public String bindName = "";
    public String bindZone = "";
    /** Captcha answer: image code, or the ticket and random string of the slider captcha. */
    public String imageCode = "";
    public String ticket = "";
    public String randomString = "";

    /**
     * Sets nine fields; uuid and nick come before loginType in the parameter order. The remaining
     * fields keep their "" or 0 defaults, and passing null here replaces a "" default with null.
     */
    public AccountParam(String account, String zone, String password, String uuid, String nick,
                        int loginType, String version, String language, String region) {
        this.account = account;
        this.zone = zone;
        this.password = password;
        this.uuid = uuid;
        this.nick = nick;
        this.loginType = loginType;
        this.version = version;
        this.language = language;
        this.region = region;
    }

    /**
     * Leaves every String at "" and both loginType and bindType at 0.
     */
    public AccountParam() {

    }

    @Override
    public String toString() {
        // Leaves out unionId, the bind fields and the captcha fields.
        return "AccountParam{" +
                "account='" + account + '\'' +
                ", zone='" + zone + '\'' +
                ", password='" + password + '\'' +
                ", loginType=" + loginType +
                ", version='" + version + '\'' +
                ", language='" + language + '\'' +
                ", region='" + region + '\'' +
                ", mobileKey='" + mobileKey + '\'' +
                ", verifyCode='" + verifyCode + '\'' +
                ", uuid='" + uuid + '\'' +
                ", nick='" + nick + '\'' +
                '}';
    }
}
