/*
 * Static helpers that inspect installed Android packages: a numeric version comparator, and
 * presence checks that query PackageManager by package name. One check combines both, requiring a
 * minimum version of an installed package.
 */
package share.auth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageVersions {
  /**
   * Compares two version strings. Use this instead of String.compareTo() for a non-lexicographical
   * comparison that works for version strings. e.g. "1.10".compareTo("1.6"). Falls back to
   * String.compareTo() when a part is not a number.
   */
  public static int compareVersions(String left, String right) {
    if (left == null && right == null) {
      return 0;
    }
    if (left != null && right == null) {
      return 1;
    }
    if (left == null && right != null) {
      return -1;
    }
    // split takes a regex, so the dot is escaped; an unescaped dot would match every character.
    String[] leftParts = left.split("\\.");
    String[] rightParts = right.split("\\.");
    try {
      int index = 0;
      // Only the parts both strings share are parsed, so trailing parts of the longer one are
      // never parsed: "1.2" vs "1.2.beta" returns -1 without falling back.
      while (index < leftParts.length && index < rightParts.length) {
        // For "1.10" vs "1.6", part 0 is 1 vs 1 and part 1 is 10 vs 6, so the result is 1, where
        // String.compareTo gives -1. A non-numeric part after an earlier differing part is never
        // reached.
        int leftVal = Integer.parseInt(leftParts[index]);
        int rightVal = Integer.parseInt(rightParts[index]);
        if (leftVal < rightVal) {
          return -1;
        } else if (leftVal > rightVal) {
          return 1;
        }
        index++;
      }
      // When all shared parts are equal, the string with more parts is greater even if the extra
      // parts are zeros, so "1.2.0" is greater than "1.2".
      if (leftParts.length > index) {
        return 1;
      } else if (rightParts.length > index) {
        return -1;
      } else {
        return 0;
      }
    } catch (NumberFormatException ignored) {
      return left.compareTo(right);
    }
  }

  public static boolean isPackageInstalled(Context ctx, String pkgName) {
    PackageManager packageManager = ctx.getPackageManager();
    if (packageManager != null) {
      PackageInfo packageInfo = null;
      try {
        packageInfo = packageManager.getPackageInfo(pkgName, 0);
      } catch (PackageManager.NameNotFoundException e) {
      }
      // A missing package surfaces as NameNotFoundException, which leaves packageInfo null.
      return packageInfo != null;
    }

    return false;
  }


  /**
   * 检测qq版本是否支持qq授权登录
   */
  public static boolean isQqVersionSupported(Context mContext) {
    PackageManager manager = mContext.getPackageManager();
    boolean isSupport = true;
    try {
      String version = manager.getPackageInfo("com.tencent.mobileqq", 0).versionName;
      // A null versionName makes compareVersions return -1, so it counts as unsupported.
      if (PackageVersions.compareVersions(version, "4.1") < 0) {
        isSupport = false;
      }
    } catch (PackageManager.NameNotFoundException e) {
      isSupport = false;
    }
    return isSupport;
  }

  /**
   * 检测是否安装了微博
   */
  public static boolean isWeiboInstalled(Context mContext) {
    PackageManager manager = mContext.getPackageManager();
    boolean isInstall = true;
    try {
      String pkgName = manager.getPackageInfo("com.sina.weibo", 0).packageName;
      if (!"com.sina.weibo".equals(pkgName)) {
        isInstall = false;
      }
    } catch (PackageManager.NameNotFoundException e) {
      isInstall = false;
    }
    return isInstall;
  }

  public static boolean isWechatInstalled(Context ctx) {
    PackageManager manager = ctx.getPackageManager();
    boolean isInstall = true;
    try {
      String pkgName = manager.getPackageInfo("com.tencent.mm", 0).packageName;
      if (!"com.tencent.mm".equals(pkgName)) {
        isInstall = false;
      }
    } catch (PackageManager.NameNotFoundException e) {
      isInstall = false;
    }
    return isInstall;
  }

}
