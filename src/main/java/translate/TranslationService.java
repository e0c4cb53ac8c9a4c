/*
 * Translates text between languages and reports the outcome to a callback.
 */
package translate;

public interface TranslationService {
    void translate(String fromLang, String toLang, String text, TranslationCallback cb);
}
