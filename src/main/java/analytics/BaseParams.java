/*
 * Collects request parameters as string key/value pairs in a public HashMap. putParam is the gate
 * every setter goes through, and setDeviceNames joins several names into one comma-separated
 * entry.
 */
package analytics;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseParams
{
    public Map<String, String> params = new HashMap<String, String>();

    /**
     * Null and zero-length values are not stored, so an empty value leaves any earlier entry under
     * that key in place; a non-empty value replaces it.
     */
    public void putParam(String param, String value)
    {
        if (value != null && !StringUtils.isEmpty(value))
        {
            params.put(param, value);
        }
    }

    public void setAppVersion(String value)
    {
        putParam("av", value);
    }

    public void setDeviceNames(String... value)
    {
        StringBuilder builder = new StringBuilder();
        // With null or no names nothing is stored; otherwise the last name goes in without a
        // trailing comma, so ("a", "b") gives "a,b".
        if (value != null && value.length >= 1)
        {
            for (int i = 0; i < value.length - 1; ++i)
            {
                builder.append(value[i]).append(",");
            }
            builder.append(value[value.length - 1]);
            String valueString = builder.toString();
            putParam("dn", valueString);
        }
    }

}
