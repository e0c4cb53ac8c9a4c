package share.auth;

import com.umeng.socialize.PlatformConfig;

/**
 * the utility for configuring third party client info
 */
public final class PlatformConfigurator {

  /**
   * @param appKey app key
   * @param appSecret app sercet
   * @param redirectUrl redirct url
   */
  public static void setSinaWeiboAppId(String appKey, String appSecret, String redirectUrl) {
    // Each setter passes its values to Umeng PlatformConfig unchanged and does no checks of its
    // own.
    PlatformConfig.setSinaWeibo(appKey, appSecret, redirectUrl);
  }

  /**
   * @param appKey app id
   * @param appSecret secret
   */
  public static void setQQZoneAppId(String appKey, String appSecret) {
    PlatformConfig.setQQZone(appKey, appSecret);
  }

  /**
   * @param appKey app id
   * @param appSecret secret
   */
  public static void setWeixinAppId(String appKey, String appSecret) {
    PlatformConfig.setWeixin(appKey, appSecret);
  }

  /**
   * @param appKey your alipay app id
   */
  public static void setAlipayAppId(String appKey) {
    PlatformConfig.setAlipay(appKey);
  }

  /**
   * The provider string reaches PlatformConfig as given. A null or empty value is not rejected
   * here.
   */
  public static void setQQFileProvider(String provider) {
    PlatformConfig.setQQFileProvider(provider);
  }

  public static void setSinaFileProvider(String provider) {
    PlatformConfig.setSinaFileProvider(provider);
  }

  public static void setWXFileProvider(String provider) {
    PlatformConfig.setWXFileProvider(provider);
  }


}
