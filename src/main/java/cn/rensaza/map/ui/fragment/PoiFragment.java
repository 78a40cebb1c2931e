/*
 * Lets the user pick a place by panning the shared map. Whenever the camera comes to rest, the map
 * center and zoom go to the view model, and the feature it publishes fills the name and address
 * labels. While a lookup is pending, the labels are hidden, a loading label is shown and the
 * select button is disabled; the observer reverses this. Select pops back to the "way" entry and
 * hands the feature's name and position to the target fragment through onActivityResult.
 * registerComponent() and unregisterComponent() attach and detach the camera listener, the locate
 * handler and the map-tools offset on views owned by MainActivity.
 */
package cn.rensaza.map.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import cn.rensaza.map.R;
import cn.rensaza.map.mvvm.AbsLifecycleFragment;
import cn.rensaza.map.mvvm.ViewModelFactory;
import cn.rensaza.map.ui.MainActivity;
import cn.rensaza.map.ui.data.dto.TdtFeature;
import cn.rensaza.map.ui.data.source.PoiRepository;
import cn.rensaza.map.ui.viewmodel.PoiViewModel;
import cn.rensaza.map.util.SystemUtils;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public class PoiFragment extends AbsLifecycleFragment<PoiViewModel> implements View.OnClickListener {
    private static final String TAG = PoiFragment.class.getSimpleName();

    @BindView(R.id.title_bar)
    FrameLayout mTitleBarLayout;
    @BindView(R.id.exit)
    ImageView mExitView;
    @BindView(R.id.select_poi_name)
    TextView mNameTextView;
    @BindView(R.id.select_poi_address)
    TextView mAddressTextView;
    @BindView(R.id.select_loading)
    TextView mLoadingTextView;
    @BindView(R.id.select_poi)
    TextView mSelectTextView;

    private MapboxMap mMapboxMap;
    private MapView mMapView;
    private ImageView mLocateView;
    private LinearLayout mMapToolsLayout;

    /**
     * Copies the target fragment and request code from the given SearchFragment's own target, so
     * the chosen place goes to whichever fragment opened the search. With null, no target is set.
     */
    public static PoiFragment newInstance(SearchFragment fragment) {
        PoiFragment poiFragment = new PoiFragment();
        if (fragment != null) {
            poiFragment.setTargetFragment(fragment.getTargetFragment(), fragment.getTargetRequestCode());
        }
        return poiFragment;
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.fragment_poi;
    }

    @Override
    protected PoiViewModel createViewModel() {
        return ViewModelProviders.of(this, ViewModelFactory.factory(PoiRepository.getInstance())).get(PoiViewModel.class);
    }

    @Override
    protected void registerComponent() {
        MainActivity activity = (MainActivity) getActivity();
        mMapboxMap = activity.getMapboxMap();
        mMapView = activity.getMapView();
        mMapToolsLayout = activity.getMapToolsLayout();
        mLocateView = activity.getLocateView();

        mMapboxMap.addOnCameraIdleListener(mCameraIdleListener);

        // Shifts the activity's map tools up by the bottom bar's height so this screen's bar does
        // not cover them; unregisterComponent() sets the offset back to 0.
        mMapToolsLayout.setTranslationY(-getResources().getDimensionPixelOffset(R.dimen.select_poi_bottom_bar_height));
        mLocateView.setOnClickListener(view -> {
            // Centers on the last known location, zooming in to at least level 11 and resetting
            // bearing and tilt. For example, zoom 8 becomes 11 while zoom 14 is kept. With no
            // location yet, only a toast is shown and the button stays unselected.
            if (!mLocateView.isSelected()) {
                final LatLng lastKnownLocation = activity.getLastKnownLocation();
                if (lastKnownLocation == null) {
                    Toast.makeText(getContext(), getString(R.string.toast_locating), Toast.LENGTH_SHORT).show();
                    return;
                }
                mLocateView.setSelected(true);
                CameraPosition.Builder builder = new CameraPosition.Builder();
                builder.target(lastKnownLocation);
                if (mMapboxMap.getCameraPosition().zoom < 11.0) {
                    builder.zoom(11.0);
                } else {
                    builder.zoom(mMapboxMap.getCameraPosition().zoom);
                }
                builder.bearing(0d);
                builder.tilt(0d);
                mMapboxMap.animateCamera(mapboxMap -> builder.build());
            }
        });
    }

    @Override
    protected void unregisterComponent() {
        // Detaches this fragment's handler from the activity's shared locate button.
        mLocateView.setOnClickListener(null);
        mMapboxMap.removeOnCameraIdleListener(mCameraIdleListener);
        mMapToolsLayout.setTranslationY(0f);
    }

    @Override
    protected void initView() {
        mTitleBarLayout.setPadding(mTitleBarLayout.getPaddingLeft(), mTitleBarLayout.getPaddingTop() + SystemUtils.getStatusBarHeight(getContext()),
                mTitleBarLayout.getPaddingRight(), mTitleBarLayout.getPaddingBottom());
        mExitView.setOnClickListener(this);
        mSelectTextView.setOnClickListener(this);
    }

    @Override
    protected void dataObserve() {
        // Each published feature ends the loading state. The name is always shown; the address is
        // shown only when non-empty and is otherwise cleared and hidden.
        mViewModel.getTdtFeatureLiveData().observe(this, feature -> {
            mNameTextView.setText(feature.getName());
            mNameTextView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(feature.getAddress())) {
                mAddressTextView.setText(feature.getAddress());
                mAddressTextView.setVisibility(View.VISIBLE);
            } else {
                mAddressTextView.setText(null);
                mAddressTextView.setVisibility(View.GONE);
            }
            mLoadingTextView.setVisibility(View.GONE);
            mSelectTextView.setEnabled(true);
        });
        // Starts a lookup for the current center at once, since no camera-idle event may arrive
        // until the map moves.
        search();
    }

    MapboxMap.OnCameraIdleListener mCameraIdleListener = new MapboxMap.OnCameraIdleListener() {
        @Override
        public void onCameraIdle() {
            search();
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.exit:
                getFragmentManager().popBackStack();
                break;
            case R.id.select_poi:
                // Nothing is sent if no feature has been published yet.
                TdtFeature tdtFeature = mViewModel.getTdtFeatureLiveData().getValue();
                if (tdtFeature != null) {
                    wayCallback(tdtFeature.getName(), tdtFeature.getPosition());
                }
                break;
        }
    }

    /**
     * Reads the center and zoom at call time and puts the UI in its loading state until the
     * observer delivers a result.
     */
    private void search() {
        LatLng target = mMapboxMap.getCameraPosition().target;
        double zoom = mMapboxMap.getCameraPosition().zoom;
        mViewModel.fetchFeature(target, zoom);
        mSelectTextView.setEnabled(false);
        mNameTextView.setVisibility(View.GONE);
        mAddressTextView.setVisibility(View.GONE);
        mLoadingTextView.setVisibility(View.VISIBLE);
    }

    private void wayCallback(String name, LatLng position) {
        // Popping with flags 0 removes the entries above the one named "way" but keeps that entry.
        // This happens before the result is delivered.
        getFragmentManager().popBackStack("way", 0);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("PoiName", name);
        bundle.putParcelable("PoiPosition", position);
        intent.putExtras(bundle);
        // Delivers the result by calling onActivityResult directly with RESULT_OK under the keys
        // "PoiName" and "PoiPosition", which the receiver must read back by the same names.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }
}
