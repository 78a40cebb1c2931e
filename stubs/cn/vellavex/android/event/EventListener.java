// Stand-in for the TK map engine's GL renderer (cn.vellavex), which is not in the tree.
package cn.vellavex.android.event;

public interface EventListener {
}
