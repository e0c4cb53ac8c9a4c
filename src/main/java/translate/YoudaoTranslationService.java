/*
 * Implements TranslationService with the Youdao SDK. The constructor initialises the SDK only if
 * it has no instance yet. translate builds strict lookup parameters from a fixed source-language
 * name and the target from toLang, then runs a lookup whose listener maps the outcome to the
 * callback. Translations are preferred over explanations, and each list is joined with newlines.
 * Empty results give onError(-1), and SDK errors pass on their own code.
 */
package translate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.youdao.sdk.app.LanguageUtils;
import com.youdao.sdk.app.YouDaoApplication;

import com.youdao.sdk.app.Language;
import com.youdao.sdk.ydonlinetranslate.Translator;
import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;
import com.youdao.sdk.ydtranslate.TranslateParameters;

import java.util.List;

public class YoudaoTranslationService implements TranslationService {
    /**
     * If YouDaoApplication already has an instance, init is skipped and this key is not applied.
     */
    public YoudaoTranslationService(Context appContext, String SecretKey) {
        // 初始化有道SDK
        if (YouDaoApplication.getInstance() == null) {
            YouDaoApplication.init(appContext, SecretKey);
        }
    }
    /**
     * Puts a newline between entries and none after the last one, so entries a and b give a,
     * newline, b. A null or empty list gives an empty string.
     */
    private String joinLines(List<String> lines) {
        StringBuilder sb = new StringBuilder();
        if (lines != null) {
            int count = lines.size();
            for (int i = 0; i < count; i++) {
                if (i < count - 1) {
                    sb.append(lines.get(i)).append("\n");
                } else {
                    sb.append(lines.get(i));
                }
            }
        }
        return sb.toString();
    }




    @Override
    public void translate(String fromLang, String toLang, String text, TranslationCallback cb) {
        Language source = LanguageUtils.getLanguage("\u81ea\u52a8");  // 源语言
        Language target = Language.getLanguage(toLang);
        Log.e("sws","to="+target);// 目标语言
        TranslateListener listener = new TranslateListener() {
            @Override
            public void onResult(Translate result, String query, String speakUrl) {
                // Without a callback the result is ignored.
                if (cb != null) {
                    // 检查翻译结果是否为空
                    if (TextUtils.isEmpty(joinLines(result.getTranslations()))
                            && TextUtils.isEmpty(joinLines(result.getExplains()))) {
                        cb.onError(-1); // 自定义错误码表示翻译结果为空
                        return;
                    }

                    // 优先返回翻译结果，如果为空则返回解释结果
                    String translation = TextUtils.isEmpty(joinLines(result.getTranslations()))
                            ? joinLines(result.getExplains())
                            : joinLines(result.getTranslations());
                    // Example: with translations empty and explains holding one entry x, this
                    // gives onSuccess(x); if translations hold y, the result is y whatever
                    // explains holds.
                    cb.onSuccess(translation);
                }
            }

            // Batch results are ignored; only the single-result form reaches the callback.
            @Override
            public void onResult(List<Translate> results, List<String> errorQueries, List<TranslateErrorCode> errorCodes, String speakUrl) {
            }

            @Override
            public void onError(TranslateErrorCode error, String query) {
                // Without a callback the error is dropped.
                if (cb != null) {
                    cb.onError(error.getCode()); // 返回具体的错误码
                }
            }
        };
        TranslateParameters params = new TranslateParameters.Builder()
                .source("youdao")
                .from(source)
                .to(target)
                .strict("true")
                .build();
        // The outcome arrives only through listener; this method returns nothing.
        Translator.getInstance(params).lookup(text, "requestId", listener);
    }
}
