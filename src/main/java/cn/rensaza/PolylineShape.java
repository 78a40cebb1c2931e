/*
 * Wraps a PolylineOverlay as a TKShape and turns the Latlon points into Positions once, at
 * construction; the setters cast the inherited overlay back to PolylineOverlay to style it.
 */
package cn.rensaza;

import cn.rensaza.map.Position;
import cn.vellavex.android.map.PolylineOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * A line through a list of points, drawn under the name given.
 */
public class PolylineShape extends TKShape {
	protected PolylineShape(PolylineOverlay polylineOverlay) {
		overlay = polylineOverlay;
	}

	public PolylineShape(List<Latlon> points, String shapeName) {
		List<Position> positions = new ArrayList<Position>();
		for (Latlon latlon : points) {
			positions.add(latlon.toPosition());
		}
		overlay = new PolylineOverlay(positions, shapeName);
	}

	public void setStrokeSize(int size) {
		((PolylineOverlay) overlay).setStrokeSize(size);
	}

	/**
	 * Whatever its name, this sets the overlay's colour through setColor.
	 */
	public void setFillColor(int color) {
		((PolylineOverlay) overlay).setColor(color);
	}
}
