// Stand-in for the TK map engine's GL renderer (cn.vellavex), which is not in the tree.
package cn.vellavex.android.util;

public class XYZ {
	public int x, y, z;

	public XYZ(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

	@Override public boolean equals(Object o) {
		return o instanceof XYZ && ((XYZ) o).x == x && ((XYZ) o).y == y && ((XYZ) o).z == z;
	}

	@Override public int hashCode() { return (x * 31 + y) * 31 + z; }
}
