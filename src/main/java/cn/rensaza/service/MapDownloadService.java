/*
 * Starts or cancels the download of each region id found under the city's name. A started download
 * gets a callback that turns progress and completion into broadcasts. Each broadcast carries one
 * region's numbers, not a sum over the city.
 */
package cn.rensaza.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.rensaza.CityInfo;
import cn.rensaza.MapDatDownload;
import cn.rensaza.map.MapDataManager;

/**
 * Downloads a city's region files ("add") or stops it ("remove") through MapDatDownload, and
 * broadcasts action.com.tigerknows.map.download.progress with extra_city_info, extra_total_size
 * and extra_download_size (bytes).
 */
public class MapDownloadService extends Service {
	public static final String ACTION_PROGRESS = "action.com.tigerknows.map.download.progress";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or a missing city means there is nothing to do.
		final CityInfo city = intent == null ? null : (CityInfo) intent.getParcelableExtra("extra_city_info");
		if (city == null) {
			return START_NOT_STICKY;
		}
		// Any other operation code, including none, cancels.
		boolean add = "add".equals(intent.getStringExtra("extra_operation_code"));
		for (Object o : MapDataManager.getRegionIdListByCityName(city.getCName())) {
			final int regionId = (Integer) o;
			if (add) {
				MapDatDownload.download(this, city.getMid(), regionId, new MapDatDownload.DownloadCallback() {
					long total;

					public void notifyPercent(long totalBytes, long downloadedBytes) {
						total = totalBytes;
						progress(city, totalBytes, downloadedBytes);
					}

					public void notifyComplate(boolean success) {
						// A failed download sends nothing. If no progress arrived, total is still
						// 0, so the file size is used for both values, for example 5000 of 5000.
						if (success) {
							long size = MapDataManager.getRegionFile(regionId).length();
							progress(city, Math.max(total, size), size);
						}
					}
				});
			} else {
				MapDatDownload.cancelDownload(this, city.getMid(), regionId);
			}
		}
		return START_NOT_STICKY;
	}

	private void progress(CityInfo city, long total, long downloaded) {
		// The int casts keep only the low 32 bits, so sizes of 2^31 bytes or more wrap.
		sendBroadcast(new Intent(ACTION_PROGRESS).putExtra("extra_city_info", city)
				.putExtra("extra_total_size", (int) total).putExtra("extra_download_size", (int) downloaded));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
