/*
 * Looks up each view of a SearchFragment's layout by resource id, stores it in the fragment's
 * matching field, and later clears those fields. The constructor does every lookup at once, so the
 * fields are usable from then until unbind. Each lookup goes through ButterKnife's
 * Utils.findRequiredViewAsType, which throws IllegalStateException when the id is absent from the
 * source view or the view is not of the requested class. Any layout change must therefore keep
 * every id used here.
 */
package cn.rensaza.map.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rensaza.map.R;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null here is how unbind detects a second call.
   */
  private SearchFragment target;

  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    // The quoted field name is only used in the exception message when the lookup fails.
    target.mExitView = Utils.findRequiredViewAsType(source, R.id.exit, "field 'mExitView'", ImageView.class);
    target.mSearchEditView = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'mSearchEditView'", EditText.class);
    target.mWayCardView = Utils.findRequiredViewAsType(source, R.id.way_card, "field 'mWayCardView'", CardView.class);
    target.mTdtCardView = Utils.findRequiredViewAsType(source, R.id.tdt_card, "field 'mTdtCardView'", CardView.class);
    target.mWayPoiActionView = Utils.findRequiredViewAsType(source, R.id.way_poi, "field 'mWayPoiActionView'", TextView.class);
    target.mLocPoiActionView = Utils.findRequiredViewAsType(source, R.id.loc_poi, "field 'mLocPoiActionView'", TextView.class);
    target.mZwfwCardView = Utils.findRequiredViewAsType(source, R.id.zwfw_card, "field 'mZwfwCardView'", CardView.class);
    // The field and id names differ here and for mFragmentContent below; only the id has to exist
    // in the layout.
    target.mNormalRecyclerView = Utils.findRequiredViewAsType(source, R.id.tdt_recycler, "field 'mNormalRecyclerView'", RecyclerView.class);
    target.mZwfwRecyclerView = Utils.findRequiredViewAsType(source, R.id.zwfw_recycler, "field 'mZwfwRecyclerView'", RecyclerView.class);
    target.mHistoryRecyclerView = Utils.findRequiredViewAsType(source, R.id.history_recycler, "field 'mHistoryRecyclerView'", RecyclerView.class);
    target.mFragmentContent = Utils.findRequiredViewAsType(source, R.id.nested_scroll_view, "field 'mFragmentContent'", NestedScrollView.class);
    target.mSearchGoTextView = Utils.findRequiredViewAsType(source, R.id.search_go, "field 'mSearchGoTextView'", TextView.class);
    target.mKeywordLayout = Utils.findRequiredViewAsType(source, R.id.keyword_layout, "field 'mKeywordLayout'", LinearLayout.class);
    target.mTipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'mTipLayout'", CardView.class);
    target.mTipListRecyclerView = Utils.findRequiredViewAsType(source, R.id.tip_recycler, "field 'mTipListRecyclerView'", RecyclerView.class);
    target.mCancelSearchView = Utils.findRequiredViewAsType(source, R.id.search_cancel, "field 'mCancelSearchView'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // A second call throws rather than doing nothing, because the first call already nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the fragment's references to its view tree, so fragment code that
    // touches these fields after unbind gets a NullPointerException.
    target.mExitView = null;
    target.mSearchEditView = null;
    target.mWayCardView = null;
    target.mTdtCardView = null;
    target.mWayPoiActionView = null;
    target.mLocPoiActionView = null;
    target.mZwfwCardView = null;
    target.mNormalRecyclerView = null;
    target.mZwfwRecyclerView = null;
    target.mHistoryRecyclerView = null;
    target.mFragmentContent = null;
    target.mSearchGoTextView = null;
    target.mKeywordLayout = null;
    target.mTipLayout = null;
    target.mTipListRecyclerView = null;
    target.mCancelSearchView = null;
  }
}
