// Stand-in for the Youdao translate SDK (no public Maven coordinate): only the members the app calls.
package com.youdao.sdk.app;

public final class LanguageUtils {
    private LanguageUtils() {
    }

    /** By Chinese display name; "自动" (auto) and unknown names give AUTO. */
    public static Language getLanguage(String name) {
        if (name == null || name.equals(Language.AUTO.getName())) {
            return Language.AUTO;
        }
        switch (name) {
            case "中文":
                return new Language(name, "zh-CHS");
            case "英文":
                return new Language(name, "en");
            case "日文":
                return new Language(name, "ja");
            case "韩文":
                return new Language(name, "ko");
            default:
                return Language.AUTO;
        }
    }
}
