/*
 * Finds six views of a BusFragment by id in its root view and stores them in the fragment's
 * fields, then sets those fields back to null on unbind. The constructor must run after the root
 * view has been inflated. unbind works once per instance; after that the fields are null and a
 * second call throws.
 */
package cn.rensaza.map.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rensaza.map.R;
import cn.rensaza.map.widget.InkPageIndicator;

public class BusFragment_ViewBinding implements Unbinder {
  private BusFragment target;

  public BusFragment_ViewBinding(BusFragment target, View source) {
    this.target = target;

    // Each lookup uses ButterKnife's required-view helpers, which fail at bind time, naming the
    // field, if the id is absent or the view has a different type. mFakeStatusBar needs no cast,
    // so it stays a plain View.
    target.mExitActionView = Utils.findRequiredViewAsType(source, R.id.exit, "field 'mExitActionView'", ImageView.class);
    target.mFakeStatusBar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'mFakeStatusBar'");
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager2.class);
    target.mInkPageIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'mInkPageIndicator'", InkPageIndicator.class);
    target.mBusDetailRecyclerView = Utils.findRequiredViewAsType(source, R.id.bus_detail_recycler, "field 'mBusDetailRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BusFragment target = this.target;
    // this.target is cleared before the fields, so a repeated unbind throws instead of silently
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExitActionView = null;
    target.mFakeStatusBar = null;
    target.mCoordinatorLayout = null;
    target.mViewPager = null;
    target.mInkPageIndicator = null;
    target.mBusDetailRecyclerView = null;
  }
}
