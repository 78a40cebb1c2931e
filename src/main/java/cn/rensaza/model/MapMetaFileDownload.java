/*
 * Downloads one map region's metadata file from the server and stores it in the map cache's meta
 * directory. setup records the region coordinates before a query. addParameters builds the request
 * and deletes any old file for that region, and buildRequest creates resumable request settings.
 * onResponse appends the received body to the file and tells the cache when the download is
 * complete. query resets the settings after a failed request.
 */
package cn.rensaza.model;

import android.content.Context;
import android.text.TextUtils;

import cn.vellavex.android.exception.VellavexException;
import cn.rensaza.config.AppConfig;
import cn.rensaza.map.MapDataManager;
import cn.rensaza.model.message.BodyPart;
import cn.rensaza.model.message.MessagePart;
import cn.rensaza.model.message.StatusPart;
import cn.rensaza.net.DataBuffer;
import cn.rensaza.net.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

public class MapMetaFileDownload extends BaseQuery {
	
	public static final String SERVER_PARAMETER_DOWNLOAD_TYPE = "dt";

	/**地图瓦片数据下载*/
	public static final String DOWNLOAD_TYPE_TILE = "1";
	/**城市编码数据下载*/
	public static final String DOWNLOAD_TYPE_CITY = "2";

	protected static final String VERSION = "1";

	/**
	 * Time of the previous query() call in milliseconds, or -1 before the first call; used for the
	 * 30-second check.
	 */
	long lastQueryTime = -1;
	
	private int regionZ;

	private int regionX;

	private String downloadType;

	private MapDataManager mapCache;
	
	public MapMetaFileDownload(Context applicationContext, MapDataManager mapCache, String downloadType) {
		super(applicationContext, "md", VERSION);
		this.mapCache = mapCache;
		requestParameters = new ListRequestParameters();
		this.downloadType = downloadType;
	}

	@Override
	protected void validate() throws VellavexException {
	}

	@Override
	protected void onResponse(DataBuffer response) throws IOException {
		super.onResponse(response);
		StatusPart status = null;
		BodyPart body = null;
		// Parts are picked by numeric type: 8193 is the body and 21 is the status; if a type
		// repeats, the last part wins.
		for (MessagePart part : (List<MessagePart>) responseParts) { 
			if (part.type == 8193) {
				body = (BodyPart) part;
			} else if (part.type == 21) {
				status = (StatusPart) part;
			}
		}
		if (status != null) {
			String dir = mapCache.getMetaPath();
			if(TextUtils.isEmpty(dir)) return;
			// The directory is joined to the name with no separator, so it must already end with
			// one; region x=3, z=7 gives "region3_7.meta".
			File metaFile = new File(dir + String.format("region%d_%d.meta", regionX, regionZ)); 
			if (status.getStatusCode() == HttpURLConnection.HTTP_OK) {
				//下载成功
				if (body != null) {
					DataBuffer data = body.getData();
					int len = data.getLength();
					if (len >= 0) {
						// Append mode adds bytes after whatever the file already holds;
						// addParameters deletes the file before each request, so a new download
						// starts empty.
						FileOutputStream localFileOut = new FileOutputStream(metaFile, true);
						try {
							localFileOut.write(data.getBytes(), data.getOffset(), len);
						} finally {
							localFileOut.close();
						}
						// The cache is told about the region only once the request settings report
						// the download as complete.
						if(requestSettings.isComplete()) {
							mapCache.onRegionMetaDownloaded(regionX, regionZ);
						}
					}
				}
			} else if (status.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
				//下载失败 且文件存在
				if(metaFile.exists()) {
					metaFile.delete();
				}
			}
		}
	}

	@Override
	protected void onFinished() {
	}

	@Override
	protected void buildRequest() {
		// Settings are reused across calls until query() nulls them after a failure.
		if (requestSettings == null) {
			requestSettings = new HttpHelper.RequestSettings();
			requestSettings.setResumable(true);
		}
		String url = String.format(AppConfig.getMetaUrlFormat(), AppConfig.getServerHost());
		requestSettings.setUrl(url);
		requestSettings.setParameters(requestParameters);
		requestSettings.setCallback(requestCallback);
	}

	@Override
	protected void addParameters() {
		// version, query type
		initParameters();
		addParameter("at", queryType);
		addParameter("v", queryVersion);

		// download type
		addParameter(SERVER_PARAMETER_DOWNLOAD_TYPE, downloadType);
		// "ex" is omitted when regionX is 0.
		if (regionX != 0) {
			addParameter("ex", String.valueOf(regionX));
		}

		addParameter("rid", String.valueOf(regionZ));

		// map version
		addParameter("vs", AppConfig.getMapVersion());

		String dir = mapCache.getMetaPath();
		// With no meta path, the parameters are still added but no file is deleted.
		if(TextUtils.isEmpty(dir)) return;
		File metaFile = new File(dir + String.format("region%d_%d.meta", regionX, regionZ));
		if(metaFile.exists()) {
			//文件存在
			metaFile.delete();
		}
	}

	@Override
	public synchronized void query() {
		waitRefresh = false;
		requestParameters.clear();
		super.query();
		final long now = System.currentTimeMillis();
		// Example: lastQueryTime=1000 and now=32000 give a gap of 31000, which is over 30000, so
		// the status becomes OK again.
		if (statusCode != HttpURLConnection.HTTP_OK && statusCode > 0) {
			// request failed
			requestSettings = null;
			// thirty seconds
			if (lastQueryTime > 0 && now - lastQueryTime > 1000 * 30) {
				statusCode = HttpURLConnection.HTTP_OK;
			}
		}
		// This is updated on every call, whether the request succeeded or failed.
		lastQueryTime = now;
	}

	@Override
	public void setup(int x, int z) {
		// Must be called before query(), since the file name and parameters use these values.
		regionX = x;
		regionZ = z;
	}
}
