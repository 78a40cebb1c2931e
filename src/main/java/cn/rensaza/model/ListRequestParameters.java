package cn.rensaza.model;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Request parameters in the order they were added.
 */
public class ListRequestParameters extends ArrayList<String[]> {
	public void add(String key, String value) {
		add(new String[] {key, value});
	}

	/** key=value pairs joined with '&amp;', URL-encoded. */
	public String encode() {
		StringBuilder sb = new StringBuilder();
		try {
			for (String[] kv : this) {
				sb.append(sb.length() > 0 ? "&" : "").append(kv[0]).append('=').append(URLEncoder.encode(kv[1], "UTF-8"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
