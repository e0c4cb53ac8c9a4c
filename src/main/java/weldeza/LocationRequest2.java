/*
 * Mutable request description for the location service: setters fill URL, host, headers, params,
 * body and flags, and the RequestBase overrides return them as stored, with the product name fixed
 * as loc.
 */
package weldeza;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

public final class LocationRequest2 extends RequestBase {
	/**
	 * Stored by reference and null until setParams is called.
	 */
	Map<String, String> params = null;
	private String cacheKey = "";

	// 请求的URL
	String url = "";

	// 请求的host
	String host = "";

	/**
	 * Set only through setEncryptedBody; nothing here derives it from body.
	 */
	byte[] encryptedBody = null;

	@Override
	public final byte[] getEncryptedBody() {
		return encryptedBody;
	}

	// 请求的协议体
	byte[] body = null;

	@Override
	public final byte[] getBody() {
		return body;
	}

	/**
	 * gzipped and compressed are separate flags reported through isGzipped and isCompressed;
	 * nothing here ties one to the other.
	 */
	boolean gzipped = false;

	@Override
	public final boolean isGzipped() {
		return gzipped;
	}

	String contentType = null;

	@Override
	public final String getContentType() {
		return contentType;
	}

	Map<String, String> requestHeaders = null;

	@Override
	public final Map<String, String> getRequestHeaders() {
		return requestHeaders;
	}

	boolean compressed = false;

	@Override
	protected final boolean isCompressed() {
		return compressed;
	}

	public LocationRequest2(Context context, com.loc.x_2 sdkinfo) {
		super(context, sdkinfo);
	}

	public final void setRequestHeaders(Map<String, String> requestHeaders) {
		this.requestHeaders = requestHeaders;
	}

	public final void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public final void setParams(Map<String, String> params) {
		this.params = params;
	}

	public final void setGzipped(boolean gzipped) {
		this.gzipped = gzipped;
	}

	/**
	 * Stores bodyHeader(body) followed by body as the request body; a null argument stores an
	 * empty array, and if writing throws the error is printed and the previous body is kept.
	 */
	public final void setBodyWithHeader(byte[] body) {

		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			if (body != null) {
				out.write(bodyHeader(body));
				out.write(body);
			}
			this.body = out.toByteArray();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	@Override
	public final Map<String, String> getParams() {
		return params;
	}

	public final void setEncryptedBody(byte[] encryptedBody) {
		this.encryptedBody = encryptedBody;
	}

	public final void setHost(String host) {
		this.host = host;
	}

	/**
	 * Null or empty keys are stored as an empty string, so getCacheKeyValue never returns null.
	 */
	public final void setCacheKey(String cacheKey) {
		if (!TextUtils.isEmpty(cacheKey)) {
			this.cacheKey = cacheKey;
		} else {
			this.cacheKey = "";
		}

	}

	@Override
	public final String getUrl() {
		return url;
	}

	@Override
	public final String getCacheKeyValue() {
		return cacheKey;
	}

	@Override
	public final String getHost() {
		return host;
	}

	@Override
	public final String getProductName() {
		return "loc";
	}
}
