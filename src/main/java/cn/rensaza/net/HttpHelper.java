package cn.rensaza.net;

import android.content.Context;

import cn.rensaza.model.ListRequestParameters;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP for the SDK: plain requests through HttpClient, and queries whose reply is a message.
 */
public class HttpHelper {
	public interface RequestCallback {
		void onResponse(DataBuffer response) throws java.io.IOException;
	}

	/** What one query sends; a resumable query keeps what it received so far. */
	public static class RequestSettings {
		private boolean resumable, complete;
		private String url;
		private ListRequestParameters parameters;
		private RequestCallback callback;

		public void setResumable(boolean resumable) { this.resumable = resumable; }
		public void setUrl(String url) { this.url = url; }
		public void setParameters(ListRequestParameters parameters) { this.parameters = parameters; }
		public void setCallback(RequestCallback callback) { this.callback = callback; }
		public boolean isComplete() { return complete; }
	}

	public static HttpResponse execute(Context context, HttpClient client, HttpUriRequest request, String url,
			String tag) throws Exception {
		return client.execute(request);
	}

	/** Sends the query with its parameters, hands the reply to the callback; returns the HTTP status. */
	public static int request(RequestSettings s) throws Exception {
		String query = s.parameters == null ? "" : s.parameters.encode();
		HttpURLConnection c = (HttpURLConnection) new URL(s.url + (query.isEmpty() ? "" : "?" + query)).openConnection();
		c.setConnectTimeout(15000);
		c.setReadTimeout(30000);
		try {
			int code = c.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try (InputStream in = c.getInputStream()) {
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
				}
				s.complete = true;
				if (s.callback != null) s.callback.onResponse(new DataBuffer(out.toByteArray(), 0, out.size()));
			}
			return code;
		} finally {
			c.disconnect();
		}
	}
}
