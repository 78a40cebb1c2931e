/*
 * Asks the server for byte ranges of one region's tile data and passes the returned bytes to an
 * ITileDownload. setup supplies the tile requests and ids, and BaseQuery.query turns them into a
 * request through addParameters and buildRequest. onResponse hands each body part to the callback,
 * whose result sets stop.
 */
package cn.rensaza.model;

import android.content.Context;

import cn.rensaza.atlas.TileDownload;
import cn.rensaza.config.AppConfig;
import cn.rensaza.map.MapDataManager;
import cn.rensaza.model.message.BodyPart;
import cn.rensaza.model.message.MessagePart;
import cn.rensaza.net.HttpHelper;
import cn.rensaza.net.DataBuffer;
import cn.vellavex.android.exception.VellavexException;

import java.io.IOException;

/**
 * Fetches missing tile bytes of a region ("at=td"); the body parts go to the ITileDownload.
 */
public class MapTileDataDownload extends BaseQuery {
	public interface ITileDownload {
		int fillMapTile(TileDownload[] requests, int mid, int rid, byte[] buff, int offset);

		void upgradeRegion(int mid, int regionId);
	}

	private final String downloadType;
	private ITileDownload fillMapTile;
	private TileDownload[] requests;
	private int mid, rid;
	private boolean stop;

	public MapTileDataDownload(Context context, MapDataManager mapCache, String downloadType) {
		super(context, "td", "1");
		this.downloadType = downloadType;
		requestParameters = new ListRequestParameters();
	}

	public void setFillMapTile(ITileDownload fillMapTile) { this.fillMapTile = fillMapTile; }

	public void setup(TileDownload[] requests, int mid, int rid) {
		this.requests = requests;
		this.mid = mid;
		this.rid = rid;
	}

	public boolean isStop() { return stop; }

	@Override
	protected void validate() throws VellavexException {
		// Throwing here makes BaseQuery.query record statusCode -1 without sending.
		if (requests == null) throw new VellavexException("no tiles requested");
	}

	@Override
	protected void buildRequest() {
		requestSettings = new HttpHelper.RequestSettings();
		requestSettings.setUrl(String.format(AppConfig.getMetaUrlFormat(), AppConfig.getServerHost()));
		requestSettings.setParameters(requestParameters);
		requestSettings.setCallback(requestCallback);
	}

	@Override
	protected void addParameters() {
		initParameters();
		addParameter("at", queryType);
		addParameter("v", queryVersion);
		addParameter("dt", downloadType);
		addParameter("rid", String.valueOf(rid));
		StringBuilder sb = new StringBuilder();
		for (TileDownload t : requests) {
			// Lists only requests with a non-zero length and this region id, as offset,length
			// pairs joined by ';'. Example: rid 7 with (offset 0, length 100, rid 7), (100, 0, 7)
			// and (200, 50, 9) gives "0,100". URL encoding later turns ',' and ';' into %2C and
			// %3B.
			if (t.getLength() > 0 && t.getRid() == rid) sb.append(sb.length() > 0 ? ";" : "").append(t.getOffset()).append(',').append(t.getLength());
		}
		addParameter("tiles", sb.toString());
	}

	@Override
	protected void onResponse(DataBuffer response) throws IOException {
		super.onResponse(response);
		for (Object part : responseParts) {
			if (((MessagePart) part).type == 8193) {
				DataBuffer d = ((BodyPart) part).getData();
				// The body points into the whole reply array, so its slice is copied and passed
				// with offset 0.
				byte[] bytes = java.util.Arrays.copyOfRange(d.getBytes(), d.getOffset(), d.getOffset() + d.getLength());
				// Each body part overwrites stop, so the last one decides; a non-zero result means
				// stop.
				stop = fillMapTile.fillMapTile(requests, mid, rid, bytes, 0) != 0;
			}
		}
	}

	@Override
	protected void onFinished() {
	}
}
