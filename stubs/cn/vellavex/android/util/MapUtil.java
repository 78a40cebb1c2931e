// Stand-in for the TK map engine's GL renderer (cn.vellavex), which is not in the tree. Web-Mercator projection: Mercator pixels are counted from (0 lat, 0 lon), y to the north.
package cn.vellavex.android.util;

import android.graphics.Rect;
import cn.rensaza.XYDouble;
import cn.rensaza.map.Position;
import cn.vellavex.Config;
import cn.vellavex.MapConfig;
import cn.vellavex.android.exception.VellavexException;
import java.util.ArrayList;

public class MapUtil {
	/** Radians per pixel at a zoom. */
	public static double getResolution(double baseScale, float zoom) {
		return baseScale * 2 * Math.PI / (MapConfig.tileSize * Math.pow(2, zoom));
	}

	public static double mercXToLon(double x, double resolution) {
		return Math.toDegrees(x * resolution);
	}

	public static double mercYToLat(double y, double resolution) {
		return Math.toDegrees(Math.PI / 2 - 2 * Math.atan(Math.exp(-y * resolution)));
	}

	public static XYDouble positionToMercPixel(Position p, float zoom) {
		double res = getResolution(Config.baseScale, zoom);
		double lat = Math.max(-85.0511, Math.min(85.0511, p.lat));
		double sin = Math.sin(Math.toRadians(lat));
		return new XYDouble(Math.toRadians(p.lon) / res, Math.log((1 + sin) / (1 - sin)) / 2 / res);
	}

	public static Position mercPixelToPosition(XYDouble xy, float zoom) {
		double res = getResolution(Config.baseScale, zoom);
		return new Position(mercYToLat(xy.y, res), mercXToLon(xy.x, res));
	}

	/** Largest whole zoom at which every position fits inside the padded screen around centre. */
	public static int getFittingZoomLevel(int width, int height, Rect padding, ArrayList<Position> positions,
			Position centre) throws VellavexException {
		if (positions == null || positions.isEmpty() || centre == null) throw new VellavexException("no positions");
		double halfW = (width - padding.left - padding.right) / 2.0, halfH = (height - padding.top - padding.bottom) / 2.0;
		for (int z = 20; z > 0; z--) {
			XYDouble c = positionToMercPixel(centre, z);
			boolean fits = true;
			for (Position p : positions) {
				XYDouble m = positionToMercPixel(p, z);
				if (Math.abs(m.x - c.x) > halfW || Math.abs(m.y - c.y) > halfH) { fits = false; break; }
			}
			if (fits) return z;
		}
		return 0;
	}
}
