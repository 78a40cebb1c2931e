// Stand-in for the TK map engine's GL renderer (cn.vellavex), which is not in the tree. A filled polygon given by its vertices.
package cn.vellavex.android.map;

import cn.rensaza.map.Position;
import cn.vellavex.android.exception.VellavexException;
import java.util.List;

public class MapShape extends Shape {
	public final List<Position> vertices;

	public MapShape(List<Position> vertices, String id) throws VellavexException {
		super(id);
		if (vertices == null || vertices.size() < 3) throw new VellavexException("a shape needs 3 vertices");
		this.vertices = vertices;
	}
}
