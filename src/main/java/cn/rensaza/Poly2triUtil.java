package cn.rensaza;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Polygon;

import org.poly2tri.Poly2Tri;
import org.poly2tri.geometry.polygon.PolygonPoint;
import org.poly2tri.triangulation.delaunay.DelaunayTriangle;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Triangulates the polygons of WKT geometries. WKT gives x = longitude, y = latitude; the
 * triangle points carry x = latitude, y = longitude, the order Position takes.
 */
public class Poly2triUtil {
	public static List<DelaunayTriangle> delaunay(Collection geometries) {
		List<DelaunayTriangle> triangles = new ArrayList<DelaunayTriangle>();
		for (Object o : geometries) {
			Geometry g = (Geometry) o;
			for (int i = 0; i < g.getNumGeometries(); i++) {
				if (!(g.getGeometryN(i) instanceof Polygon)) {
					continue;
				}
				Polygon p = (Polygon) g.getGeometryN(i);
				org.poly2tri.geometry.polygon.Polygon poly = toPoly(p.getExteriorRing());
				for (int h = 0; h < p.getNumInteriorRing(); h++) {
					poly.addHole(toPoly(p.getInteriorRingN(h)));
				}
				Poly2Tri.triangulate(poly);
				triangles.addAll(poly.getTriangles());
			}
		}
		return triangles;
	}

	private static org.poly2tri.geometry.polygon.Polygon toPoly(LineString ring) {
		List<PolygonPoint> points = new ArrayList<PolygonPoint>();
		Coordinate[] cs = ring.getCoordinates();
		// the ring repeats its first point at the end
		for (int i = 0; i < cs.length - 1; i++) {
			points.add(new PolygonPoint(cs[i].y, cs[i].x));
		}
		return new org.poly2tri.geometry.polygon.Polygon(points);
	}
}
