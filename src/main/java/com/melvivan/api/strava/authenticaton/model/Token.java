package com.melvivan.api.strava.authenticaton.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * The access token of a Strava login. Strava sends it as a plain JSON string ("access_token"),
 * which the adapter reads into this holder.
 */
@JsonAdapter(Token.Adapter.class)
public class Token {
    private final String value;

    public Token(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /** The value as an Authorization header: "Bearer " and the token. */
    @Override
    public String toString() {
        return "Bearer " + value;
    }

    static final class Adapter extends TypeAdapter<Token> {
        @Override
        public void write(JsonWriter out, Token token) throws IOException {
            if (token == null) {
                out.nullValue();
            } else {
                out.value(token.value);
            }
        }

        @Override
        public Token read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            return new Token(in.nextString());
        }
    }
}
