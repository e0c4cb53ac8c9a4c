// Stand-in for the Umeng share SDK (not served by any registry): only the members the app calls.
package com.umeng.socialize;

import java.util.HashMap;
import java.util.Map;

/** Records the keys the app configures, per platform. */
public final class PlatformConfig {
    public static final Map<String, String[]> CONFIGS = new HashMap<>();

    private PlatformConfig() {
    }

    public static void setSinaWeibo(String key, String secret, String redirectUrl) {
        CONFIGS.put("SINA", new String[]{key, secret, redirectUrl});
    }

    public static void setQQZone(String id, String key) {
        CONFIGS.put("QQ", new String[]{id, key});
    }

    public static void setWeixin(String id, String secret) {
        CONFIGS.put("WEIXIN", new String[]{id, secret});
    }

    public static void setAlipay(String id) {
        CONFIGS.put("ALIPAY", new String[]{id});
    }

    public static void setQQFileProvider(String authority) {
        CONFIGS.put("QQ_PROVIDER", new String[]{authority});
    }

    public static void setSinaFileProvider(String authority) {
        CONFIGS.put("SINA_PROVIDER", new String[]{authority});
    }

    public static void setWXFileProvider(String authority) {
        CONFIGS.put("WX_PROVIDER", new String[]{authority});
    }
}
