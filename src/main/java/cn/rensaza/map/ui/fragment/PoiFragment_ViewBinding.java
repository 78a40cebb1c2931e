/*
 * Attaches a PoiFragment's title bar, exit, name, address, loading and select views from the
 * inflated layout by resource id, checking each view's class. A missing or mistyped view throws
 * IllegalStateException naming the field. unbind() nulls all six fields and clears target, so a
 * second call throws instead of repeating the work.
 */
package cn.rensaza.map.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rensaza.map.R;

public class PoiFragment_ViewBinding implements Unbinder {
    private PoiFragment target;

    /**
     * Every assignment here has a counterpart in unbind(), so no view reference outlives the
     * binding.
     */
    public PoiFragment_ViewBinding(PoiFragment target, View source) {
        this.target = target;

        target.mTitleBarLayout = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBarLayout'", FrameLayout.class);
        target.mExitView = Utils.findRequiredViewAsType(source, R.id.exit, "field 'mExitView'", ImageView.class);
        target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.select_poi_name, "field 'mNameTextView'", TextView.class);
        target.mAddressTextView = Utils.findRequiredViewAsType(source, R.id.select_poi_address, "field 'mAddressTextView'", TextView.class);
        target.mLoadingTextView = Utils.findRequiredViewAsType(source, R.id.select_loading, "field 'mLoadingTextView'", TextView.class);
        target.mSelectTextView = Utils.findRequiredViewAsType(source, R.id.select_poi, "field 'mSelectTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        PoiFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleBarLayout = null;
        target.mExitView = null;
        target.mNameTextView = null;
        target.mAddressTextView = null;
        target.mLoadingTextView = null;
        target.mSelectTextView = null;
    }
}
