/*
 * A Gson adapter that reads a Token from a JSON string and writes a Token back as the string from
 * its toString. A JSON null reads as null.
 */
package app.strava.json;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.melvivan.api.strava.authenticaton.model.Token;

import java.io.IOException;

public class TokenTypeAdapter extends TypeAdapter<Token> {
    @Override
    public Token read(JsonReader reader) throws IOException {
        // The null check must consume the token with nextNull; otherwise the reader stays stuck
        // before it.
        if (reader.peek().equals(JsonToken.NULL)) {
            reader.nextNull();
            return null;
        }
        // A JSON object or array at this position makes nextString throw.
        return new Token(reader.nextString());
    }

    @Override
    public void write(JsonWriter out, Token value) throws IOException {
        out.value(value.toString());
    }

}
