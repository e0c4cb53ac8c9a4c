/*
 * Gson type token whose anonymous-subclass form captures Map<String, Object>, holding an
 * UnreadCounter given at construction.
 */
package com.melvivan.push;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class PayloadTypeToken extends TypeToken<Map<String, Object>> {
    final UnreadCounter counter;

    PayloadTypeToken(UnreadCounter counter) {
        this.counter = counter;
    }
}
