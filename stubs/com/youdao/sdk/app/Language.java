// Stand-in for the Youdao translate SDK (no public Maven coordinate): only the members the app calls.
package com.youdao.sdk.app;

/** A language by its name and code; "auto" lets the service detect the source. */
public class Language {
    public static final Language AUTO = new Language("自动", "auto");

    private final String name;
    private final String code;

    public Language(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    /** Looks a language up by its code (zh-CHS, en, ja ...); an unknown code is kept as given. */
    public static Language getLanguage(String code) {
        if (code == null || code.isEmpty() || "auto".equalsIgnoreCase(code)) {
            return AUTO;
        }
        return new Language(code, code);
    }

    @Override
    public String toString() {
        return name + "(" + code + ")";
    }
}
