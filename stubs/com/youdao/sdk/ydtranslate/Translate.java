// Stand-in for the Youdao translate SDK (no public Maven coordinate): only the members the app calls.
package com.youdao.sdk.ydtranslate;

import java.util.ArrayList;
import java.util.List;

public class Translate {
    private final List<String> translations = new ArrayList<>();
    private final List<String> explains = new ArrayList<>();

    public List<String> getTranslations() {
        return translations;
    }

    public List<String> getExplains() {
        return explains;
    }
}
