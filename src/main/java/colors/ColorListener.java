/*
 * Callback that receives primary and accent colours as packed ARGB ints.
 */
package colors;

import androidx.annotation.ColorInt;

public interface ColorListener
{
    void setPrimaryColor(@ColorInt int color);

    void setAccentColor(@ColorInt int color);
}
