/*
 * Reads the whole response body as a String, leaving onFailure and onResponse to subclasses.
 */
package net.melsatia;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends ResponseCallback<String> {

    /**
     * string() consumes the body, so it can be read only once per Response; a response without a
     * body makes this throw NullPointerException.
     */
    @Override
    public String parseResponse(Response response, int attempt) throws IOException {
        // noinspection ConstantConditions
        return response.body().string();
    }
}
