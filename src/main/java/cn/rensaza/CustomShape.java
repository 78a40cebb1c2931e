/*
 * Abstract map shape base that stores a fill color and opacity and offers static conversions
 * between Latlon and Mercator pixel coordinates at a given zoom level. Subclasses override
 * renderGL and isValid, whose defaults draw nothing and report valid.
 */
package cn.rensaza;

import cn.vellavex.android.exception.VellavexException;
import cn.vellavex.android.map.Shape;
import cn.vellavex.android.util.MapUtil;

import javax.microedition.khronos.opengles.GL10;

public abstract class CustomShape extends Shape {
	public static final int ZOOM_LEVEL = 13;// 参考zoomlevel
	// 渲染颜色
	public int fillColor = 0xFF0000FF;
	public float opacity = 0.05f;

	public CustomShape(String id) throws VellavexException {
		super(id);
	}

	/**
	 * A resolution is derived from the base scale and zoom, then y becomes latitude and x
	 * longitude; pass the same zoom used to produce the pixels.
	 */
	public static Latlon mercPixToPos(XYDouble mercProjPix, float zoomLevel) {
		double resolution = MapUtil.getResolution(cn.vellavex.Config.baseScale, zoomLevel);
		double latitude = MapUtil.mercYToLat(mercProjPix.y, resolution);
		double longitude = MapUtil.mercXToLon(mercProjPix.x, resolution);
		return new Latlon(latitude, longitude);
	}

	/**
	 * Delegates to MapUtil after converting to a Position.
	 */
	public static XYDouble posToMercPix(Latlon latLng, float zoomLevel)
			throws Exception {
		return MapUtil.positionToMercPixel(latLng.toPosition(), zoomLevel);
	}

	public void renderGL(javax.microedition.khronos.opengles.GL10 gl,
			XYDouble sateliteCenterPosPx, float sateliteLevel) {
	}

	public boolean isValid() {
		return true;
	}

}
