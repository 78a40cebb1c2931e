// Stand-in for the TK map engine's GL renderer (cn.vellavex), which is not in the tree.
package cn.vellavex;

public class FeatureFlags {
	public static boolean enabled = false;
}
