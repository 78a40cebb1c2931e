package cn.rensaza.map.widget;

import android.content.Context;

/**
 * The list divider: RecyclerView's own DividerItemDecoration (1 = vertical).
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
