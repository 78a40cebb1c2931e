// Stand-in for the TK map engine's GL renderer (cn.vellavex), which is not in the tree.
package cn.vellavex;

public class Config {
	public static double baseScale = 1.0;
}
