/*
 * Gson adapter that maps a JSON string to the PostTypeEnum constant with an equal string raw
 * value, and writes a constant as that string.
 */
package app.community.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.melvivan.module.community.http.topic.model.PostTypeEnum;

import java.io.IOException;

public class PostTypeEnumAdapter extends TypeAdapter<PostTypeEnum> {

    @Override
    public PostTypeEnum read(JsonReader in) throws IOException {
        if (!in.peek().equals(JsonToken.NULL)) {
            // Matching uses exact equals, so case and spacing must agree with the raw value. An
            // unknown string or a consumed JSON null yields null.
            String rawValue = in.nextString();
            for (PostTypeEnum item : PostTypeEnum.values()) {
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
    public void write(JsonWriter out, PostTypeEnum value) throws IOException {
        out.value(value.getRawValue());
    }
}
