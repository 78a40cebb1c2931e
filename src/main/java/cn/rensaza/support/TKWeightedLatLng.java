/*
 * Holds one heatmap point as a Mercator pixel position at zoom 13, the base zoom TKHeatMap scales
 * from, together with its intensity and the offset TKHeatMap writes when drawing it.
 */
package cn.rensaza.support;

import cn.vellavex.android.exception.VellavexException;
import cn.vellavex.android.util.MapUtil;
import cn.rensaza.XYDouble;
import cn.rensaza.map.Position;

public class TKWeightedLatLng {
	private XYDouble position = null;
	public XYDouble offset=new XYDouble(0,0);
	public int intensity=1;
	

	public XYDouble getPosition() {
		return this.position;
	}

	void setPoint(XYDouble point) {
		if (point == null) {
			if (this.position == null) {
				return;
			}
		} else if (point.equals(this.position)) {
			return;
		}
		this.position = point;
	}

	public void setPosition(Position position) throws VellavexException {
		try {

			if (position == null) {
				setPoint(null);
			} else {
				setPoint(MapUtil.positionToMercPix(position,
						13));
			}
		} catch (VellavexException e) {
			// A failed conversion leaves no position, so TKHeatMap skips the point.
			this.position = null;
			throw e;
		}

	}
}
