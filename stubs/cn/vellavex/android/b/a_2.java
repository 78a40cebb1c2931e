// Stand-in for the TK map engine's GL renderer (cn.vellavex), which is not in the tree. Checked data exception.
package cn.vellavex.android.b;

public class a_2 extends Exception {
	public a_2(String message) { super(message); }
}
