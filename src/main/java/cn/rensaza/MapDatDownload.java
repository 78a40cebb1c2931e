/*
 * Runs one background worker thread, owned by a lazily created singleton, that downloads map
 * region data files into a temp directory, checks each against its md5 and moves it into the map
 * data directory. Before serving the queue, the worker fetches the version list and parses it into
 * region metas. Static methods add, cancel or re-route callbacks for items on the shared queue and
 * wake the worker through notifyWorker. Each static method calls instance() itself, and stop()
 * ends the worker and drops the singleton. Separate helpers fill region tiles through
 * MapDataManager, looping until a region reports no lost data.
 */
package cn.rensaza;

import android.content.Context;

import cn.vellavex.android.util.LogUtil;
import cn.rensaza.atlas.TileDownload;
import cn.rensaza.config.AppConfig;
import cn.rensaza.map.MapDataManager;
import cn.rensaza.model.MapMetaFileDownload;
import cn.rensaza.model.MapTileDataDownload;
import cn.rensaza.net.http.HttpClientFactory;
import cn.rensaza.util.DisplayUtil;
import cn.rensaza.net.HttpHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

public class MapDatDownload implements MapTileDataDownload.ITileDownload {
	/**
	 * Progress listener; the worker calls notifyComplate only after the processor succeeds, so it
	 * always receives true.
	 */
	public static interface DownloadCallback {
		void notifyComplate(boolean success);

		void notifyPercent(long totalBytes, long downloadedBytes);
	}

	/**
	 * One queued download: a remote url, a path relative to the temp directory, the expected size
	 * (0 means unknown), the bytes already on disk and a processor run on the finished file. Two
	 * plain items are equal when their urls match.
	 */
	public static class DownloadItem {
		protected String url;
		String filePath;
		long size = 0;
		long downloaded = 0;
		DownloadedProcessor processor;
		DownloadCallback percentCallback;
		/**
		 * Volatile because cancelDownload sets it from a caller thread while the worker's read
		 * loop polls it.
		 */
		volatile boolean stopped = false;

		public DownloadItem(String url, String filePath, long size,
				DownloadedProcessor processor) {
			this.url = url;
			this.filePath = filePath;
			this.size = size;

			// try to get downloaded
			if (filePath != null) {
				String dir = AppConfig.getDataPath() + "temp";
				String name = filePath;
				if (name.contains("/")) {
					dir += "/" + name.substring(0, name.lastIndexOf("/"));
					name = name.substring(name.lastIndexOf("/") + 1);
				}
				File file = createFile(dir, name);
				if (file != null)
					downloaded = file.length();
			}

			this.processor = processor;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (obj instanceof DownloadItem) {
				DownloadItem other = (DownloadItem) obj;
				return url.equals(other.url);
			}
			return false;
		}

		public long getDownloaded() {
			return downloaded;
		}

		public DownloadCallback getDownloadedPercent() {
			return percentCallback;
		}

		public DownloadedProcessor getDownloadedProcessor() {
			return processor;
		}

		public String getFilePath() {
			return filePath;
		}

		public long getSize() {
			return size;
		}

		public String getUrl() {
			return url;
		}

		public boolean isStop() {
			return stopped;
		}

		public void setDownloaded(long downloaded) {
			this.downloaded = downloaded;
		}

		public void setDownloadedPercent(DownloadCallback downloadedPercent) {
			this.percentCallback = downloadedPercent;
		}

		public void setDownloadedProcessor(DownloadedProcessor downloadedProcessor) {
			this.processor = downloadedProcessor;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public void setSize(long size) {
			this.size = size;
		}

		public void setStop(boolean stop) {
			this.stopped = stop;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		@Override
		public String toString() {
			return url;
		}
	}

	public static interface DownloadedProcessor {
		boolean process(File file);
	}

	/**
	 * Identifies a region download by map id and region id instead of url. This lets a placeholder
	 * built before the version list loads, with a null path, still match the real queued item.
	 */
	static class RegionDownloadItem extends DownloadItem {
		int mid;
		int regionId;

		public RegionDownloadItem(String url, String filePath, long size,
				DownloadedProcessor processor, int mid, int regionId) {
			super(url, filePath, size, processor);
			this.mid = mid;
			this.regionId = regionId;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (obj instanceof RegionDownloadItem) {
				RegionDownloadItem other = (RegionDownloadItem) obj;
				if (mid == other.mid && regionId == other.regionId) {
					return true;
				}
			}
			return false;
		}

		@Override
		public String toString() {
			return url + " " + mid + " " + regionId;
		}
	}

	/**
	 * One parsed version-list line. Equality compares only the region id, while
	 * getRemoteRegionMeta matches on both ids.
	 */
	public static class RemoteRegionMeta {
		private int mid, regionId;
		private String version;
		String filePath;
		private long size;
		String md5;

		public RemoteRegionMeta(int mid, int regionId, String version,
				String filePath, long size, String md5) {
			this.mid = mid;
			this.regionId = regionId;
			this.version = version;
			this.filePath = filePath;
			this.size = size;
			this.md5 = md5;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (obj instanceof RemoteRegionMeta) {
				RemoteRegionMeta other = (RemoteRegionMeta) obj;
				if (regionId == other.regionId) {
					return true;
				}
			}
			return false;
		}

		public String getFilePath() {
			return filePath;
		}

		public String getMd5() {
			return md5;
		}

		public int getMid() {
			return mid;
		}

		public int getRegionId() {
			return regionId;
		}

		public long getSize() {
			return size;
		}

		public String getVersion() {
			return version;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}

		public void setMid(int mid) {
			this.mid = mid;
		}

		public void setRegionId(int regionId) {
			this.regionId = regionId;
		}

		public void setSize(long size) {
			this.size = size;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		/**
		 * Builds a region item whose processor checks the file's md5 against this meta's md5. On a
		 * mismatch it deletes the file. On a match it moves the file to the same relative path
		 * under the map data directory. It returns true only when the rename succeeds.
		 */
		public DownloadItem toDownloadItem() {
			String url = String.format(AppConfig.getDownloadUrlFormat(), AppConfig.getServerHost(), filePath);
			return new RegionDownloadItem(url, filePath, size,
					new DownloadedProcessor() {

						@Override
						public boolean process(File file) {
							String md5 = DisplayUtil.getFileMd5(file
									.getAbsolutePath());
							boolean success = false;
							// Reads this meta's md5 field at processing time, not when the item
							// was built.
							if (!RemoteRegionMeta.this.md5.equals(md5)) {
								// checksum mismatch, discard the file
								LogUtil.debug(TAG, "md5 failed!");
								if (!file.delete()) {
									LogUtil.debug(TAG, "delete download file failed!");
								}
							} else {
								// move file
								String targetDir = AppConfig.getMapDataPath(true);
								if (filePath.contains("/")) {
									targetDir += "/"
											+ filePath.substring(0, filePath.lastIndexOf("/"));
								}
								File targetDirFile = new File(targetDir);
								if (!targetDirFile.exists()) {
									if (!targetDirFile.mkdirs()) {
										LogUtil.debug(TAG, "mkdirs failed!");
									}
								}
								File targetFile = new File(AppConfig.getMapDataPath(true)
										+ filePath);
								// The rename is only attempted once the target slot is free,
								// either because no old file existed or because it was deleted.
								if (targetFile.exists()) {
									if (!targetFile.delete()) {
										LogUtil.debug(TAG, "delete old map data file failed!");
									} else {
										success = true;
									}
								} else {
									success = true;
								}
								if (success) {
									if (!file.renameTo(targetFile)) {
										LogUtil.debug(TAG, "renameTo map data file failed!");
										success = false;
									}
								}
							}
							return success;
						}
					}, mid, regionId);
		}
	}

	/**
	 * Log tag shared by the nested processors and the worker.
	 */
	final static String TAG = "MapDatDownload";
	/**
	 * Used both as the idle wait between queue checks and as the pause after a failed tile round.
	 */
	final static int RETRY_INTERVAL_MS = 12000;
	private static final String VERSION_LIST = "verlist";
	/**
	 * Parsed version list, shared between the worker and callers. Guarded by its own monitor and
	 * wholly replaced on each successful parse.
	 */
	static List regionMetas = new ArrayList();
	/**
	 * Pending items. The worker always works on index 0, and new items are inserted at the front,
	 * so the latest new request runs first.
	 */
	static List downloadQueue = new ArrayList();
	/**
	 * When set, the worker sleeps 8 seconds before its next pass. Any body read that finishes
	 * clears it.
	 */
	static boolean downloadFailed = false;
	/**
	 * Built during class initialization, so its constructor already creates temp/verlist. With
	 * size 0, downloadFile cannot skip it by size, and any fully read body is accepted.
	 */
	static DownloadItem versionListItem = new DownloadItem(String.format(AppConfig.getDownloadUrlFormat(),
			AppConfig.getServerHost(), VERSION_LIST), VERSION_LIST, 0,
			new DownloadedProcessor() {

				@Override
				public boolean process(File file) {
					List<String> dat = DisplayUtil.readLines(file.getAbsolutePath());
					// An empty or unreadable list leaves the previous metas untouched.
					if (dat.size() == 0) {
						return false;
					}
					synchronized (regionMetas) {
						regionMetas.clear();
						for (String line : dat) {
							// Each line holds space-separated fields: map id, region id,
							// version, relative file path, size in bytes and md5.
							String[] parts = line.split(" ");
							try {
								// A path is kept only if it resolves inside both the temp
								// directory and the map data directory, since the same relative
								// path is used under each of them. Lines with fewer than six
								// fields, or with fields that do not parse as numbers, throw and
								// are skipped.
								if (!isInsideDir(AppConfig.getDataPath() + "temp", parts[3])
										|| !isInsideDir(AppConfig.getMapDataPath(true), parts[3])) {
									LogUtil.debug(TAG, "invalid file path: " + parts[3]);
									continue;
								}
								RemoteRegionMeta regionMeta = new RemoteRegionMeta(
										Integer.parseInt(parts[0]),
										Integer.parseInt(parts[1]), parts[2],
										parts[3], Long.parseLong(parts[4]),
										parts[5]);
								regionMetas.add(regionMeta);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// True only if at least one line survived parsing and the path check.
					return regionMetas.size() > 0;
				}
			});

	/**
	 * Falls back to a placeholder when the version list lacks this region. Because region items
	 * compare by ids, the placeholder still finds the queued item.
	 */
	static public void cancelDownload(Context context,
		   	int mid, int regionId) {
		instance(context);
		RemoteRegionMeta regionMeta = getRemoteRegionMeta(context,
				mid, regionId);
		if (regionMeta == null) {
			regionMeta = new RemoteRegionMeta(mid, regionId, null,
					null, 0, null);
		}
		cancelDownload(context, regionMeta.toDownloadItem());
	}

	/**
	 * Marks every equal queued item stopped, so a running read loop exits within one buffer. It
	 * then removes the first equal entry. Lookup uses the argument's equals, so a region item
	 * matches by ids.
	 */
	static public void cancelDownload(Context context,
			DownloadItem downloadItem) {
		instance(context);
		synchronized (downloadQueue) {
			if (downloadQueue.contains(downloadItem)) {
				for (Iterator iterator = downloadQueue.iterator(); iterator
						.hasNext();) {
					DownloadItem di = (DownloadItem) iterator.next();
					if (di.equals(downloadItem)) {
						di.setStop(true);
					}
				}
				downloadQueue.remove(downloadItem);
			}
		}

		instance.notifyWorker();
	}

	/**
	 * check upgrade
	 * 
	 * @return the remote meta when an upgrade is available, otherwise null
	 */
	static public RemoteRegionMeta checkUpgrade(Context context, int mid,
			int regionId) {
		RemoteRegionMeta regionMeta = getRemoteRegionMeta(context, mid, regionId);
		if (regionMeta == null) {
			return null;
		}
		MapDataManager.VersionInfo localDataInfo = MapDataManager.getVersionInfo(mid, regionId);
		if (localDataInfo == null) {
			return null;
		}
		// Rebuilds the local version as major.minor followed by the full year and two-digit month
		// and day. For example, year offset 15 gives 2015, month 8 gives "08" and day 5 gives
		// "05".
		int month = localDataInfo.getMonth();
		int day = localDataInfo.getDay();
		StringBuilder sb = new StringBuilder();
		sb.append(localDataInfo.getMajor()).append(".");
		sb.append(localDataInfo.getMinor()).append(".");
		sb.append(localDataInfo.getYear() + 2000).append(
				month > 9 ? month : "0" + month).append(day > 9 ? day : "0" + day);
		// Plain string equality, so any difference, older or newer, reports the remote meta as an
		// upgrade.
		boolean upgraded = sb.toString().equals(regionMeta.version);
		return upgraded ? null : regionMeta;
	}

	/**
	 * Cancels the item, deletes the installed region file located by province and region name,
	 * then deletes the temp partial file. If the temp delete fails, it returns false at once
	 * without resetting the downloaded count.
	 */
	static public boolean deleteMap(Context context, DownloadItem downloadItem) {
		// cancel download first
		cancelDownload(context, downloadItem);
		boolean success = true;
		// delete map data file if it's region type
		if (downloadItem instanceof RegionDownloadItem) {
			RegionDownloadItem item = (RegionDownloadItem) downloadItem;
			// Only regions with local data info have an installed file to remove.
			if (CityUtil.getLocalRegionDataInfo(item.mid, item.regionId) != null) {
				MapDataManager.Region region = MapDataManager.getRegion(item.regionId);
				if (region != null) {
					CityInfo cityInfo = MapDataManager.getCityInfo(MapDataManager
							.getProvinceId(region.getCityId()));
					if (cityInfo != null) {
						String filePath = AppConfig.getMapDataPath(true)
								+ cityInfo.getEProvinceName() + "/"
								+ region.getName() + ".dat";
						File mapFile = new File(filePath);
						if (mapFile.exists()) {
							success &= mapFile.delete();
						}
					}
				}
			}
		}

		// delete downloaded file
		File downloadFile = new File(AppConfig.getDataPath() + "temp/"
				+ downloadItem.filePath);
		if (downloadFile.exists()) {
			if (downloadFile.delete()) {
				success &= true;
			} else {
				return false;
			}
		}

		downloadItem.setDownloaded(0);

		return success;
	}

	/**
	 * Queues a region by ids. Before the version list holds it, a placeholder is queued, and the
	 * worker fills in its url, path, size and processor later.
	 */
	static public void download(Context context, int mid, int id,
			DownloadCallback percentCallback) {
		instance(context);
		RemoteRegionMeta regionMeta = getRemoteRegionMeta(context, mid, id);
		if (regionMeta == null) {
			regionMeta = new RemoteRegionMeta(mid, id, null, null, 0, null);
		}
		DownloadItem downloadItem = regionMeta.toDownloadItem();
		downloadItem.setDownloadedPercent(percentCallback);
		download(context, downloadItem);
	}

	/**
	 * An already queued equal item keeps its position but takes the new callback and is
	 * un-stopped. Otherwise the new item goes to the front.
	 */
	static public void download(Context context, DownloadItem downloadItem) {
		instance(context);
		synchronized (downloadQueue) {
			if (downloadQueue.contains(downloadItem)) {
				for (Iterator iterator = downloadQueue.iterator(); iterator
						.hasNext();) {
					DownloadItem di = (DownloadItem) iterator.next();
					if (di.equals(downloadItem)) {
						di.setDownloadedPercent(downloadItem
								.getDownloadedPercent());
						di.setStop(false);
					}
				}
			} else {
				downloadItem.setStop(false);
				downloadQueue.add(0, downloadItem);
			}
		}

		instance.notifyWorker();
	}

	/**
	 * Linear scan that matches both ids. It returns null until the version list has been parsed.
	 * It may also start the worker through instance().
	 */
	static public RemoteRegionMeta getRemoteRegionMeta(Context c, int mid,
			int regionId) {
		instance(c);
		synchronized (regionMetas) {
			for (Iterator iterator = regionMetas.iterator(); iterator.hasNext();) {
				RemoteRegionMeta regionMeta = (RemoteRegionMeta) iterator
						.next();
				if (regionMeta.mid == mid && regionMeta.regionId == regionId) {
					return regionMeta;
				}
			}
		}
		return null;
	}

	/**
	 * The first call constructs the singleton and starts its worker. Later calls ignore the
	 * context.
	 */
	static public MapDatDownload instance(Context c) {
		if (instance == null) {
			instance = new MapDatDownload(c);
		}
		return instance;
	}

	/**
	 * Only re-routes callbacks on queued items and never enqueues. Returns whether any item
	 * matched.
	 */
	static public boolean setDownloadCallback(Context context, int mid,
			int id, DownloadCallback percentCallback) {
		instance(context);
		RemoteRegionMeta regionMeta = getRemoteRegionMeta(context, mid, id);
		if (regionMeta == null) {
			regionMeta = new RemoteRegionMeta(mid, id, null, null, 0, null);
		}
		DownloadItem downloadItem = regionMeta.toDownloadItem();
		boolean existed = false;
		synchronized (downloadQueue) {
			for (Iterator iterator = downloadQueue.iterator(); iterator
					.hasNext();) {
				DownloadItem di = (DownloadItem) iterator.next();
				if (di.equals(downloadItem)) {
					di.setDownloadedPercent(percentCallback);
					existed = true;
				}
			}
		}
		return existed;
	}

	static public void start(Context c) {
		instance(c);
	}

	/**
	 * Clears the queue and sets released, which ends both the worker loop and any read loop. The
	 * old thread notices only after its current sleep or wait. The next instance() call starts a
	 * fresh worker.
	 */
	static public void stop() {
		if (instance != null) {
			synchronized (downloadQueue) {
				downloadQueue.clear();
			}
			instance.released = true;
			instance = null;
		}
	}

	long startTime;

	/**
	 * Checked by the tile loops between requests, where either flag stops the work early.
	 */
	boolean paused = false;

	boolean cancelled = false;

	/**
	 * Running total of tile bytes written by fillMapTile.
	 */
	int downloadedBytes = 0;

	private MapTileDataDownload tileDownloader;

	private MapMetaFileDownload metaDownloader;

	private Context context;

	int retryCount = 0;

	int pendingCount = 0;

	volatile boolean released = false;

	/**
	 * Monitor the idle worker waits on and notifyWorker signals.
	 */
	private Object queueLock = new Object();

	private static MapDatDownload instance = null;

	/**
	 * Canonicalizes both paths, resolving ".." and links, and requires the target to start with
	 * the base plus a separator. For example, base /d/temp with "../x" resolves to /d/x and is
	 * rejected, and a sibling such as /d/temp2 cannot pass as inside /d/temp. A path resolving to
	 * the base itself, or any IOException, yields false.
	 */
	private static boolean isInsideDir(String baseDir, String relativePath) {
		try {
			File base = new File(baseDir).getCanonicalFile();
			File target = new File(base, relativePath).getCanonicalFile();
			String basePath = base.getPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			return target.getPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Ensures the parent is a directory, replacing a plain file of that name. Ensures the target
	 * is a regular file, replacing a directory in its place. An existing file is returned
	 * untouched so its length serves as the resume offset. Returns null when any step fails,
	 * including createNewFile after an unsuccessful mkdirs.
	 */
	private static File createFile(String filePath, String name) {
		LogUtil.debug(TAG, "createFile() filePath:" + filePath);
		LogUtil.debug(TAG, "createFile() fileName:" + name);
		File parent = new File(filePath);
		if (parent.exists()) {
			if (!parent.isDirectory()) {
				if (parent.delete()) {
					if (!parent.mkdirs()) {
						return null;
					}
				} else {
					return null;
				}
			}
		} else {
			parent.mkdirs();
		}

		File file = new File(filePath, name);
		if (file.exists()) {
			if (file.isDirectory()) {
				if (!DisplayUtil.delete(file.getAbsolutePath())) {
					return null;
				}
				try {
					if (!file.createNewFile()) {
						return null;
					}
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			}
		} else {
			try {
				if (!file.createNewFile()) {
					return null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		return file;
	}

	/**
	 * Returns the completed temp file, or null when stopped, released, short or failed. Progress
	 * is resumed from whatever the temp file already holds.
	 */
	private File downloadFile(DownloadItem item) {
		if (item == null || released || item.stopped) {
			return null;
		}
		String filePath = AppConfig.getDataPath() + "temp";
		String name = item.filePath;
		if (item.filePath.contains("/")) {
			filePath += "/"
					+ item.filePath.substring(0,
							item.filePath.lastIndexOf("/"));
			name = item.filePath.substring(item.filePath.lastIndexOf("/") + 1);
		}
		File file = createFile(filePath, name);
		if (file == null) {
			return null;
		}

		long downloaded = file.length();
		item.downloaded = downloaded;
		if (item.percentCallback != null && item.size > 0
				&& item.downloaded > 0) {
			item.percentCallback.notifyPercent(item.size, item.downloaded);
		}

		LogUtil.info(TAG, "downFile() url:" + item.url);
		LogUtil.debug(TAG, "downFile() fileSize:" + downloaded);
		LogUtil.debug(TAG, "downFile() downloadItem.size:" + item.size);
		// An unknown size of 0 never skips the network.
		if (item.size > 0 && downloaded >= item.size) {
			return file;
		}

		HttpUriRequest mHttpRequest = null;
		try {
			HttpClient mHttpClient = HttpClientFactory.getHttpClient();

			mHttpRequest = new HttpGet(item.url);
			if (downloaded > 0) {
				// Asks only for the missing tail; for example, 4096 bytes on disk send
				// "bytes=4096-".
				mHttpRequest.addHeader("RANGE", "bytes=" + downloaded + "-");
			}
			mHttpRequest.addHeader("IMEI", AppConfig.getImei());

			HttpResponse response = HttpHelper.execute(context,
					mHttpClient, mHttpRequest, item.url, "downloadService");

			HttpEntity entity = response.getEntity();
			long contentLength = entity.getContentLength();
			LogUtil.debug(TAG, "getContentLength:" + contentLength);

			InputStream in = entity.getContent();

			StatusLine statusLine = response.getStatusLine();
			if (statusLine != null) {
				LogUtil.debug(TAG,
						"getStatusCode():" + statusLine.getStatusCode());
				// A 416 reply while resuming means nothing lies past the offset, so the file
				// counts as complete.
				if (statusLine.getStatusCode() == 416 && downloaded > 0) {
					// finished
					return file;
				} else if (statusLine.getStatusCode() == 200
						&& (contentLength == downloaded || contentLength == 0)
						&& downloaded > 0) {
					return file;
				} else if ((statusLine.getStatusCode() == 200 && downloaded == 0
						|| statusLine.getStatusCode() == 206 && downloaded > 0)
						&& in != null) {
					BufferedInputStream input = new BufferedInputStream(in);
					byte[] buffer = new byte[4096];
					int lastReaded = -1;

					long time1 = System.currentTimeMillis();
					// append to what is already on disk
					FileOutputStream output = new FileOutputStream(file, true);
					try {
						// Flags are checked before each read, so stopping takes effect within one
						// 4096-byte buffer.
						while (!released && !item.stopped
								&& (lastReaded = input.read(buffer)) != -1) {
							output.write(buffer, 0, lastReaded);
							downloaded += lastReaded;
							item.downloaded = downloaded;
							long time2 = System.currentTimeMillis();
							// Progress is reported at most once per 2000 ms.
							if (!released
									&& !item.stopped
									&& item.percentCallback != null
									&& (time2 - time1) > 2000) {
								item.percentCallback.notifyPercent(item.size,
										item.downloaded);
								time1 = time2;
							}
						}
					} finally {
						output.close();
					}

					file.length();
					// Cleared even when the read stopped early or came up short.
					downloadFailed = false;
					if (released || item.stopped) {
						return null;
					}
					// A short body returns null and stays queued. The next pass resumes from the
					// new file length.
					if (downloaded >= item.size) {
						return file;
					} else {
						return null;
					}
				} else {
					// failed
					downloadFailed = true;
				}
			} else {
				downloadFailed = true;
			}
		} catch (Exception e) {
			downloadFailed = true;
			e.printStackTrace();
		} finally {
			if (mHttpRequest != null) {
				// Frees the connection; after a stream read to its end this does nothing.
				mHttpRequest.abort();
			}
		}
		return null;
	}

	/**
	 * Creates the meta and tile downloaders, registers this object as the tile filler and starts
	 * the worker. The context is kept for HTTP execution and lookups.
	 */
	private MapDatDownload(Context c) {
		this.context = c;

		metaDownloader = new MapMetaFileDownload(this.context,
				MapDataManager.getInstance(), "2");
		tileDownloader = new MapTileDataDownload(this.context,
				MapDataManager.getInstance(), "2");
		tileDownloader.setFillMapTile(this);

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each pass backs off after a failure, loads the version list if needed, then
				// works on the head of the queue.
				while (!released) {
					if (downloadFailed) {
						try {
							Thread.sleep(8 * 1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (regionMetas.isEmpty()) {
						// download verlist
						File file = new File(AppConfig.getDataPath() + "temp/"
								+ VERSION_LIST);
						// Deleting first makes each list fetch start from zero, with no Range
						// header. delete also returns false when the file is absent, so this path
						// relies on the temp file having been created by versionListItem or by an
						// earlier createFile.
						if (file.delete()) {
							file = downloadFile(versionListItem);
							if (file != null) {
								// The processor's result is ignored; the emptiness check below
								// decides whether to retry.
								versionListItem.processor.process(file);
							}
							if (regionMetas.isEmpty()) {
								downloadFailed = true;
								continue;
							}
						} else {
							LogUtil.debug("MapDatDownload", "delete verionlist.txt failed!");
							downloadFailed = true;
							continue;
						}
					}

					DownloadItem downloadItem = null;
					synchronized (downloadQueue) {
						if (downloadQueue.size() > 0) {
							// Peeks without removing, so the item stays findable by cancelDownload
							// and download while it runs.
							downloadItem = (DownloadItem) downloadQueue.get(0);
						}
					}
					if (downloadItem == null) {
						// idle until notifyWorker
						synchronized (queueLock) {
							try {
								// notifyWorker ends the wait early; otherwise the queue is
								// rechecked every 12 seconds.
								queueLock.wait(RETRY_INTERVAL_MS);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						continue;
					}

					LogUtil.info(TAG, "downloadItem:" + downloadItem);
					if (downloadItem instanceof RegionDownloadItem) {
						// Fills in a placeholder once its region appears in the list. Until then
						// this head item is retried every 8 seconds and items behind it wait.
						if (downloadItem.filePath == null) {
							RegionDownloadItem regionDownloadItem = (RegionDownloadItem) downloadItem;
							RemoteRegionMeta regionMeta = getRemoteRegionMeta(
									context, regionDownloadItem.mid,
									regionDownloadItem.regionId);
							if (regionMeta == null) {
								// can't find region meta
								// wait
								try {
									Thread.sleep(8 * 1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								continue;
							}
							DownloadItem regionDownloadItem2 = regionMeta
									.toDownloadItem();
							// Copies fields into the queued object rather than replacing it, which
							// keeps the callback set on it.
							downloadItem.processor = regionDownloadItem2.processor;
							downloadItem.downloaded = regionDownloadItem2.downloaded;
							downloadItem.size = regionDownloadItem2.size;
							downloadItem.filePath = regionDownloadItem2.filePath;
							downloadItem.url = regionDownloadItem2.url;
						}
					}

					File file = downloadFile(downloadItem);
					if (file != null) {
						// A failed processor leaves the item at the head with downloadFailed set.
						// After an md5 mismatch the file is gone and the next pass downloads it
						// anew. After a failed rename the full-size file is returned again without
						// a request.
						boolean processed = downloadItem.processor
								.process(file);
						if (processed) {
							if (downloadItem.percentCallback != null) {
								downloadItem.percentCallback
										.notifyComplate(processed);
							}
							synchronized (downloadQueue) {
								downloadQueue.remove(downloadItem);
							}
						} else {
							downloadFailed = true;
						}
					}

					// judge is stop
					synchronized (downloadQueue) {
						for (Iterator iterator = downloadQueue.iterator(); iterator
								.hasNext();) {
							DownloadItem di = (DownloadItem) iterator.next();
							if (di.equals(downloadItem) && di.stopped
									&& downloadItem.stopped) {
								LogUtil.debug(TAG, downloadItem.filePath + " stop");
								downloadQueue.remove(downloadItem);
								break;
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Signals only when work is queued.
	 */
	private void notifyWorker() {
		if (downloadQueue.size() > 0) {
			synchronized (queueLock) {
				queueLock.notifyAll();
			}
		}
	}

	/**
	 * For each request with bytes left, it sets up the tile downloader with the whole array and
	 * that request's ids, then queries. fillMapTile marks finished requests with length -1, so
	 * later iterations skip them. Returns the last status from a query that did not stop, or 200
	 * when none ran or requests is null.
	 */
	int downloadTiles(TileDownload[] requests) {
		int statusCode = 200;
		if (requests == null)
			return statusCode;

		for (TileDownload tileDownload : requests) {
			if (paused || cancelled) {
				break;
			}
			if (tileDownload.getLength() > 0) {
				this.tileDownloader.setup(requests, tileDownload.getMid(),
						tileDownload.getRid());
				this.tileDownloader.query();
				if (!this.tileDownloader.isStop()) {
					statusCode = this.tileDownloader.getStatusCode();
				}
			}
		}
		return statusCode;
	}

	/**
	 * Runs the meta query synchronously, then returns whatever local info exists afterwards,
	 * possibly null.
	 */
	LocalRegionDataInfo downloadRegionMeta(int mid, int regionId) {
		LogUtil.debug(TAG, "download meta regionId=" + regionId);
		this.metaDownloader.setup(mid, regionId);
		this.metaDownloader.query();

		LocalRegionDataInfo info = MapDataManager.getLocalRegionDataInfo(mid,
				regionId);
		return info;
	}

	/**
	 * mids and regionIds are parallel lists sized by regionIds. Each region with local info
	 * repeats tile rounds while it reports lost data, sleeping 12 seconds after any non-200 round.
	 * Returns the last status.
	 */
	public int downloadRegionList(List mids, List regionIds) {
		int statusCode = 200;
		for (int i = 0, size = regionIds.size(); i < size; i++) {
			if (paused || cancelled) {
				break;
			}
			int mid = (Integer) mids.get(i);
			int regionId = (Integer) regionIds.get(i);
			LogUtil.debug(TAG, "download tile regionId=" + regionId);
			LocalRegionDataInfo dataInfo = MapDataManager.getLocalRegionDataInfo(
					mid, regionId);
			while (dataInfo != null && dataInfo.getLostDataNum() > 0) {
				if (paused || cancelled) {
					break;
				}
				statusCode = downloadTiles(MapDataManager.getTileDownloads(mid));
				dataInfo = MapDataManager.getLocalRegionDataInfo(mid, regionId);
				if (statusCode != 200) {
					try {
						Thread.sleep(RETRY_INTERVAL_MS);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return statusCode;
	}

	/**
	 * Pours consecutive bytes of buff, from offset, into the requests that match mid and rid, in
	 * array order; non-matching requests consume nothing. For example, 100 bytes against requests
	 * of 60 and 70 first write 60 and mark that request -1. The remaining 40 go to the second
	 * request, whose offset advances by 40 and whose length becomes 30. Returns 0 when done or
	 * when the buffer runs out. Returns -1 on bad input, pause or cancel, or a failed tile write.
	 */
	@Override
	public int fillMapTile(TileDownload[] requests, int mid, int rid,
			byte[] buff, int offset) {
		if (requests == null || requests.length == 0 || buff == null)
			return -1;

		int size = buff.length - offset;
		byte[] data = null;
		for (int i = 0, Lt = requests.length; i < Lt; i++) {
			if (paused || cancelled) {
				return -1;
			}
			TileDownload rd = requests[i];
			if (size <= 0) {
				return 0;
			}
			int lenReq = rd.getLength();
			if (lenReq >= 1 && mid == rd.getMid() && rid == rd.getRid()) {
				if (lenReq <= size) {
					data = new byte[lenReq];
					System.arraycopy(buff, offset, data, 0, lenReq);

					int result = MapDataManager.writeTile(rd.getMid(),
							rd.getRid(), rd.getOffset(), data, rd.getVersion());
					if (result != 0) {
						return -1;
					}
					downloadedBytes += lenReq;

					// -1 marks the request done; the lenReq >= 1 test skips it from then on.
					rd.setLength(-1);
					offset += lenReq;
					size -= lenReq;
				} else {
					data = new byte[size];
					System.arraycopy(buff, offset, data, 0, size);

					int result = MapDataManager.writeTile(rd.getMid(),
							rd.getRid(), rd.getOffset(), data, rd.getVersion());
					if (result != 0) {
						return -1;
					}
					downloadedBytes += size;
					rd.setOffset(rd.getOffset() + size);
					rd.setLength(lenReq - size);

					size = 0;
				}
			}
		}
		return 0;
	}

	/**
	 * Delegates the upgrade of one region to the MapDataManager singleton.
	 */
	@Override
	public void upgradeRegion(int mid, int regionId) {
		MapDataManager.getInstance().upgradeRegion(mid, regionId);
	}
}
