/*
 * Adds app-level setters on top of BaseParams, each storing one value under a short key through
 * putParam, so null or empty values are dropped. The Context and the two extra string fields are
 * only held here; the setters shown never use them.
 */
package analytics;

import android.content.Context;

public abstract class AppParams extends BaseParams
{
    public Context context;
    public String extraCode;
    public String extraName;

    public AppParams(Context context)
    {
        this.context = context;
    }

    public void setAppKey(String value)
    {
        putParam("appKey", value);
    }

    public void setScreenScale(float value)
    {
        // The float becomes text by string concatenation, so 2.0f is stored as "2.0".
        putParam("sc_a", "" + value);
    }

    public void setQuery(String value)
    {
        putParam("q", value);
    }

    public void setOs(String value)
    {
        putParam("o", value);
    }

    public void setPackageName(String value)
    {
        putParam("pkn", value);
    }

    public void setPlatform(String value)
    {
        putParam("z", value);
    }
}
