/*
 * Result callback for translations; onError does nothing unless overridden.
 */
package translate;

public interface TranslationCallback {
    void onSuccess(String translation);
    default void onError(int errorCode) {
        // 空实现，子类可选择性重写
    }
}
