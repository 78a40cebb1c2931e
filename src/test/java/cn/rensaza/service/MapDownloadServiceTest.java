/*
 * Runs MapDownloadService against a local JDK HttpServer. The server publishes a one-line version
 * list and the city data file, and the test points AppConfig.serverHost at it. It then starts the
 * service with an add request for city 3302 and waits for a progress broadcast whose downloaded
 * size equals the total. Afterwards it checks that the region file exists and that checkUpgrade
 * returns null, and tearDown stops the downloader and the server after each test.
 */
package cn.rensaza.service;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.rensaza.CityInfo;
import cn.rensaza.MapDatDownload;
import cn.rensaza.TigerMapSDK;
import cn.rensaza.config.AppConfig;
import cn.rensaza.map.MapDataManager;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MapDownloadServiceTest {
	/**
	 * Created inside the test and stopped in tearDown; it binds port 0 so the system picks a free
	 * port.
	 */
	private HttpServer server;

	@After
	public void tearDown() {
		MapDatDownload.stop();
		server.stop(0);
	}

	private void serve(String path, byte[] body) {
		server.createContext(path, ex -> {
			// The content length is the body size, and closing the stream after the write ends the
			// exchange.
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream o = ex.getResponseBody()) { o.write(body); }
		});
	}

	@Test
	public void addDownloadsTheCityFileAndBroadcastsFullProgress() throws Exception {
		byte[] region = "3.1.20140507 ningbo region data".getBytes("UTF-8");
		StringBuilder md5 = new StringBuilder();
		// Lowercase hex MD5 of the body, two digits per byte, listed so it matches a digest
		// computed over the downloaded file.
		for (byte b : MessageDigest.getInstance("MD5").digest(region)) md5.append(String.format("%02x", b));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The list line is space-separated: a leading 0, the city id 3302, a version, the path the
		// next context serves, the byte length and the MD5.
		serve("/verlist", ("0 3302 3.1.20140507 zhejiang/ningbo.dat " + region.length + " " + md5 + "\n").getBytes("UTF-8"));
		serve("/zhejiang/ningbo.dat", region);
		server.start();
		// Host and port with no scheme; the port is read after the server is bound, so it is the
		// one the system chose.
		AppConfig.serverHost = "127.0.0.1:" + server.getAddress().getPort();
		Application app = RuntimeEnvironment.getApplication();
		TigerMapSDK.initialize(app);
		cn.rensaza.SdkDownloads.reset();

		final AtomicInteger done = new AtomicInteger(-1);
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent i) {
				CityInfo city = i.getParcelableExtra("extra_city_info");
				// Only a 3302 broadcast where downloaded equals total counts; the -1 default for
				// the total keeps a missing total from matching a size of 0.
				if (city.getId() == 3302 && i.getIntExtra("extra_download_size", 0) == i.getIntExtra("extra_total_size", -1))
					done.set(i.getIntExtra("extra_download_size", 0));
			}
		}, new IntentFilter(MapDownloadService.ACTION_PROGRESS));
		Intent add = new Intent(app, MapDownloadService.class)
				.putExtra("extra_city_info", MapDataManager.getCityInfo(3302)).putExtra("extra_operation_code", "add");
		// startCommand(0, 1) passes flags 0 and start id 1, and the download runs off the main
		// thread, so the loop below polls for it.
		Robolectric.buildService(MapDownloadService.class, add).create().startCommand(0, 1);
		// Up to 200 waits of 50 ms (about 10 seconds), idling the main looper each time so
		// progress broadcasts reach the receiver.
		for (int i = 0; i < 200 && done.get() < 0; i++) {
			Thread.sleep(50);
			Shadows.shadowOf(app.getMainLooper()).idle();
		}
		assertEquals(region.length, done.get());
		assertTrue(MapDataManager.getRegionFile(3302).isFile());
		assertNull(MapDatDownload.checkUpgrade(app, 0, 3302));
	}
}
