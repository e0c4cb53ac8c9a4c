package shareauth;

import com.lorvitia.shareauth.ShareAuthPlatformType;

import java.util.Map;

/**
 * Third-party login and sharing for one activity.
 */
public interface ShareAuth {
    void onActivityResult(int requestCode, int resultCode, Object data);

    /** Shares the content to a platform; the share listener hears the outcome. */
    boolean authorize(ShareAuthPlatformType platform, Map<String, String> content);

    boolean setAuthListener(ShareAuthListener listener);

    /** Logs in with a platform; the auth callback hears the outcome. */
    boolean authLogin(ShareAuthPlatformType platform);

    boolean setAuthCallback(AuthCallback callback);

    void release();
}
