// Stand-in for the TK map engine's GL renderer (cn.vellavex), which is not in the tree.
package cn.vellavex;

public class MapConfig {
	public static int tileSize = 256;
	public static int ZOOM_LEVEL = 13;
}
