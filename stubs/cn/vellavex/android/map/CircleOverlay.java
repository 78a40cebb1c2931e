// Stand-in for the TK map engine's GL renderer (cn.vellavex), which is not in the tree.
package cn.vellavex.android.map;

import cn.rensaza.map.Position;
import cn.vellavex.android.exception.VellavexException;
import cn.vellavex.android.units.Distance;

public class CircleOverlay extends Overlay {
	private Position position;
	private Distance radius;
	private int fillColor = 0x303385ff;

	public CircleOverlay(Position position, Distance radius, String name) throws VellavexException {
		super(name);
		setPosition(position);
		this.radius = radius;
	}

	public Position getPosition() { return position; }

	public void setPosition(Position position) throws VellavexException {
		if (position == null) throw new VellavexException("position is null");
		this.position = position;
	}

	public Distance getRadius() { return radius; }
	public void setRadius(Distance radius) { this.radius = radius; }
	public int getFillColor() { return fillColor; }
	public void setFillColor(int fillColor) { this.fillColor = fillColor; }
}
