// Stand-in for the TK map engine's GL renderer (cn.vellavex), which is not in the tree. Base of everything the map draws over its tiles.
package cn.vellavex.android.map;

public abstract class Overlay {
	protected String name;
	boolean active;

	protected Overlay(String name) { this.name = name; }

	public String getName() { return name; }

	/** True while the overlay is on a map. */
	public boolean isActive() { return active; }

	public void setActive(boolean active) { this.active = active; }
}
