package share.auth;

import androidx.annotation.Nullable;

import com.lorvitia.shareauth.ShareAuthPlatformType;

import java.util.Map;

/**
 * <code>umeng 3rd登录回调</code>
 *
 */
public interface ShareCallback {

  /**
   * if authorizing or sharing start
   *
   * @param authPlatformType platform you are authing
   */
  void onStart(@Nullable ShareAuthPlatformType authPlatformType);

  /**
   * callback of success situation
   *
   * @param authPlatformType platform you are authing
   * @param action action type
   * @param map parameters
   */
  void onComplete(
      @Nullable ShareAuthPlatformType authPlatformType, int action, Map<String, String> map);

  /**
   * callback of fail situation
   *
   * @param authPlatformType platform you are authing
   * @param action action
   * @param t exception information
   */
  void onError(@Nullable ShareAuthPlatformType authPlatformType, int action, Throwable t);

  /**
   * callback of cancellation
   *
   * @param authPlatformType platform you are authing
   * @param action action
   */
  void onCancel(@Nullable ShareAuthPlatformType authPlatformType, int action);
}
