/*
 * Static-factory builder: create captures an Activity, and each build call returns a new
 * ShareAuthImpl bound to it.
 */
package share.auth;

import android.app.Activity;

import shareauth.ShareAuth;

/**
 * <code>ShareAuthBuilder</code>
 *
 */
public class ShareAuthBuilder {

  private Activity activity;

  public static ShareAuthBuilder create(Activity activity) {
    return new ShareAuthBuilder(activity);
  }

  private ShareAuthBuilder(Activity activity) {
    this.activity = activity;
  }

  public ShareAuth build() {
    return new ShareAuthImpl(activity);
  }

}
