// Stand-in for the TK map engine's GL renderer (cn.vellavex), which is not in the tree.
package cn.vellavex.android.exception;

public class VellavexException extends Exception {
	public VellavexException(String message) { super(message); }
}
