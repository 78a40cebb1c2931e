/*
 * Builds one shared HTTP client on first use and returns it on every later call. The method is
 * synchronized, so simultaneous first calls still build only one.
 */
package cn.rensaza.net.http;

import org.apache.http.client.HttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Gives the HTTP client the downloads use. Map data is served over plain http.
 */
public class HttpClientFactory {
	private static HttpClient client;

	public static synchronized HttpClient getHttpClient() {
		if (client == null) {
			// useSystemProperties applies JVM-wide settings such as proxies; only the http scheme
			// is registered with the pooling manager.
			client = HttpClientBuilder.create().useSystemProperties()
					.setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
							.register("http", PlainConnectionSocketFactory.getSocketFactory()).build()))
					.build();
		}
		return client;
	}
}
