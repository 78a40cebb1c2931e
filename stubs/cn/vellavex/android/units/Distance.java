// Stand-in for the TK map engine's GL renderer (cn.vellavex), which is not in the tree.
package cn.vellavex.android.units;

public class Distance {
	public enum DistanceUnit { M, KM }
	public final double value;
	public final DistanceUnit unit;

	public Distance(double value, DistanceUnit unit) { this.value = value; this.unit = unit; }

	public double meters() { return unit == DistanceUnit.KM ? value * 1000 : value; }
}
