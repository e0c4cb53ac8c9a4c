/*
 * Static helpers for the login and SMS screens. They check whether third-party apps are installed
 * and show a toast when one is not. They map the device language code to a calling code and a
 * display name, find the resource country group containing the SIM operator code, and translate
 * API error codes and login type codes to string resources. They also do small hex and digit
 * string conversions. Every installed check goes through isPackageInstalled, which scans the
 * installed list when AppUtils allows it and then does a direct lookup.
 */
package sms.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.elnoto.R;

import java.util.List;
import java.util.regex.Pattern;

import app.util3.AppUtils;
import app.util3.DeviceUtils;
import app.util3.ToastUtils;

public class SmsHelper {
  /**
   * Returned by getErrorMessageId for any code it does not list, including 112 and 120.
   */
  private static int defaultErrorMessage = R.string.msg_http_error_112;

  /**
   * 判断第三方应用是否已经安装
   *
   * @param platformType 平台类型
   */
  public static boolean isPlatformInstalled(Context context, int platformType) {
    boolean installed;
    // Each known type checks one package and shows a toast on the passed context when it is
    // missing; unknown types return false with no toast.
    switch (platformType) {
      case 5:
        installed =
            isPackageInstalled(context, "com.tencent.mm");
        if (!installed) {
          ToastUtils.show(context, R.string.toast_msg_not_install_wechat);
        }
        return installed;
      case 9:
        installed =
            isPackageInstalled(context.getApplicationContext(), "com.tencent.mm");
        if (!installed) {
          ToastUtils.show(context, R.string.toast_msg_not_install_wechat);
        }
        return installed;
      // Types 4 and 10 share the same package check and the same message.
      case 4:
      case 10:
        installed =
            isPackageInstalled(context.getApplicationContext(), "com.tencent.mobileqq");
        if (!installed) {
          ToastUtils.show(context, R.string.toast_msg_not_install_qq);
        }
        return installed;
      case 6:
        installed =
            isPackageInstalled(context.getApplicationContext(), "com.sina.weibo")
                || isPackageInstalled(context.getApplicationContext(), "com.sina.weibo");
        if (!installed) {
          ToastUtils.show(context, R.string.toast_msg_not_install_sina);
        }

        return installed;
      case 7:
        installed = isPackageInstalled(context.getApplicationContext(), "com.facebook.katana");
        if (!installed) {
          ToastUtils.show(context, R.string.not_installat_facebook);
        }
        return installed;
      case 8:
        installed = isPackageInstalled(context.getApplicationContext(), "com.twitter.android");
        if (!installed) {
          ToastUtils.show(context, R.string.not_installat_twitter);
        }
        return installed;
      default:
        return false;
    }
  }

  /**
   * get country calling code，default 1
   */
  public static String getCountryCode(Context context) {
    String countryCode;
    // getCountryName uses the same branch order, so the code and the name returned for one
    // language code correspond.
    String country = DeviceUtils.getLanguageCode(context);
    if (country.equals("cn")) {
      countryCode = "86";
    } else if (country.equals("tw")) {
      countryCode = "886";
    } else if ("it".equals(country)) {
      countryCode = "39";
    } else if ("ge".equals(country)) {
      countryCode = "49";
    } else if ("ru".equals(country)) {
      countryCode = "7";
    } else if ("ko".equals(country)) {
      countryCode = "82";
    } else if ("es".equals(country)) {
      countryCode = "34";
    } else {
      countryCode = "1";
    }
    return countryCode;
  }

  public static String getCountryName(Context context) {
    String country = DeviceUtils.getLanguageCode(context);
    if (country.equals("cn")) {
      country = context.getString(R.string.china);
    } else if (country.equals("tw")) {
      country = context.getString(R.string.tw);
    } else if ("it".equals(country)) {
      country = context.getString(R.string.ita);
    } else if ("ge".equals(country)) {
      country = context.getString(R.string.de);
    } else if ("ru".equals(country)) {
      country = context.getString(R.string.ru);
    } else if ("ko".equals(country)) {
      country = context.getString(R.string.ko);
    } else if ("es".equals(country)) {
      country = context.getString(R.string.es);
    } else {
      // Unmatched codes fall back to this resource, which pairs with the "1" default in
      // getCountryCode.
      country = context.getString(R.string.american);
    }
    return country;
  }

  /**
   * returns the country group entry that contains the SIM operator code
   */
  public static String getSimCountryGroup(Context ctx) {
    String simCode = getSimOperator(ctx);
    Log.e("ParseUtils", "simCode = " + simCode);
    // A null or empty operator code, for example with no SIM or a SIM that is not ready, returns
    // null before the resource array is read.
    if (TextUtils.isEmpty(simCode)) {
      return null;
    }

    String[] countryGroups = ctx.getResources().getStringArray(R.array.smssdk_country_group);

    // This is a substring match and the first entry in array order wins: if the code appears
    // inside several entries, only the earliest is returned.
    for (String group : countryGroups) {
      if (group.contains(simCode)) {
        return group;
      }
    }

    return null;
  }

  /**
   * returns api error message
   */
  public static int getErrorMessageId(int errorCode) {
    int msgRes;
    // Codes 100 to 119 map to resources with matching names, except 109, 112 and 120. 109 maps to
    // smssdk_error_desc_457, while 112, 120 and every other unlisted code fall to
    // defaultErrorMessage.
    switch (errorCode) {
      case 100:
        msgRes = R.string.msg_http_error_100;
        break;
      case 101:
        msgRes = R.string.msg_http_error_101;
        break;
      case 102:
        msgRes = R.string.msg_http_error_102;
        break;
      case 103:
        msgRes = R.string.msg_http_error_103;
        break;
      case 104:
        msgRes = R.string.msg_http_error_104;
        break;
      case 105:
        msgRes = R.string.msg_http_error_105;
        break;
      case 106:
        msgRes = R.string.msg_http_error_106;
        break;
      case 107:
        msgRes = R.string.msg_http_error_107;
        break;
      case 108:
        msgRes = R.string.msg_http_error_108;
        break;
      case 109:
        msgRes = R.string.smssdk_error_desc_457;
        break;
      case 110:
        msgRes = R.string.msg_http_error_110;
        break;
      case 111:
        msgRes = R.string.msg_http_error_111;
        break;
      case 113:
        msgRes = R.string.msg_http_error_113;
        break;
      case 114:
        msgRes = R.string.msg_http_error_114;
        break;
      case 115:
        msgRes = R.string.msg_http_error_115;
        break;
      case 116:
        msgRes = R.string.msg_http_error_116;
        break;
      case 117:
        msgRes = R.string.msg_http_error_117;
        break;
      case 118:
        msgRes = R.string.msg_http_error_118;
        break;
      case 119:
        msgRes = R.string.msg_http_error_119;
        break;
      case 121://  EMERGENCY UPDATE
        msgRes = R.string.update_emergency_error_msg;
        break;
      case 4114://check failed
        msgRes = R.string.check_fail;
        break;
      default:
        msgRes = defaultErrorMessage;
        break;
    }
    return msgRes;
  }

  /**
   * 获取登陆类型名称
   */
  public static String getLoginTypeName(int type, Resources res) {
    String name = "";
    // Codes 2 and 12 share the phone name, and 3 and 13 share the email name; any unlisted code
    // returns the empty string set above.
    switch (type) {
      case 2:
      case 12:
        name = res.getString(R.string.login_type_phone);
        break;
      case 3:
      case 13:
        name = res.getString(R.string.login_type_email);
        break;
      case 4:
        name = res.getString(R.string.qq);
        break;
      case 5:
        name = res.getString(R.string.wchat);
        break;
      case 6:
        name = res.getString(R.string.sina);
        break;
      case 7:
        name = res.getString(R.string.face_book);
        break;
      case 8:
        name = res.getString(R.string.twitter);
        break;
      case 9:
        name = res.getString(R.string.strava);
        break;
      default:
        break;
    }
    return name;
  }


  /* returns the SIM operator code when the SIM card is ready */
  private static String getSimOperator(Context context) {
    TelephonyManager telephonyManager =
        ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
    // Only a SIM in SIM_STATE_READY yields an operator code; a missing service or any other state
    // gives null.
    if (telephonyManager != null
        && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
      return telephonyManager.getSimOperator();
    }
    return null;
  }

  public static String hexToString(String hex) {
    // decodes each pair of hex digits to a char, skipping "00" pairs
    if (TextUtils.isEmpty(hex) || hex.length() % 2 != 0) {
      return "";
    }
    StringBuilder stringBuilder = new StringBuilder();
    // With an even length, length - 1 still reaches the last pair: for "004142", i takes 0, 2 and
    // 4.
    for (int i = 0; i < hex.length() - 1; i += 2) {
      String pair = hex.substring(i, (i + 2));
      if ("00".equals(pair)) {
        continue;
      }
      // Each pair is read as base 16 and cast to one char, so "41" is 65 and becomes 'A'. A
      // non-hex pair throws NumberFormatException, which is not caught here.
      int decimal = Integer.parseInt(pair, 16);
      stringBuilder.append((char) decimal);
    }
    return stringBuilder.toString();
  }

  /**
   * 判断某一个包名的app是否已经安装
   */
  public static boolean isPackageInstalled(Context context, String pkgName) {
    // A match in the full installed list returns early; a miss, or a false from AppUtils, falls
    // through to the direct lookup below.
    if (AppUtils.canQueryInstalledPackages()) {
      PackageManager manager = context.getPackageManager();
      List<PackageInfo> packageInfoList = manager.getInstalledPackages(0);
      for (PackageInfo packInfo : packageInfoList) {
        if (packInfo.packageName.equals(pkgName)) {
          return true;
        }
      }
    }

    PackageManager packageManager = context.getPackageManager();
    if (packageManager != null) {
      PackageInfo packageInfo = null;
      try {
        // Any exception, including a missing package, leaves packageInfo null and yields false.
        packageInfo = packageManager.getPackageInfo(pkgName, 0);
      } catch (Exception e) {
      }
      return packageInfo != null;
    }

    return false;
  }

  public static boolean isDigitsOnly(String str) {
    // matches() must consume the whole string; because of *, an empty string also returns true.
    Pattern pattern = Pattern.compile("[0-9]*");
    return pattern.matcher(str).matches();
  }

  /**
   * get hex string of the given long value
   *
   * @param value value to convert
   * @param digits digits, 0 means no need to add 0
   */
  public static String toPaddedHex(long value, int digits) {
    // Long.toHexString treats the value as unsigned, so a negative value gives 16 hex digits: -1
    // becomes "ffffffffffffffff".
    StringBuilder hexString = new StringBuilder(Long.toHexString(value));
    // Padding only lengthens: digits of 0, or digits no greater than the current length, returns
    // the hex unchanged and never truncated. For example, 255 with 4 digits turns "ff" into "00ff"
    // by adding two zeros.
    if (digits > 0 && digits > hexString.length()) {
      // The starting length is saved because each insert grows the builder; a bound on the live
      // length would insert too few zeros.
      int inputLen = hexString.length();
      for (int i = 0; i < digits - inputLen; ++i) {
        hexString.insert(0, "0");
      }
    }
    return hexString.toString();
  }

}
