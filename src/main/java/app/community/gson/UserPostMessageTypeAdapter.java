/*
 * Gson adapter that reads a JSON string as the UserPostMessageType constant with the same raw
 * value, and writes a constant as its raw string.
 */
package app.community.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.melvivan.module.community.http.user.model.UserPostMessageType;

import java.io.IOException;

public class UserPostMessageTypeAdapter extends TypeAdapter<UserPostMessageType> {
    @Override
    public UserPostMessageType read(JsonReader in) throws IOException {
        // A JSON null is consumed with nextNull so the next field parses correctly. Both null and
        // an unrecognised string give null rather than an exception.
        if(!in.peek().equals(JsonToken.NULL)) {
            String rawValue = in.nextString();
            for (UserPostMessageType item : UserPostMessageType.values()) {
                if (item.getRawValue().equals(rawValue)) {
                    return item;
                }
            }
        }else{
            in.nextNull();
        }
        return null;
    }

    @Override
    public void write(JsonWriter out, UserPostMessageType value) throws IOException {
        out.value(value.getRawValue());
    }
}
