package cn.rensaza.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers of the SDK: display units, files and the network state.
 */
public class DisplayUtil {
	public static int dipToPx(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Lower-case hex md5 of a file, or null if it cannot be read. */
	public static String getFileMd5(String path) {
		try (InputStream in = new FileInputStream(path)) {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				md.update(buf, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** The file's non-empty lines; empty if it cannot be read. */
	public static List<String> readLines(String path) {
		List<String> lines = new ArrayList<String>();
		try (BufferedReader r = new BufferedReader(new FileReader(path))) {
			for (String l; (l = r.readLine()) != null; ) {
				if (l.trim().length() > 0) {
					lines.add(l.trim());
				}
			}
		} catch (Exception e) {
			lines.clear();
		}
		return lines;
	}

	/** Deletes a file or a whole directory tree. */
	public static boolean delete(String path) {
		File f = new File(path);
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c.getPath());
			}
		}
		return f.delete();
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
