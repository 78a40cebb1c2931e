// Stand-in for the TK map engine's GL renderer (cn.vellavex), which is not in the tree.
package cn.vellavex.android.event;

import cn.rensaza.support.TKEventSource;
import cn.vellavex.android.exception.VellavexException;

public class EventListenerHelper {
	public static void addEventListener(TKEventSource source, int eventType, EventListener listener) throws VellavexException {
		source.addEventListener(eventType, listener);
	}
}
