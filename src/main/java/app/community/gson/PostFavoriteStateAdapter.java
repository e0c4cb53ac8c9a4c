/*
 * Gson adapter that turns a JSON integer into the PostFavoriteState constant with that raw value,
 * and serializes a constant as its raw value.
 */
package app.community.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.melvivan.module.community.http.topic.model.PostFavoriteState;

import java.io.IOException;

public class PostFavoriteStateAdapter extends TypeAdapter<PostFavoriteState> {
    @Override
    public PostFavoriteState read(JsonReader in) throws IOException {
        // A null token must still be consumed with nextNull, or the reader would stall on it. Both
        // null and an integer no constant carries come back as null.
        if (!in.peek().equals(JsonToken.NULL)) {
            int rawValue = in.nextInt();
            for (PostFavoriteState item : PostFavoriteState.values()) {
                if (item.getRawValue() == rawValue) {
                    return item;
                }
            }
        } else {
            in.nextNull();
        }
        return null;
    }

    @Override
    public void write(JsonWriter out, PostFavoriteState value) throws IOException {
        out.value(value.getRawValue());
    }
}
