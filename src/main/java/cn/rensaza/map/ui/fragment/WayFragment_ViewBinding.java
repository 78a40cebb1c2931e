/*
 * Looks up the views of a WayFragment's layout by resource id into the fragment's fields, then
 * clears those fields in unbind. The constructor assigns all twenty fields at once. Each lookup
 * throws IllegalStateException when its id is missing or, for the typed lookups, when the view is
 * of another class. unbind may run once; a second call throws because the target reference is
 * already null.
 */
package cn.rensaza.map.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rensaza.map.R;

public class WayFragment_ViewBinding implements Unbinder {
  private WayFragment target;

  public WayFragment_ViewBinding(WayFragment target, View source) {
    this.target = target;

    // Plain findRequiredView returns a View with no class check, so any view type may carry this
    // id.
    target.mFakeStatusView = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'mFakeStatusView'");
    target.mExitView = Utils.findRequiredViewAsType(source, R.id.exit, "field 'mExitView'", ImageView.class);
    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mDirLayout = Utils.findRequiredViewAsType(source, R.id.dir_layout, "field 'mDirLayout'", LinearLayout.class);
    target.mBodyLayout = Utils.findRequiredViewAsType(source, R.id.body_layout, "field 'mBodyLayout'", FrameLayout.class);
    target.mHistoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.history_recycler, "field 'mHistoryRecyclerView'", RecyclerView.class);
    target.mTeleScopeView = Utils.findRequiredViewAsType(source, R.id.telescope, "field 'mTeleScopeView'", TextView.class);
    target.mStartNameTextView = Utils.findRequiredViewAsType(source, R.id.start_name, "field 'mStartNameTextView'", TextView.class);
    target.mEndNameTextView = Utils.findRequiredViewAsType(source, R.id.end_name, "field 'mEndNameTextView'", TextView.class);
    target.mExchangeView = Utils.findRequiredViewAsType(source, R.id.exchange, "field 'mExchangeView'", ImageView.class);
    target.mWalkInfoView = Utils.findRequiredViewAsType(source, R.id.walk_info, "field 'mWalkInfoView'", TextView.class);
    target.mBusRecyclerView = Utils.findRequiredViewAsType(source, R.id.bus_recycler, "field 'mBusRecyclerView'", RecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", LinearLayout.class);
    target.mWayLayout = Utils.findRequiredViewAsType(source, R.id.way_layout, "field 'mWayLayout'", LinearLayout.class);
    // mDriveStrategyLayout and mRadioGroup are both RadioGroup fields, bound to different ids.
    target.mDriveStrategyLayout = Utils.findRequiredViewAsType(source, R.id.drive_strategy_layout, "field 'mDriveStrategyLayout'", RadioGroup.class);
    // The field name differs from the id; only way_recycler has to exist in the layout.
    target.mWayDetailRecyclerView = Utils.findRequiredViewAsType(source, R.id.way_recycler, "field 'mWayDetailRecyclerView'", RecyclerView.class);
    target.mNavigateLayout = Utils.findRequiredViewAsType(source, R.id.navigate_layout, "field 'mNavigateLayout'", FrameLayout.class);
    target.mWayInfoView = Utils.findRequiredViewAsType(source, R.id.way_info, "field 'mWayInfoView'", TextView.class);
    target.mNavigateView = Utils.findRequiredViewAsType(source, R.id.navigate, "field 'mNavigateView'", TextView.class);
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    WayFragment target = this.target;
    // target is nulled just below, so this check makes any call after the first one throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to its views, so fragment code that uses
    // them after this point sees null.
    target.mFakeStatusView = null;
    target.mExitView = null;
    target.mCoordinatorLayout = null;
    target.mDirLayout = null;
    target.mBodyLayout = null;
    target.mHistoryRecyclerView = null;
    target.mTeleScopeView = null;
    target.mStartNameTextView = null;
    target.mEndNameTextView = null;
    target.mExchangeView = null;
    target.mWalkInfoView = null;
    target.mBusRecyclerView = null;
    target.mLoadingLayout = null;
    target.mWayLayout = null;
    target.mDriveStrategyLayout = null;
    target.mWayDetailRecyclerView = null;
    target.mNavigateLayout = null;
    target.mWayInfoView = null;
    target.mNavigateView = null;
    target.mRadioGroup = null;
  }
}
