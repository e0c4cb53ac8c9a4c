package share.auth;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * the initializer of umeng third party login module
 */
public final class UmengInitializer {

  /**
   * Passes a null app key and channel.
   */
  public static void preInit(Context context) {
    UMConfigure.preInit(context, null, null);
  }

  /**
   * Sets the phone device type and passes a null push secret.
   */
  public static void init(Context context) {
    UMConfigure.init(context, UMConfigure.DEVICE_TYPE_PHONE, null);
  }

}
