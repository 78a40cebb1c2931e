/*
 * Connects each view field of HomeFragment to its view in the inflated layout and later releases
 * them, implementing ButterKnife's Unbinder. The constructor looks every id up in source; unbind
 * clears all fields and may run only once per binder.
 */
package cn.rensaza.map.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rensaza.map.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; null marks that the bindings were cleared.
   */
  private HomeFragment target;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // A missing id makes the lookup throw with the field description, so a layout lacking any of
    // these ids fails at bind time rather than leaving a null field. The two plain
    // findRequiredView calls return View, matching the View-typed fields.
    target.mFakeStatusView = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'mFakeStatusView'");
    // The AsType variant also casts to the given class, so an id that points to a different widget
    // type fails here too.
    target.mHomeTitleBar = Utils.findRequiredViewAsType(source, R.id.home_title_bar, "field 'mHomeTitleBar'", LinearLayout.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mTrafficGoView = Utils.findRequiredViewAsType(source, R.id.traffic_go, "field 'mTrafficGoView'", TextView.class);
    target.mAssistView = Utils.findRequiredViewAsType(source, R.id.assist, "field 'mAssistView'", ImageView.class);
    target.mFeatureLayout = Utils.findRequiredViewAsType(source, R.id.feature_layout, "field 'mFeatureLayout'", LinearLayout.class);
    target.mFeatureNameTextView = Utils.findRequiredViewAsType(source, R.id.feature_name, "field 'mFeatureNameTextView'", TextView.class);
    target.mFeatureAddressTextView = Utils.findRequiredViewAsType(source, R.id.feature_address, "field 'mFeatureAddressTextView'", TextView.class);
    target.mFavoriteView = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'mFavoriteView'", LinearLayout.class);
    target.mFavoriteIconView = Utils.findRequiredViewAsType(source, R.id.favorite_icon, "field 'mFavoriteIconView'", ImageView.class);
    target.mNearbyView = Utils.findRequiredViewAsType(source, R.id.nearby, "field 'mNearbyView'", FrameLayout.class);
    target.mWayView = Utils.findRequiredViewAsType(source, R.id.way, "field 'mWayView'", FrameLayout.class);
    target.mMapModeView = Utils.findRequiredViewAsType(source, R.id.map_mode, "field 'mMapModeView'", ImageView.class);
    target.mMarqueeView = Utils.findRequiredViewAsType(source, R.id.marquee_txt, "field 'mMarqueeView'", TextView.class);
    target.mMapModeContainer = Utils.findRequiredViewAsType(source, R.id.map_mode_container, "field 'mMapModeContainer'", FrameLayout.class);
    target.mMapModeBackground = Utils.findRequiredView(source, R.id.map_mode_background, "field 'mMapModeBackground'");
    target.mMapModeLayout = Utils.findRequiredViewAsType(source, R.id.map_mode_layout, "field 'mMapModeLayout'", LinearLayout.class);
    target.mZwView = Utils.findRequiredViewAsType(source, R.id.zw_map, "field 'mZwView'", ImageView.class);
    target.mZwTextView = Utils.findRequiredViewAsType(source, R.id.zw_text, "field 'mZwTextView'", TextView.class);
    target.mSatelliteView = Utils.findRequiredViewAsType(source, R.id.satellite_map, "field 'mSatelliteView'", ImageView.class);
    target.mSatelliteTextView = Utils.findRequiredViewAsType(source, R.id.satellite_text, "field 'mSatelliteTextView'", TextView.class);
    target.mTrafficView = Utils.findRequiredViewAsType(source, R.id.traffice_map, "field 'mTrafficView'", ImageView.class);
    target.mTrafficTextView = Utils.findRequiredViewAsType(source, R.id.traffic_text, "field 'mTrafficTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the fragment can still be reached for the
    // nulling below.
    HomeFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the bound views.
    target.mFakeStatusView = null;
    target.mHomeTitleBar = null;
    target.mTitleView = null;
    target.mTrafficGoView = null;
    target.mAssistView = null;
    target.mFeatureLayout = null;
    target.mFeatureNameTextView = null;
    target.mFeatureAddressTextView = null;
    target.mFavoriteView = null;
    target.mFavoriteIconView = null;
    target.mNearbyView = null;
    target.mWayView = null;
    target.mMapModeView = null;
    target.mMarqueeView = null;
    target.mMapModeContainer = null;
    target.mMapModeBackground = null;
    target.mMapModeLayout = null;
    target.mZwView = null;
    target.mZwTextView = null;
    target.mSatelliteView = null;
    target.mSatelliteTextView = null;
    target.mTrafficView = null;
    target.mTrafficTextView = null;
  }
}
