/*
 * Drives the map's home screen: it borrows the shared map, locate button, tool strip and symbol
 * manager from MainActivity, turns map taps into feature lookups through HomeViewModel, and shows
 * the resulting feature as a card with one marker and a favorite toggle. registerComponent must
 * run before any map tap or locate tap is handled, and unregisterComponent undoes each hook it
 * added, clears the marker and lowers the tool strip again. Button clicks either push another
 * fragment into R.id.fragment_body or switch map layers through MainActivity. The back key closes
 * the map-mode panel first, then the feature card, and only then passes on.
 */
package cn.rensaza.map.ui.fragment;

import android.animation.Animator;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import cn.rensaza.map.R;
import cn.rensaza.map.mvvm.AbsLifecycleFragment;
import cn.rensaza.map.mvvm.ViewModelFactory;
import cn.rensaza.map.network.HttpHelper;
import cn.rensaza.map.ui.MainActivity;
import cn.rensaza.map.ui.data.AppDatabase;
import cn.rensaza.map.ui.data.dto.Feature;
import cn.rensaza.map.ui.data.entity.FavoriteEntity;
import cn.rensaza.map.ui.data.source.HomeRepository;
import cn.rensaza.map.ui.viewmodel.HomeViewModel;
import cn.rensaza.map.util.ActivityUtils;
import cn.rensaza.map.util.SystemUtils;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;

public class HomeFragment extends AbsLifecycleFragment<HomeViewModel> implements View.OnClickListener {

    private static final String TAG = HomeFragment.class.getSimpleName();

    /* UI references. */
    @BindView(R.id.fake_status_bar)
    View mFakeStatusView;
    @BindView(R.id.home_title_bar)
    LinearLayout mHomeTitleBar;
    @BindView(R.id.title)
    TextView mTitleView;
    @BindView(R.id.traffic_go)
    TextView mTrafficGoView;
    @BindView(R.id.assist)
    ImageView mAssistView;
    @BindView(R.id.feature_layout)
    LinearLayout mFeatureLayout;
    @BindView(R.id.feature_name)
    TextView mFeatureNameTextView;
    @BindView(R.id.feature_address)
    TextView mFeatureAddressTextView;
    @BindView(R.id.favorite)
    LinearLayout mFavoriteView;
    @BindView(R.id.favorite_icon)
    ImageView mFavoriteIconView;
    @BindView(R.id.nearby)
    FrameLayout mNearbyView;
    @BindView(R.id.way)
    FrameLayout mWayView;
    @BindView(R.id.map_mode)
    ImageView mMapModeView;
    @BindView(R.id.marquee_txt)
    TextView mMarqueeView;

    @BindView(R.id.map_mode_container)
    FrameLayout mMapModeContainer;
    @BindView(R.id.map_mode_background)
    View mMapModeBackground;
    @BindView(R.id.map_mode_layout)
    LinearLayout mMapModeLayout;
    @BindView(R.id.zw_map)
    ImageView mZwView;
    @BindView(R.id.zw_text)
    TextView mZwTextView;
    @BindView(R.id.satellite_map)
    ImageView mSatelliteView;
    @BindView(R.id.satellite_text)
    TextView mSatelliteTextView;
    @BindView(R.id.traffice_map)
    ImageView mTrafficView;
    @BindView(R.id.traffic_text)
    TextView mTrafficTextView;

    /**
     * These belong to MainActivity and are fetched in registerComponent, so they are null until it
     * runs, and the handlers below assume it has.
     */
    private MainActivity mMainActivity;
    private MapboxMap mMapboxMap;
    private SymbolManager mSymbolManager;
    private ImageView mLocateView;
    private LinearLayout mMapToolsLayout;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected HomeViewModel createViewModel() {
        // The repository combines the network service with the favorite DAO; ViewModelProviders
        // scoped to this fragment hands back the existing HomeViewModel if one is already held, so
        // the factory only matters on first creation.
        HomeRepository repository = HomeRepository.getInstance(HttpHelper.getInstance().tdtService(), AppDatabase.getInstance(getContext()).getFavoriteDao());
        return ViewModelProviders.of(this, ViewModelFactory.factory(repository)).get(HomeViewModel.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1003, the code handed to AssistFragment in onClick, is
        // handled. A returned favorite re-posts its stored feature so the card observer in
        // dataObserve redraws it; otherwise the extra is an index into R.array.city_lnglats.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1003:
                    if (data.hasExtra("favorite")) {
                        FavoriteEntity selectedFavorite = data.getParcelableExtra("favorite");
                        mViewModel.getClickedFeatureLiveData().postValue(selectedFavorite.getFeatureEntity().retrieve());
                    } else {
                        int selectedCityIndex = data.getIntExtra("ChangeCity", 0);  // 获取选中的城市
                        // 获取此城市的经纬度
                        String cityLngLat = getResources().getStringArray(R.array.city_lnglats)[selectedCityIndex];
                        // Each entry is longitude then latitude separated by a space, so for an
                        // entry "120.1 30.2" LatLng receives 30.2 as latitude and 120.1 as
                        // longitude, and the camera eases there at zoom 11.
                        String[] parts = cityLngLat.split(" ");
                        mMapboxMap.easeCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[0])), 11.0));
                    }
                    break;
            }
        }
    }

    @Override
    protected void registerComponent() {
        // The cast requires the host to be MainActivity; any other host throws here.
        mMainActivity = (MainActivity) getActivity();
        mMapboxMap = mMainActivity.getMapboxMap();
        mLocateView = mMainActivity.getLocateView();
        mMapToolsLayout = mMainActivity.getMapToolsLayout();
        mSymbolManager = mMainActivity.getSymbolManager();
        // Added here and removed in unregisterComponent with the same listener instance, so the
        // field must not be replaced between the two calls.
        mMapboxMap.addOnMapClickListener(mMapClickListener);

        mLocateView.setOnClickListener(v -> {
            // A selected locate button is ignored, so repeated taps do not restart the camera
            // animation until the selection is cleared.
            if (!mLocateView.isSelected()) {
                LatLng lastKnownLocation = mMainActivity.getLastKnownLocation();
                // Without a fix the button stays unselected, so a later tap can try again.
                if (lastKnownLocation == null) {
                    Toast.makeText(getContext(), getString(R.string.toast_locating), Toast.LENGTH_SHORT).show();
                    return;
                }
                mLocateView.setSelected(true);
                final CameraPosition.Builder camPosBuilder = new CameraPosition.Builder();
                camPosBuilder.target(lastKnownLocation);
                // Zoom is raised to at least 11 but never lowered: from zoom 8 the camera goes to
                // 11, from 14 it stays at 14.
                if (mMapboxMap.getCameraPosition().zoom < 11.0) {
                    camPosBuilder.zoom(11.0);
                } else {
                    camPosBuilder.zoom(mMapboxMap.getCameraPosition().zoom);
                }
                // Bearing and tilt are reset so the view returns north-up and flat.
                camPosBuilder.bearing(0.0);
                camPosBuilder.tilt(0.0);
                mMapboxMap.animateCamera(mapboxMap -> camPosBuilder.build());
            }
        });
    }

    @Override
    protected void unregisterComponent() {
        // Reverses registerComponent, because the map, symbol manager, locate view and tool strip
        // belong to MainActivity rather than to this fragment; the strip's translation is reset in
        // case a feature card had lifted it.
        mSymbolManager.deleteAll();
        mMapboxMap.removeOnMapClickListener(mMapClickListener);
        mLocateView.setOnClickListener(null);
        mMapToolsLayout.setTranslationY(0);
    }

    @Override
    protected void initView() {
        // Sizes the placeholder view to the system status bar height so the title bar sits below
        // it.
        ViewGroup.LayoutParams lp = mFakeStatusView.getLayoutParams();
        lp.height = SystemUtils.getStatusBarHeight(requireContext());
        mFakeStatusView.setLayoutParams(lp);

        /* 初始化地图设置面板 */
        mZwView.setSelected(true);
        // The zw pair starts selected; the zw and satellite click cases below keep exactly one of
        // the two pairs selected.
        mZwTextView.setSelected(true);

        // Every control routes to onClick, which dispatches on view id.
        mZwView.setOnClickListener(this);
        mZwTextView.setOnClickListener(this);
        mSatelliteView.setOnClickListener(this);
        mSatelliteTextView.setOnClickListener(this);
        mTrafficView.setOnClickListener(this);
        mTrafficTextView.setOnClickListener(this);
        mTitleView.setOnClickListener(this);
        mTrafficGoView.setOnClickListener(this);
        mAssistView.setOnClickListener(this);
        mFavoriteView.setOnClickListener(this);
        mNearbyView.setOnClickListener(this);
        mWayView.setOnClickListener(this);
        mMapModeView.setOnClickListener(this);
        mMapModeBackground.setOnClickListener(this);
        mMarqueeView.setOnClickListener(this);
    }

    @Override
    protected void dataObserve() {
        // The card replaces the traffic button while a feature is shown; onBackPressed reverses
        // each of these steps.
        mViewModel.getClickedFeatureLiveData().observe(this, feature -> {
            mFeatureNameTextView.setText(feature.getName());            // 显示要素的名称
            mFeatureAddressTextView.setText(feature.getAddress());      // 显示要素的地址
            mTrafficGoView.setVisibility(View.GONE);                    // 隐藏「交通」按钮
            mFeatureLayout.setVisibility(View.VISIBLE);                 // 显示要素信息
            // Posted so it runs after layout, when the card has a measured height; the tool strip
            // then moves up by exactly that height, e.g. a 240 px card gives translationY -240.
            mFeatureLayout.post(() -> mMapToolsLayout.setTranslationY(-mFeatureLayout.getHeight()));

            // 显示点击要素
            mSymbolManager.deleteAll();
            // Clearing first keeps at most one marker on the map, for the latest feature.
            mSymbolManager.create(new SymbolOptions().withIconImage("\u5176\u4ed6X")
                    .withLatLng(feature.getPosition())
                    .withIconSize(0.56F)
                    .withIconOffset(new Float[]{0.0F, -20.0F}));
            // 查询此要素是否已收藏
            mViewModel.isFavorite(feature.getName());
        });

        // Drives only the star icon; the favorite case in onClick reads the same LiveData to
        // choose between favorite and unFavorite.
        mViewModel.getFavoriteLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean favorite) {
                mFavoriteIconView.setImageResource(favorite ? R.drawable.ic_favorite_checked : R.drawable.ic_favorite);
            }
        });

        mViewModel.checkFavorite();
    }

    /**
     * 安卓返回键(BACK)被点击，按优先级进行处理。
     * <p>
     * 1. 返回 true：此按键已被处理，不再传递给 Activity；<br>
     * 2. 返回 false(默认)：此按键未被处理，由 Activity 进一步处理。
     */
    @Override
    public boolean onBackPressed() {
        // isShown is true only while the container and all its ancestors are visible; performClick
        // reuses the slide-out path in onClick instead of hiding the panel abruptly.
        if (mMapModeContainer.isShown()) {
            mMapModeBackground.performClick();
            return true;
        } else if (mFeatureLayout.getVisibility() == View.VISIBLE) {  // 「要素」布局是显示状态，点击后变为隐藏状态
            mSymbolManager.deleteAll();
            // 隐藏「要素」布局
            mFeatureLayout.setVisibility(View.GONE);
            // Posted like the lift in dataObserve, so the reset runs after the card's layout
            // change.
            mFeatureLayout.post(() -> mMapToolsLayout.setTranslationY(0));
            // 显示「交通」按钮
            mTrafficGoView.setVisibility(View.VISIBLE);
            return true;
        }
        // Nothing of this fragment was open, so the base class decides.
        return super.onBackPressed();
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * 地图单击监听器。
     */
    private MapboxMap.OnMapClickListener mMapClickListener = new MapboxMap.OnMapClickListener() {
        // The request string is longitude, latitude, radius: a tap at latitude 30.25, longitude
        // 120.16 sends "120.16,30.25,200", together with the current zoom.
        @Override
        public boolean onMapClick(LatLng point) {
            // The first feature within 200 m of the tapped point becomes the clicked feature (card).
            mViewModel.fetchFeature(point.getLongitude() + "," + point.getLatitude() + "," + 200, mMapboxMap.getCameraPosition().zoom);
            // Returning false leaves the click unconsumed, so other map click listeners still
            // receive it.
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:  // 搜索
                // Each navigation case adds a fragment into R.id.fragment_body under the given
                // tag.
                ActivityUtils.addFragmentToActivityStack(getFragmentManager(), SearchFragment.newInstance(null),
                        R.id.fragment_body, "search");
                break;
            case R.id.traffic_go:  // 路径规划
                ActivityUtils.addFragmentToActivityStack(getFragmentManager(), WayFragment.newInstance(),
                        R.id.fragment_body, "way");
                break;
            case R.id.assist:  // 智能助理
                // 1003 matches the request code handled in onActivityResult.
                ActivityUtils.addFragmentToActivityStack(getFragmentManager(), AssistFragment.newInstance(this, 1003),
                        R.id.fragment_body, "assist");
                break;
            case R.id.favorite:  // 收藏
                Feature feature = mViewModel.getClickedFeatureLiveData().getValue();
                Boolean favorite = mViewModel.getFavoriteLiveData().getValue();
                // The tap is ignored unless both the feature and its favorite state are known.
                if (feature != null && favorite != null) {
                    if (favorite) {
                        mViewModel.unFavorite(feature.getName());
                    } else {
                        mViewModel.favorite(feature);
                    }
                }
                break;
            case R.id.nearby:  // 周边
                // Nearby and route both need a feature; with none posted the tap does nothing.
                feature = mViewModel.getClickedFeatureLiveData().getValue();
                if (feature != null) {
                    ActivityUtils.addFragmentToActivityStack(getFragmentManager(), SearchFragment.newInstance(feature), R.id.fragment_body, "search");
                }
                break;
            case R.id.way:  // 到这去
                feature = mViewModel.getClickedFeatureLiveData().getValue();
                if (feature != null) {
                    ActivityUtils.addFragmentToActivityStack(getFragmentManager(), WayFragment.newInstance(feature),
                            R.id.fragment_body, "way");
                }
                break;
            case R.id.marquee_txt:
                // The page host comes from the zwdc.host system property when set, otherwise from
                // the built-in default.
                ActivityUtils.addFragmentToActivityStack(getFragmentManager(),
                        WebFragment.newInstance("\u6d59\u6c5f\u7701\u75ab\u60c5\u5b9e\u65f6\u52a8\u6001", System.getProperty("zwdc.host", "http://zwdc.zjzwfw.gov.cn") + "//yqmap/view/index2.html"),
                        R.id.fragment_body, "web");
                break;
            case R.id.map_mode:
                // Parks the panel one panel-width to the right before showing it, then slides it
                // to 0. setListener(null) is needed because a ViewPropertyAnimator keeps its
                // listener, and the hide listener left by the close case would otherwise set the
                // container GONE when this opening animation ends.
                mMapModeLayout.setTranslationX(getResources().getDimension(R.dimen.map_mode_width));
                mMapModeContainer.setVisibility(View.VISIBLE);
                mMapModeBackground.setVisibility(View.VISIBLE);
                mMapModeLayout.animate()
                        .setListener(null)
                        .translationX(0)
                        .start();
                break;
            case R.id.map_mode_background:
                // The dim background goes at once, while the container stays visible until the
                // slide-out ends, so the animation remains on screen.
                mMapModeBackground.setVisibility(View.GONE);
                mMapModeLayout.animate()
                        .translationX(getResources().getDimension(R.dimen.map_mode_width))
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mMapModeContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        })
                        .start();
                break;
            case R.id.zw_map:
            case R.id.zw_text:
                // Tapping the already selected pair does nothing; otherwise the map layer switches
                // and both icon and label pairs swap selection.
                if (!v.isSelected()) {
                    mMainActivity.switchToZwMap();
                    mSatelliteView.setSelected(false);
                    mSatelliteTextView.setSelected(false);
                    mZwView.setSelected(true);
                    mZwTextView.setSelected(true);
                }
                break;
            case R.id.satellite_map:
            case R.id.satellite_text:
                if (!v.isSelected()) {
                    mMainActivity.switchToSatelliteMap();
                    mZwView.setSelected(false);
                    mZwTextView.setSelected(false);
                    mSatelliteView.setSelected(true);
                    mSatelliteTextView.setSelected(true);
                }
                break;
            case R.id.traffice_map:
            case R.id.traffic_text:
                // Traffic is an independent overlay: each tap flips the overlay and both of its
                // views together.
                if (!v.isSelected()) {
                    mMainActivity.setTrafficVisibility(true);
                    mTrafficView.setSelected(true);
                    mTrafficTextView.setSelected(true);
                } else {
                    mMainActivity.setTrafficVisibility(false);
                    mTrafficView.setSelected(false);
                    mTrafficTextView.setSelected(false);
                }
                break;
        }
    }
}
