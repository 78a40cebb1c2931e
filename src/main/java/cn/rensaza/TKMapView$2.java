/*
 * Background task that sends the host app and device details to a verification service over HTTP
 * GET. It reads the device id from TelephonyManager and joins it with the key, package name and
 * fixed SDK fields into a query string. It then reads the whole response into one string and
 * parses it as JSON with an integer result field. Malformed URLs, I/O errors and JSON errors are
 * all handled inside run, so the thread that runs it ends without passing them on.
 */
package cn.rensaza;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证APIKEY的线程
 *
 */
class TKMapView$2 implements Runnable {
	private final Context context;
	private final String key;
	TKMapView$2(TKMapView view, Context context, String key) {
		this.context = context;
		this.key = key;
	}

	@Override
	public void run() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the READ_PHONE_STATE permission; without it Android throws
		// SecurityException, which none of the catch blocks below handle.
		String IMEI = tm.getDeviceId();
		String v = "SDKVersion=DemoKit_1.0(keyVersion)";
		v += "&key=" + key;
		v += "&softwareName=示例应用&IMEI=" + IMEI + "&packageName="
				+ context.getPackageName();

		String urlStr = "http://127.0.0.1:6253/quantum/string?at=reload&v=1&";
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		try {
			URL url = new URL(urlStr + v);
			connection = (HttpURLConnection) url.openConnection();
			// 设置连接超时为5秒
			connection.setConnectTimeout(5000);
			// 设置请求类型为Get类型
			connection.setRequestMethod("GET");
			// 连接服务器
			connection.connect();
			// 获取字节输入流
			reader = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String line = "";
			// Lines are joined with no separator, which JSON tolerates because line breaks are
			// only whitespace between tokens.
			while (true) {
				line = reader.readLine();
				if (line == null) {
					break;
				}
				// Encodes the line as UTF-8 and decodes it with the platform default charset; on
				// Android the default is UTF-8, so the text comes back unchanged.
				line = new String(line.getBytes("UTF-8"));
				sb.append(line);
			}

			Log.e("Get请求返回的数据", sb.toString());
			reader.close();
			connection.disconnect();

			JSONObject jsonOBJ;
			try {
				jsonOBJ = new JSONObject(sb.toString());
				// getInt throws JSONException when result is missing or not a number, and that
				// exception is caught just below.
				jsonOBJ.getInt("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
	}

}
