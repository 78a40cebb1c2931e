// Stand-in for the TK map engine's GL renderer (cn.vellavex), which is not in the tree. Whether an item's icon keeps its screen orientation or turns with the map.
package cn.vellavex.android.map;

public class OverlayAnchor {
	public enum ANCHOR_HORIZONTAL { SCREEN, MAP }
	public enum ANCHOR_VERTICAL { SCREEN, MAP }
	public final ANCHOR_HORIZONTAL horizontal;
	public final ANCHOR_VERTICAL vertical;

	public OverlayAnchor(ANCHOR_HORIZONTAL horizontal, ANCHOR_VERTICAL vertical) {
		this.horizontal = horizontal;
		this.vertical = vertical;
	}
}
