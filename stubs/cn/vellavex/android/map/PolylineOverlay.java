// Stand-in for the TK map engine's GL renderer (cn.vellavex), which is not in the tree.
package cn.vellavex.android.map;

import cn.rensaza.map.Position;
import java.util.List;

public class PolylineOverlay extends Overlay {
	private final List<Position> points;
	private int strokeSize = 4;
	private int color = 0xff3385ff;

	public PolylineOverlay(List<Position> points, String name) {
		super(name);
		this.points = points;
	}

	public List<Position> getPoints() { return points; }
	public int getStrokeSize() { return strokeSize; }
	public void setStrokeSize(int strokeSize) { this.strokeSize = strokeSize; }
	public int getColor() { return color; }
	public void setColor(int color) { this.color = color; }
}
