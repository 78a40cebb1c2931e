/*
 * Answers download-screen requests by broadcasting the results back. A list request wraps every
 * city in a DownloadCity. A single-city request updates the received DownloadCity in place through
 * stats and sends that same object back.
 */
package cn.rensaza.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.rensaza.CityInfo;
import cn.rensaza.DownloadCity;
import cn.rensaza.MapDatDownload;
import cn.rensaza.map.MapDataManager;

import java.io.File;
import java.util.ArrayList;

/**
 * Answers the download screen: "…stats.download.city.list" broadcasts every city
 * (extra_download_city_list), "…stats.download.city" broadcasts one city's sizes and state
 * (extra_download_city), each to the action + ".complate".
 */
public class MapStatsService extends Service {
	public static final String ACTION_CITY_LIST = "action.com.tigerknows.stats.download.city.list";
	public static final String ACTION_CITY = "action.com.tigerknows.stats.download.city";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && ACTION_CITY_LIST.equals(intent.getAction())) {
			ArrayList<DownloadCity> list = new ArrayList<DownloadCity>();
			for (CityInfo c : MapDataManager.getAllCities()) {
				list.add(new DownloadCity(c));
			}
			sendBroadcast(new Intent(ACTION_CITY_LIST + ".complate").putParcelableArrayListExtra("extra_download_city_list", list));
		} else if (intent != null && ACTION_CITY.equals(intent.getAction())) {
			DownloadCity city = intent.getParcelableExtra("extra_download_city");
			if (city != null) {
				stats(city);
				sendBroadcast(new Intent(ACTION_CITY + ".complate").putExtra("extra_download_city", city));
			}
		}
		return START_NOT_STICKY;
	}

	/** Sizes from the server's version list and the files on disk; completed, upgradable or stopped. */
	private void stats(DownloadCity city) {
		// The city's own id is used as its region id.
		int mid = city.cityInfo.getMid(), regionId = city.cityInfo.getId();
		MapDatDownload.RemoteRegionMeta meta = MapDatDownload.getRemoteRegionMeta(this, mid, regionId);
		File installed = MapDataManager.getRegionFile(regionId);
		// An installed region file counts as done, and its length is the downloaded size.
		// Otherwise the partial file under the data path's temp folder is measured, and
		// File.length gives 0 when it does not exist.
		boolean done = installed != null && installed.isFile();
		long downloaded = done ? installed.length()
				: meta == null ? 0 : new File(cn.rensaza.config.AppConfig.getDataPath() + "temp/" + meta.getFilePath()).length();
		// Without server metadata the total falls back to the downloaded size; no metadata and no
		// files give 0 of 0 with state stopped.
		city.totalSize = (int) (meta != null ? meta.getSize() : downloaded);
		city.downloadedSize = (int) downloaded;
		// Only finished regions are checked for upgrades; a non-null result from checkUpgrade
		// marks the region as upgradable.
		city.state = !done ? DownloadCity.STATE_STOPPED
				: MapDatDownload.checkUpgrade(this, mid, regionId) != null ? DownloadCity.STATE_CAN_BE_UPGRADE
				: DownloadCity.STATE_COMPLETED;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
