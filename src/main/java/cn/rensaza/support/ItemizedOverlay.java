/*
 * Keeps a list of markers under the key given to Overlay, and focuseOverlayItem leaves at most one
 * of them flagged through its isFoucsed field. Every list method is synchronized on the overlay,
 * and getItems returns a copy, so callers can iterate it while other threads add or remove items.
 */
package cn.rensaza.support;

import cn.vellavex.android.map.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of markers with at most one focused item.
 */
public class ItemizedOverlay extends Overlay {
	public static final String MY_LOCATION_OVERLAY = "my_location";
	public boolean isShowInPreferZoom;
	private boolean clustering;
	/**
	 * Guarded by the overlay's own monitor, which each accessor below takes.
	 */
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(String key) {
		super(key);
	}

	public void setClustering(boolean clustering) { this.clustering = clustering; }
	public boolean isClustering() { return clustering; }

	public synchronized void addOverlayItem(OverlayItem item) { items.add(item); }
	public synchronized int size() { return items.size(); }
	public synchronized void clear() { items.clear(); }
	public synchronized List<OverlayItem> getItems() { return new ArrayList<OverlayItem>(items); }

	/** Null when the index is out of range. */
	public synchronized OverlayItem get(int index) {
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}

	public synchronized OverlayItem remove(int index) {
		return index >= 0 && index < items.size() ? items.remove(index) : null;
	}

	public synchronized OverlayItem getItemByFocused() {
		// Scans for the first flagged item, so if several flags were set directly, the lowest
		// index wins.
		int i = getPositionByFocused();
		return i < 0 ? null : items.get(i);
	}

	public synchronized int getPositionByFocused() {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isFoucsed) return i;
		}
		return -1;
	}

	/** Focuses the item at index; -1 (or any index out of range) leaves none focused. */
	public synchronized void focuseOverlayItem(int index) {
		for (int i = 0; i < items.size(); i++) {
			// Each flag is rewritten, not just the new one, which clears the old focus; e.g. with
			// three items and index 1 the flags become false, true, false.
			items.get(i).isFoucsed = i == index;
		}
	}

	public synchronized void focuseOverlayItem(OverlayItem item) {
		// indexOf compares with equals, and an item not in the list gives -1, which clears the
		// focus.
		focuseOverlayItem(items.indexOf(item));
	}
}
