/*
 * Binds eleven views of a FeatureListFragment by id and sets click listeners on the exit and
 * research views, and both listeners call the fragment's exit(). The two clickable views are kept
 * in fields so that unbind can detach their listeners. unbind also sets every view field to null
 * and throws if it is called a second time.
 */
package cn.rensaza.map.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.rensaza.map.R;

public class FeatureListFragment_ViewBinding implements Unbinder {
  private FeatureListFragment target;

  /**
   * Held only so unbind can remove the listener from the exit view.
   */
  private View view7f090090;

  /**
   * Held only so unbind can remove the listener from the research view.
   */
  private View view7f090114;

  public FeatureListFragment_ViewBinding(final FeatureListFragment target, View source) {
    this.target = target;

    target.mKeywordTextView = Utils.findRequiredViewAsType(source, R.id.search_keyword, "field 'mKeywordTextView'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", LinearLayout.class);
    target.mTabRecyclerView = Utils.findRequiredViewAsType(source, R.id.tab_recycler, "field 'mTabRecyclerView'", RecyclerView.class);
    target.mFilterLayout = Utils.findRequiredViewAsType(source, R.id.filter_layout, "field 'mFilterLayout'", FrameLayout.class);
    target.mCityCountyLinearLayout = Utils.findRequiredViewAsType(source, R.id.filter_city_county, "field 'mCityCountyLinearLayout'", LinearLayout.class);
    target.mCityRecyclerView = Utils.findRequiredViewAsType(source, R.id.city_recycler, "field 'mCityRecyclerView'", RecyclerView.class);
    target.mCountyRecyclerView = Utils.findRequiredViewAsType(source, R.id.county_recycler, "field 'mCountyRecyclerView'", RecyclerView.class);
    target.mTownRecyclerView = Utils.findRequiredViewAsType(source, R.id.town_recycler, "field 'mTownRecyclerView'", RecyclerView.class);
    target.mSubjectRecyclerView = Utils.findRequiredViewAsType(source, R.id.subject_recycler, "field 'mSubjectRecyclerView'", RecyclerView.class);
    target.mFeatureRecyclerView = Utils.findRequiredViewAsType(source, R.id.feature_recycler, "field 'mFeatureRecyclerView'", RecyclerView.class);
    target.mOfflineLayout = Utils.findRequiredViewAsType(source, R.id.offline_layout, "field 'mOfflineLayout'", LinearLayout.class);
    view7f090090 = Utils.findRequiredView(source, R.id.exit, "method 'exit'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks, on this or any other
    // debounced view, until the main thread runs its posted reset, so a quick double tap calls
    // exit() only once.
    view7f090090.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.exit();
      }
    });
    // The research view also calls exit(); the "method 'exit'" text appears only in the error
    // raised when the id is not found.
    view7f090114 = Utils.findRequiredView(source, R.id.research, "method 'exit'");
    view7f090114.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.exit();
      }
    });
  }

  @Override
  public void unbind() {
    FeatureListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKeywordTextView = null;
    target.mTabLayout = null;
    target.mTabRecyclerView = null;
    target.mFilterLayout = null;
    target.mCityCountyLinearLayout = null;
    target.mCityRecyclerView = null;
    target.mCountyRecyclerView = null;
    target.mTownRecyclerView = null;
    target.mSubjectRecyclerView = null;
    target.mFeatureRecyclerView = null;
    target.mOfflineLayout = null;

    // Listeners are removed before the fields are cleared, because each anonymous listener
    // captures target and would otherwise keep the fragment reachable from the view.
    view7f090090.setOnClickListener(null);
    view7f090090 = null;
    view7f090114.setOnClickListener(null);
    view7f090114 = null;
  }
}
