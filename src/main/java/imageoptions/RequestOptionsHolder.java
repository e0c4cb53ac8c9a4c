package imageoptions;

import com.bumptech.glide.request.RequestOptions;

/**
 * The Glide request options every picker load starts from.
 */
public final class RequestOptionsHolder {

    /** Shared, never changed: each request copies it when applying. */
    public static final RequestOptions DEFAULT = new RequestOptions().lock();

    private RequestOptionsHolder() {
    }
}
