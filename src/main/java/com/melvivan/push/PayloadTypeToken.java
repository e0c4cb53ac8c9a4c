package com.melvivan.push;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

class PayloadTypeToken extends TypeToken<Map<String, Object>> {
    final UnreadCounter this$0;

    PayloadTypeToken(UnreadCounter c) {
        this$0 = c;
    }
}
