/*
 * Connects a MapFeatureFragment to the views of its inflated layout. The constructor looks up
 * eighteen views by resource id, checks each one's class and stores it in the matching field of
 * the fragment. unbind() later sets every one of those fields back to null. The constructor must
 * run before the fragment reads any of these fields, and unbind() may run only once per binding.
 */
package cn.rensaza.map.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rensaza.map.R;

/**
 * The fields it writes live on the fragment, so they must be visible to this class, which sits in
 * the same package.
 */
public class MapFeatureFragment_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind() knows which fragment to clear; null means the bindings were already
     * released.
     */
    private MapFeatureFragment target;

    /**
     * source is the root of the fragment's layout. Each lookup searches that hierarchy for the id
     * and throws IllegalStateException, whose message names the quoted field, when the view is
     * absent or is not of the requested class. A layout lacking any of these ids therefore fails
     * here rather than later.
     */
    public MapFeatureFragment_ViewBinding(MapFeatureFragment target, View source) {
        this.target = target;

        target.mBottomSheetLayout = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mBottomSheetLayout'", NestedScrollView.class);
        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
        target.mExitActionView1 = Utils.findRequiredViewAsType(source, R.id.exit_1, "field 'mExitActionView1'", ImageView.class);
        target.mKeywordTextView = Utils.findRequiredViewAsType(source, R.id.search_keyword, "field 'mKeywordTextView'", TextView.class);
        target.mCloseActionView = Utils.findRequiredViewAsType(source, R.id.close, "field 'mCloseActionView'", ImageView.class);
        target.mExitActionView2 = Utils.findRequiredViewAsType(source, R.id.exit_2, "field 'mExitActionView2'", ImageView.class);
        target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.feature_name, "field 'mNameTextView'", TextView.class);
        target.mAddressTextView = Utils.findRequiredViewAsType(source, R.id.feature_address, "field 'mAddressTextView'", TextView.class);
        target.mFeatureFullNameTextView = Utils.findRequiredViewAsType(source, R.id.feature_full_name, "field 'mFeatureFullNameTextView'", TextView.class);
        target.mFeatureTypeLevelTextView = Utils.findRequiredViewAsType(source, R.id.feature_type_level, "field 'mFeatureTypeLevelTextView'", TextView.class);
        target.mFeaturePhoneTextView = Utils.findRequiredViewAsType(source, R.id.feature_phone, "field 'mFeaturePhoneTextView'", TextView.class);
        target.mFeatureWorkHourTextView = Utils.findRequiredViewAsType(source, R.id.feature_work_hour, "field 'mFeatureWorkHourTextView'", TextView.class);
        target.mImagePager = Utils.findRequiredViewAsType(source, R.id.image_pager, "field 'mImagePager'", ViewPager.class);
        target.mFeatureLayout = Utils.findRequiredViewAsType(source, R.id.feature_layout, "field 'mFeatureLayout'", LinearLayout.class);
        target.mFavoriteIconView = Utils.findRequiredViewAsType(source, R.id.favorite_icon, "field 'mFavoriteIconView'", ImageView.class);
        target.mNearbyView = Utils.findRequiredViewAsType(source, R.id.nearby, "field 'mNearbyView'", FrameLayout.class);
        target.mFavoriteView = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'mFavoriteView'", LinearLayout.class);
        target.mWayView = Utils.findRequiredViewAsType(source, R.id.way, "field 'mWayView'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        MapFeatureFragment target = this.target;
        // A second call fails loudly, because target was cleared by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field set by the constructor is reset here, so a view added to the constructor
        // needs a matching line in this list.
        target.mBottomSheetLayout = null;
        target.mTitleBar = null;
        target.mExitActionView1 = null;
        target.mKeywordTextView = null;
        target.mCloseActionView = null;
        target.mExitActionView2 = null;
        target.mNameTextView = null;
        target.mAddressTextView = null;
        target.mFeatureFullNameTextView = null;
        target.mFeatureTypeLevelTextView = null;
        target.mFeaturePhoneTextView = null;
        target.mFeatureWorkHourTextView = null;
        target.mImagePager = null;
        target.mFeatureLayout = null;
        target.mFavoriteIconView = null;
        target.mNearbyView = null;
        target.mFavoriteView = null;
        target.mWayView = null;
    }
}
