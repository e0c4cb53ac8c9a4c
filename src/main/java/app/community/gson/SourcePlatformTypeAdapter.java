/*
 * Gson adapter that maps a JSON string onto the SourcePlatformType constant whose raw value equals
 * it, and writes a constant back as its raw string.
 */
package app.community.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.melvivan.module.community.http.topic.model.SourcePlatformType;

import java.io.IOException;

public class SourcePlatformTypeAdapter extends TypeAdapter<SourcePlatformType> {
    @Override
    public SourcePlatformType read(JsonReader in) throws IOException {
        if (!in.peek().equals(JsonToken.NULL)) {
            // nextString also accepts a bare JSON number as text. The comparison is an exact,
            // case-sensitive equals, and any string that matches no constant falls through to
            // null.
            String rawValue = in.nextString();
            for (SourcePlatformType item : SourcePlatformType.values()) {
                if (item.getRawValue().equals(rawValue)) {
                    return item;
                }
            }
        } else {
            in.nextNull();
        }
        return null;
    }

    @Override
    public void write(JsonWriter out, SourcePlatformType value) throws IOException {
        out.value(value.getRawValue());
    }
}
