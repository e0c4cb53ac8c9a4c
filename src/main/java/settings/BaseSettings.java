package settings;

import androidx.annotation.NonNull;

/**
 * One row of a settings list: the text it shows (so the selector adapter can take it as a
 * CharSequence) and whether it can be used now. An idle row can be tapped and is drawn white; the
 * others are drawn grey.
 */
public abstract class BaseSettings implements CharSequence {
    private final String text;
    private boolean enabled = true;

    protected BaseSettings(String text) {
        this.text = text == null ? "" : text;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isIdle() {
        return enabled;
    }

    @Override
    public int length() {
        return text.length();
    }

    @Override
    public char charAt(int index) {
        return text.charAt(index);
    }

    @NonNull
    @Override
    public CharSequence subSequence(int start, int end) {
        return text.subSequence(start, end);
    }

    @NonNull
    @Override
    public String toString() {
        return text;
    }
}
