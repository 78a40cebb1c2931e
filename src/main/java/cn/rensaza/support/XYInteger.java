/*
 * A mutable pair of ints compared by value; hashCode is 31·x + y, so (1, 0) and (0, 31) share a
 * hash.
 */
package cn.rensaza.support;

public class XYInteger {
	public int x, y;

	public XYInteger(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof XYInteger && ((XYInteger) o).x == x && ((XYInteger) o).y == y;
	}

	@Override
	public int hashCode() {
		return x * 31 + y;
	}
}
