package cn.rensaza.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;

/**
 * Gives the HTTP client the downloads use.
 */
public class HttpClientFactory {
	private static HttpClient client;

	public static synchronized HttpClient getHttpClient() {
		if (client == null) {
			client = HttpClients.createSystem();
		}
		return client;
	}
}
