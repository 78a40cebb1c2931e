/*
 * Looks up the four views of a WayDetailFragment's layout by id, stores them in its @BindView
 * fields, and nulls them in unbind. Each lookup throws IllegalStateException if the id is missing
 * or the view is of another class, so the layout must keep these ids and view types.
 */
package cn.rensaza.map.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rensaza.map.R;

public class WayDetailFragment_ViewBinding implements Unbinder {
  private WayDetailFragment target;

  public WayDetailFragment_ViewBinding(WayDetailFragment target, View source) {
    this.target = target;

    target.mPagerLayout = Utils.findRequiredViewAsType(source, R.id.pager_layout, "field 'mPagerLayout'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager2.class);
    target.mLastStepView = Utils.findRequiredViewAsType(source, R.id.last_step, "field 'mLastStepView'", ImageView.class);
    target.mNextStepView = Utils.findRequiredViewAsType(source, R.id.next_step, "field 'mNextStepView'", ImageView.class);
  }

  @Override
  public void unbind() {
    WayDetailFragment target = this.target;
    // Only the first unbind succeeds, because target is nulled just after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPagerLayout = null;
    target.mViewPager = null;
    target.mLastStepView = null;
    target.mNextStepView = null;
  }
}
