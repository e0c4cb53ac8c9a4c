/*
 * Per-request settings with defaults of empty params, timeoutMillis 10000 and enabled, plus id and
 * screen-size helpers.
 */
package weldeza;

import java.util.HashMap;
import java.util.Map;

public final class RequestConfig {
	public Map<String, String> params = new HashMap<>();
	public String requestKey;
	public byte[] body;
	public int timeoutMillis = 10000;
	boolean enabled = true;

	public static String generateLcId() {
		int id = (int) ClientInfo.idNumber();
		return "lc_" + id;
	}

	/**
	 * Formats the screen size as width*height, for example 1080*1920.
	 */
	public static String getDeviceInfo() {
		return ClientInfo.screenWidth()
				+ "*" + ClientInfo.screenHeight();
	}
}
