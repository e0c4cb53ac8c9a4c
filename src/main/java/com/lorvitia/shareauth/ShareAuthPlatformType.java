package com.lorvitia.shareauth;

/**
 * The third-party platforms for login and sharing. The key is the number the screens pass as the
 * SHARE_TYPE extra (ShareDialogFragment and SmsHelper check the same numbers).
 */
public enum ShareAuthPlatformType {
    QQ(4),
    Wechat(5),
    Sina(6),
    Facebook(7),
    Twitter(8),
    Qzone(10),
    WechatCircle(11),
    Strava(12);

    private final int key;

    ShareAuthPlatformType(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
