/*
 * Plans a route between a start and an end place in one of four modes (walk, bus, ride, drive) and
 * shows it on the map owned by MainActivity. The current MapWay lives in the view model's
 * LiveData, and every change to it reaches an observer that calls searchWay. searchWay clears the
 * previous drawing, converts the coordinates and starts a RouteSearch query for the checked mode.
 * The search listener posts each result for that mode to its own LiveData, whose observer fills
 * the step list or the drive-strategy buttons and draws the line with an overlay method. Before a
 * child fragment (place search, step detail, bus plan) is pushed, restoreOverlays is set, so
 * registerComponent can redraw the saved line sources when this fragment registers again. A
 * history list of earlier ways and a list of bus plans share the same screen.
 */
package cn.rensaza.map.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.rensaza.map.AppExecutor;
import cn.rensaza.map.R;
import cn.rensaza.map.mapbox.AMapLocationEngineImpl;
import cn.rensaza.map.mvvm.AbsLifecycleFragment;
import cn.rensaza.map.mvvm.ViewModelFactory;
import cn.rensaza.map.network.HttpHelper;
import cn.rensaza.map.ui.MainActivity;
import cn.rensaza.map.ui.adapter.OnItemClickListener;
import cn.rensaza.map.ui.adapter.ViewHolder;
import cn.rensaza.map.ui.data.AppDatabase;
import cn.rensaza.map.ui.data.dto.Feature;
import cn.rensaza.map.ui.data.entity.MapWay;
import cn.rensaza.map.ui.data.source.WayRepository;
import cn.rensaza.map.ui.viewmodel.WayViewModel;
import cn.rensaza.map.util.ActivityUtils;
import cn.rensaza.map.util.AmapNaviUtils;
import cn.rensaza.map.util.AppUtils;
import cn.rensaza.map.util.MapUtils;
import cn.rensaza.map.util.SystemUtils;
import cn.rensaza.map.widget.FlowTagLayout;

import com.amap.api.navi.AmapNaviType;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements OnClickListener for the exit, start, end, exchange, route-info and navigate views
 * that initView registers.
 */
public class WayFragment extends AbsLifecycleFragment<WayViewModel> implements View.OnClickListener {

    private static final String TAG = WayFragment.class.getSimpleName();

    /**
     * Bundle key under which newInstance(Feature) stores the destination and dataObserve reads it
     * back.
     */
    private static final String ARG_DESTINATION = "destinationFeature";

    /**
     * Spacer whose height initView sets to the status bar height, so the header starts below the
     * status bar.
     */
    @BindView(R.id.fake_status_bar)
    View mFakeStatusView;

    @BindView(R.id.coordinator_layout)
    CoordinatorLayout mCoordinatorLayout;

    @BindView(R.id.loading_layout)
    LinearLayout mLoadingLayout;

    @BindView(R.id.dir_layout)
    LinearLayout mDirLayout;

    @BindView(R.id.body_layout)
    FrameLayout mBodyLayout;

    /**
     * Placeholder shown only while the history list is empty; searchWay hides it once a route
     * search starts.
     */
    @BindView(R.id.telescope)
    TextView mTeleScopeView;

    @BindView(R.id.bus_recycler)
    RecyclerView mBusRecyclerView;

    /**
     * Lists the steps of the one walk, ride or drive path that is currently shown, through
     * WayAdapter.
     */
    @BindView(R.id.way_recycler)
    RecyclerView mWayDetailRecyclerView;

    /**
     * Bottom sheet holding the route result: the route-info view expands it and onBackPressed
     * collapses it.
     */
    @BindView(R.id.way_layout)
    LinearLayout mWayLayout;

    @BindView(R.id.way_info)
    TextView mWayInfoView;

    /**
     * Shows "time  distance" for walk and ride results; the drive observer clears and hides it
     * because each drive button carries its own figures.
     */
    @BindView(R.id.walk_info)
    TextView mWalkInfoView;

    /**
     * Rebuilt with one RadioButton per drive path on every drive result; checking a button draws
     * that path and lists its steps.
     */
    @BindView(R.id.drive_strategy_layout)
    RadioGroup mDriveStrategyLayout;

    @BindView(R.id.navigate_layout)
    FrameLayout mNavigateLayout;

    @BindView(R.id.navigate)
    TextView mNavigateView;

    @BindView(R.id.exit)
    ImageView mExitView;

    @BindView(R.id.exchange)
    ImageView mExchangeView;

    @BindView(R.id.start_name)
    TextView mStartNameTextView;

    @BindView(R.id.end_name)
    TextView mEndNameTextView;

    /**
     * Mode selector: the checked id picks which query searchWay sends, which search callbacks are
     * accepted and which navigation type onClick uses.
     */
    @BindView(R.id.radio_group)
    RadioGroup mRadioGroup;

    @BindView(R.id.history_recycler)
    RecyclerView mHistoryRecyclerView;

    private MainActivity mMainActivity;

    private MapboxMap mMapboxMap;      //可以直接使用地图实例

    /**
     * Holds the start and end markers; searchWay and unregisterComponent delete all of them, and
     * each overlay method creates the pair again.
     */
    private SymbolManager mSymbolManager;

    /**
     * Created in dataObserve; its listener is mRouteSearchListener.
     */
    private RouteSearch mRouteSearch;

    private WayAdapter mWayAdapter;

    private HistoryWayAdapter mHistoryAdapter;

    private BusLineAdapter mBusLineAdapter;

    /**
     * Set to true before a child fragment is pushed, read once in registerComponent and then
     * cleared there; onActivityResult clears it because a changed way is searched again rather
     * than redrawn.
     */
    private boolean restoreOverlays = false;    //是否恢复路线覆盖物

    /**
     * Set in dataObserve when a destination argument exists; it suppresses the entrance slide only
     * if it is set before the task that initView posts through AppExecutor.execUI runs.
     */
    private boolean cancelAnimation = false;

    /**
     * No arguments, so dataObserve fills in only the start (the last known location, if any) and
     * no search runs until an end is chosen.
     */
    public static WayFragment newInstance() {

        return new WayFragment();
    }

    /**
     * The Feature becomes the end of the first way, so a route is searched at once when a location
     * is also known.
     */
    public static WayFragment newInstance(Feature feature) {

        WayFragment fragment = new WayFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_DESTINATION, feature);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Receives the place picked in SearchFragment: onClick passes request code 1001 for the start
     * and 1002 for the end. The name and position come from the "PoiName" and "PoiPosition"
     * extras, and data is used without a null check once the result is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            MapWay way = mViewModel.getCurrentWayLiveData().getValue();
            // With no current way yet, the picked place fills one side of a fresh MapWay.
            if (way == null) way = new MapWay();
            boolean start = requestCode == 1001;
            String name = data.getStringExtra("PoiName");
            LatLng loc = data.getParcelableExtra("PoiPosition");
            // Checked against the other end, once it has a name, before the route changes. Equal
            // names and exactly equal coordinates are both rejected without posting, so no search
            // runs and the current route stays as it was.
            String otherName = start ? way.getEndName() : way.getStartName();
            if (name != null && otherName != null) {
                if (name.equals(otherName)) {
                    Toast.makeText(getContext(), "起点和终点不能相同", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (loc.getLatitude() == (start ? way.getEndLatitude() : way.getStartLatitude())
                        && loc.getLongitude() == (start ? way.getEndLongitude() : way.getStartLongitude())) {
                    Toast.makeText(getContext(), "起点和终点相距太近", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // A request code other than 1001 or 1002 changes neither side, but the way is still
            // posted below and so searched again.
            if (start) {
                way.setStartName(name);
                way.setStartLatitude(loc.getLatitude());
                way.setStartLongitude(loc.getLongitude());
            } else if (requestCode == 1002) {
                way.setEndName(name);
                way.setEndLatitude(loc.getLatitude());
                way.setEndLongitude(loc.getLongitude());
            }
            // Keeps registerComponent from redrawing the previous route for a way that has just
            // changed, if it runs after this; the posted value reaches the observer set in
            // dataObserve, which starts a new search.
            restoreOverlays = false;
            mViewModel.getCurrentWayLiveData().postValue(way);
        }
    }

    /**
     * Takes the shared map, symbol manager and location component from MainActivity.
     * CameraMode.NONE stops the camera from tracking the user, so it stays where easeOverlay moves
     * it.
     */
    @Override
    protected void registerComponent() {
        mMainActivity = (MainActivity) getActivity();
        mMapboxMap = mMainActivity.getMapboxMap();
        mMapboxMap.addOnMapClickListener(mMapClickListener);
        mSymbolManager = mMainActivity.getSymbolManager();
        LocationComponent mLocationComponent = mMainActivity.getLocationComponent();
        if (mLocationComponent != null)
            mLocationComponent.setCameraMode(CameraMode.NONE);
        // Runs only on return from a child fragment that this fragment pushed. A saved multi-line
        // source exists only after a drive search, so the first argument is true only then and
        // draws the checked path together with its alternatives.
        if (restoreOverlays && mViewModel.getLineSource() != null) {
            mMainActivity.updateWayLayer(mViewModel.getMultiLineSource() != null, mViewModel.getLineSource(), mViewModel
                    .getMultiLineSource());
            easeOverlay(mViewModel.getLineSource());
            MapWay way = mViewModel.getCurrentWayLiveData().getValue();
            // Markers need both ends; a way missing a name was never searched and so has no start
            // or end to show.
            if (way != null && !TextUtils.isEmpty(way.getStartName()) && !TextUtils.isEmpty(way.getEndName())) {
                mSymbolManager.create(new SymbolOptions()
                        .withLatLng(new LatLng(way.getStartLatitude(), way.getStartLongitude()))
                        .withIconImage("startPoint"));
                mSymbolManager.create(new SymbolOptions()
                        .withLatLng(new LatLng(way.getEndLatitude(), way.getEndLongitude()))
                        .withIconImage("endPoint"));
            }
        }
        // Cleared even when nothing was redrawn, so a later registration without a push does not
        // restore stale lines.
        restoreOverlays = false;
    }

    /**
     * The map and symbol manager belong to MainActivity, so this fragment's route layer, click
     * listener and markers are removed whenever its components unregister.
     */
    @Override
    protected void unregisterComponent() {
        mMainActivity.hideWayLayer();
        mMapboxMap.removeOnMapClickListener(mMapClickListener);
        mSymbolManager.deleteAll();
    }

    /**
     * The first back press collapses an expanded route sheet and is consumed; only a back press
     * with the sheet not expanded reaches the default handling.
     */
    @Override
    public boolean onBackPressed() {

        BottomSheetBehavior behavior = BottomSheetBehavior.from(mWayLayout);
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Sets up the status-bar spacer, the three lists with their adapters, the mode and strategy
     * listeners, the click targets, and a posted entrance animation.
     */
    @Override
    protected void initView() {

        ViewGroup.LayoutParams layoutParams = mFakeStatusView.getLayoutParams();
        layoutParams.height = SystemUtils.getStatusBarHeight(getContext());
        mFakeStatusView.setLayoutParams(layoutParams);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mWayDetailRecyclerView.setHasFixedSize(true);
        mWayDetailRecyclerView.setLayoutManager(manager);
        mWayAdapter = new WayAdapter();
        mWayDetailRecyclerView.setAdapter(mWayAdapter);

        LinearLayoutManager historyLm = new LinearLayoutManager(getContext());
        mHistoryRecyclerView.setHasFixedSize(true);
        mHistoryRecyclerView.setLayoutManager(historyLm);
        mHistoryAdapter = new HistoryWayAdapter(mHistoryWayClickListener);
        mHistoryRecyclerView.setAdapter(mHistoryAdapter);

        LinearLayoutManager busLm = new LinearLayoutManager(getContext());
        mBusRecyclerView.setHasFixedSize(true);
        mBusRecyclerView.setLayoutManager(busLm);
        mBusLineAdapter = new BusLineAdapter(mBusPathClickListener);
        mBusRecyclerView.setAdapter(mBusLineAdapter);

        // Changing the mode searches the same way again; searchWay returns without effect until
        // both ends are named.
        mRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            searchWay();
        });
        // Buttons exist only after the drive observer has built them from a result, so the drive
        // LiveData holds a value here. An id of -1 means the check was cleared, and then nothing
        // is drawn.
        mDriveStrategyLayout.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId != -1) {
                addDriveOverlay(mViewModel.getDriveRouteResultLiveData().getValue().getPaths());
            }
        });

        mExitView.setOnClickListener(this);
        mStartNameTextView.setOnClickListener(this);
        mEndNameTextView.setOnClickListener(this);
        mExchangeView.setOnClickListener(this);
        mWayInfoView.setOnClickListener(this);
        mNavigateView.setOnClickListener(this);

        // The header starts 240 px above its place and the body 720 px below its own, and both
        // slide to 0 over 320 ms.
        AppExecutor.execUI(() -> {
            if (!cancelAnimation) {
                mDirLayout.setTranslationY(-240);
                mBodyLayout.setTranslationY(720);
                mDirLayout.setVisibility(View.VISIBLE);
                mBodyLayout.setVisibility(View.VISIBLE);
                mDirLayout.animate().translationY(0).setInterpolator(new DecelerateInterpolator()).setDuration(320).start();
                mBodyLayout.animate().translationY(0).setInterpolator(new AccelerateInterpolator()).setDuration(320).start();
            }
        });

    }

    /**
     * Starts in walk mode, creates the route search and subscribes to the current way, the four
     * result types and the history. It then builds the first way from the last known location and
     * the optional destination argument.
     */
    @Override
    protected void dataObserve() {
        // Checking walk fires the mode listener; searchWay returns at once while the current way
        // lacks one of its names.
        mRadioGroup.check(R.id.walk_radio);
        mRouteSearch = new RouteSearch(getContext());
        mRouteSearch.setRouteSearchListener(mRouteSearchListener);
        // Every way change, whether from onActivityResult, exchange or a history click, refreshes
        // both names and searches again.
        mViewModel.getCurrentWayLiveData().observe(this, new Observer<MapWay>() {
            @Override
            public void onChanged(MapWay way) {
                mStartNameTextView.setText(way.getStartName());
                mEndNameTextView.setText(way.getEndName());
                searchWay();
            }
        });
        mViewModel.getWalkRouteResultLiveData().observe(this, new Observer<WalkRouteResult>() {
            @Override
            public void onChanged(WalkRouteResult walkRouteResult) {
                // Only the first path of a walk result is shown and drawn.
                WalkPath walkPath = walkRouteResult.getPaths().get(0);
                float distance = walkPath.getDistance();
                long duration = walkPath.getDuration();
                // Below 1000 m the distance is whole metres, otherwise kilometres to one decimal:
                // 850 gives "850米" and 2345 gives "2.3公里".
                String df = distance < 1000 ? String.format(Locale.CHINA, "%d米", (int) distance) :
                        String.format(Locale.CHINA, "%.1f公里", distance / 1000);
                String formattedTime = AppUtils.formatTime(duration);
                mWalkInfoView.setText(String.format("%s  %s", formattedTime, df));

                mWayAdapter.update(walkPath);
                mDriveStrategyLayout.setVisibility(View.GONE);
                mWalkInfoView.setVisibility(View.VISIBLE);
                mWayLayout.setVisibility(View.VISIBLE);
                mNavigateLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                addWalkOverlay(walkPath);
            }
        });
        mViewModel.getRideRouteResultLiveData().observe(this, new Observer<RideRouteResult>() {
            @Override
            public void onChanged(RideRouteResult result) {
                RidePath ridePath = result.getPaths().get(0);
                float distance = ridePath.getDistance();
                long duration = ridePath.getDuration();
                String df = distance < 1000 ? String.format(Locale.CHINA, "%d米", (int) distance) :
                        String.format(Locale.CHINA, "%.1f公里", distance / 1000);
                String formattedTime = AppUtils.formatTime(duration);
                mWalkInfoView.setText(String.format("%s  %s", formattedTime, df));

                mWayAdapter.update(ridePath);
                mDriveStrategyLayout.setVisibility(View.GONE);
                mWalkInfoView.setVisibility(View.VISIBLE);
                mWayLayout.setVisibility(View.VISIBLE);
                mNavigateLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                addRideOverlay(ridePath);
            }
        });
        mViewModel.getDriveRouteResultLiveData().observe(this, new Observer<DriveRouteResult>() {
            @Override
            public void onChanged(DriveRouteResult result) {
                // Old buttons are removed first, so the child index of each button equals the
                // index of its path in result.getPaths(); addDriveOverlay depends on that.
                mDriveStrategyLayout.removeAllViews();
                List<DrivePath> paths = result.getPaths();
                for (int i = 0; i < paths.size(); i++) {
                    DrivePath path = paths.get(i);
                    RadioButton radioButton = (RadioButton) LayoutInflater.from(mDriveStrategyLayout.getContext())
                            .inflate(R.layout.view_drive_strategy, mDriveStrategyLayout, false);
                    // The first path is labelled with its strategy text and the others by
                    // position, so the second button reads "方案2".
                    String strategy = i == 0 ? path.getStrategy() + "\n" : String.format(Locale.CHINA, "方案%d", i + 1) + "\n";
                    String time = AppUtils.formatTime(path.getDuration()) + "\n";
                    float distance = path.getDistance();
                    String df = distance < 1000 ? String.format(Locale.CHINA, "%d米", (int) distance) :
                            String.format(Locale.CHINA, "%.1f公里", distance / 1000);
                    // The tail is the distance, three spaces, then the traffic-light count. The
                    // ImageSpan below covers only the middle space (offsets df.length()+1 to
                    // df.length()+2 within the tail), which places the light icon with one space
                    // on each side.
                    String timeDis = df + "   " + path.getTotalTrafficlights();
                    SpannableString ss = new SpannableString(strategy + time + timeDis);
                    //设置时间文字大小样式
                    ss.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_larger)),
                            strategy.length(), strategy.length() + time.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    ss.setSpan(new StyleSpan(Typeface.BOLD), strategy.length(), strategy.length() + time.length(), Spannable
                            .SPAN_EXCLUSIVE_INCLUSIVE);
                    //设置红绿灯icon
                    ss.setSpan(new ImageSpan(mDriveStrategyLayout.getContext(), R.drawable.ic_autonavi_light), strategy
                            .length() + time.length() + df.length() + 1, strategy.length() + time.length() + df.length() + 2,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    radioButton.setText(ss);
                    mDriveStrategyLayout.addView(radioButton);
                }
                // The step list stays empty until a strategy button is checked; addDriveOverlay
                // then fills it with the checked path.
                mWalkInfoView.setText(null);
                mWayAdapter.update(null);
                mWalkInfoView.setVisibility(View.GONE);
                mDriveStrategyLayout.setVisibility(View.VISIBLE);
                mWayLayout.setVisibility(View.VISIBLE);
                mNavigateLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                // Checking the first button fires the strategy listener set in initView, which
                // draws path 0 and fills the step list.
                if (mDriveStrategyLayout.getChildCount() > 0) {
                    ((RadioButton) mDriveStrategyLayout.getChildAt(0)).setChecked(true);
                }
            }
        });
        mViewModel.getBusRouteResultLiveData().observe(this, new Observer<BusRouteResult>() {
            @Override
            public void onChanged(BusRouteResult result) {
                // Bus mode shows the loading row inside the bus list rather than the loading
                // panel, so only the adapter needs the result.
                mBusLineAdapter.update(result);
            }
        });
        mViewModel.getHistoryWaysLiveData().observe(this, new Observer<List<MapWay>>() {
            @Override
            public void onChanged(List<MapWay> mapWays) {
                // An empty history shows the placeholder; the history adapter itself has no rows
                // at all when empty.
                mTeleScopeView.setVisibility(mapWays.isEmpty() ? View.VISIBLE : View.GONE);
                mHistoryAdapter.update(mapWays);
            }
        });
        // The start is named "我的位置" only when MainActivity has a last known location; without one,
        // the start stays unnamed and searchWay does nothing until a start is picked.
        MapWay way = new MapWay();
        LatLng lastKnownLocation = ((MainActivity) getActivity()).getLastKnownLocation();
        if (lastKnownLocation != null) {
            way.setStartName("我的位置");
            way.setStartLatitude(lastKnownLocation.getLatitude());
            way.setStartLongitude(lastKnownLocation.getLongitude());
        }
        if (getArguments() != null) {
            Parcelable parcel = getArguments().getParcelable(ARG_DESTINATION);
            if (parcel != null) {
                cancelAnimation = true;
                Feature destinationFeature = (Feature) parcel;
                way.setEndName(destinationFeature.getName());
                way.setEndLatitude(destinationFeature.getPosition().getLatitude());
                way.setEndLongitude(destinationFeature.getPosition().getLongitude());
            }
        }
        // setValue, not postValue, so the value is already stored when searchWay reads it just
        // below.
        mViewModel.getCurrentWayLiveData().setValue(way);
        // Loads the saved ways into the history LiveData observed above.
        mViewModel.getAllHistoryWays();
        searchWay();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.exit:
                getFragmentManager().popBackStack();
                break;

            case R.id.start_name:
                // The SearchFragment gets this fragment and request 1001, and its pick returns
                // through onActivityResult. The current route is redrawn if the user comes back
                // without choosing.
                restoreOverlays = true;
                ActivityUtils.addFragmentToActivityStack(getFragmentManager(),
                        SearchFragment.newInstance(WayFragment.this, 1001),
                        R.id.fragment_body, "search");
                break;

            case R.id.end_name:
                restoreOverlays = true;
                ActivityUtils.addFragmentToActivityStack(getFragmentManager(),
                        SearchFragment.newInstance(WayFragment.this, 1002),
                        R.id.fragment_body, "search");
                break;

            case R.id.exchange:
                // Swaps the two ends in place on the same MapWay object and posts it, so the
                // observer searches the reversed route. If one end is unnamed, only the labels
                // swap and no search runs.
                MapWay currentWay = mViewModel.getCurrentWayLiveData().getValue();
                if (currentWay != null) {
                    String tempName = currentWay.getStartName();
                    double tempLat = currentWay.getStartLatitude();
                    double tempLon = currentWay.getStartLongitude();
                    currentWay.setStartName(currentWay.getEndName());
                    currentWay.setStartLatitude(currentWay.getEndLatitude());
                    currentWay.setStartLongitude(currentWay.getEndLongitude());
                    currentWay.setEndName(tempName);
                    currentWay.setEndLatitude(tempLat);
                    currentWay.setEndLongitude(tempLon);
                    mViewModel.getCurrentWayLiveData().postValue(currentWay);
                }
                break;

            case R.id.way_info:
                BottomSheetBehavior.from(mWayLayout).setState(BottomSheetBehavior.STATE_EXPANDED);
                break;

            case R.id.navigate:
                // Walk maps to WALK and bike to RIDE; any other mode, bus included, navigates as
                // DRIVER. AmapNaviUtils gets longitude before latitude for both ends.
                MapWay way = mViewModel.getCurrentWayLiveData().getValue();
                if (way != null) {
                // With GPS off no navigation starts; the dialog's button opens the system location
                // settings instead.
                if (SystemUtils.checkGpsStatus(getContext())) {
                    int checkedRadioButtonId = mRadioGroup.getCheckedRadioButtonId();
                    AmapNaviType navType;
                    if (checkedRadioButtonId == R.id.walk_radio) {
                        navType = AmapNaviType.WALK;
                    } else if (checkedRadioButtonId == R.id.bike_radio) {
                        navType = AmapNaviType.RIDE;
                    } else {
                        navType = AmapNaviType.DRIVER;
                    }
                    AmapNaviUtils.startNavi(getActivity().getApplicationContext(), way.getStartLongitude(), way.getStartLatitude(), way
                            .getEndLongitude(), way.getEndLatitude(), navType);
                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setTitle("提示");
                        dialog.setMessage("当前未开启GPS，无法导航");
                        dialog.setPositiveButton("去设置GPS", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                mMainActivity.startActivity(intent);
                            }
                        });
                        dialog.create().show();
                    }
                }
                break;
        }
    }

    /**
     * The repository is built from the history-way DAO and the tdt network service.
     * ViewModelProviders.of(this) scopes the view model to this fragment, so the way, the results
     * and the saved line sources outlive its views.
     */
    @Override
    protected WayViewModel createViewModel() {
        ViewModelProvider.Factory factory = ViewModelFactory.factory(
                WayRepository.getInstance(AppDatabase.getInstance(getContext()).getHistoryWayDao(),
                        HttpHelper.getInstance().tdtService()));
        ViewModelProvider provider = ViewModelProviders.of(this, factory);
        return provider.get(WayViewModel.class);
    }

    @Override
    protected int provideLayoutId() {

        return R.layout.fragment_way;
    }

    /**
     * Runs only when a current way has both names. It hides the result views, shows the loading
     * panel, and clears the map line, markers and saved line sources, so a failed search leaves no
     * old route behind. It then sends one query for the checked mode and stores the way in
     * history.
     */
    private void searchWay() {
        MapWay way = mViewModel.getCurrentWayLiveData().getValue();
        if (way != null && !TextUtils.isEmpty(way.getStartName()) && !TextUtils.isEmpty(way.getEndName())) {
            mDriveStrategyLayout.removeAllViews();
            mWalkInfoView.setText(null);
            mHistoryRecyclerView.setVisibility(View.GONE);
            mTeleScopeView.setVisibility(View.GONE);
            mWayLayout.setVisibility(View.GONE);
            mBodyLayout.setVisibility(View.GONE);
            mNavigateLayout.setVisibility(View.GONE);
            mLoadingLayout.setVisibility(View.VISIBLE);

            mMainActivity.updateWayLayer(false, null, null);
            mSymbolManager.deleteAll();
            mViewModel.setLineSources(null, null);

            RouteSearch.FromAndTo fromAndTo = transform(way);

            // Walk, ride and drive call RouteSearch directly and answer through
            // mRouteSearchListener; bus goes through the view model, which receives the
            // RouteSearch to use.
            switch (mRadioGroup.getCheckedRadioButtonId()) {
                case R.id.walk_radio:
                    RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(fromAndTo);
                    mRouteSearch.calculateWalkRouteAsyn(walkRouteQuery);
                    break;

                case R.id.bus_radio:
                    // Bus results show in the list inside the body, so the body is shown again,
                    // the loading panel is hidden and the adapter's loading() shows its spinner
                    // row.
                    mLoadingLayout.setVisibility(View.GONE);
                    mBusLineAdapter.loading();
                    mBusRecyclerView.setVisibility(View.VISIBLE);
                    mBodyLayout.setVisibility(View.VISIBLE);
                    mViewModel.calculateBusRoute(mRouteSearch, fromAndTo);
                    break;

                case R.id.bike_radio:
                    RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(fromAndTo);
                    mRouteSearch.calculateRideRouteAsyn(rideRouteQuery);
                    break;

                case R.id.drive_radio:
                    // Passes 10 as the drive mode argument, with no pass-by points, no avoid areas
                    // and an empty avoid road.
                    RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 10, null, null, "");
                    mRouteSearch.calculateDriveRouteAsyn(driveRouteQuery);
                    break;
            }

            // Every search is recorded, including one caused only by a mode change or a swap of
            // the ends.
            mViewModel.insertHistoryWay(way);
        }
    }

    /**
     * MapWay holds coordinates in the frame the map draws in, and wgs2gcj converts them for the
     * AMap query. Each array holds longitude then latitude, as passed in, so index 1 goes in as
     * the LatLonPoint's latitude and index 0 as its longitude.
     */
    private RouteSearch.FromAndTo transform(MapWay way) {
        double[] gcj = AMapLocationEngineImpl.wgs2gcj(way.getStartLongitude(), way.getStartLatitude());
        LatLonPoint start = new LatLonPoint(gcj[1], gcj[0]);
        gcj = AMapLocationEngineImpl.wgs2gcj(way.getEndLongitude(), way.getEndLatitude());
        LatLonPoint end = new LatLonPoint(gcj[1], gcj[0]);
        return new RouteSearch.FromAndTo(start, end);
    }

    /**
     * 链路覆盖物 步行
     */
    private void addWalkOverlay(WalkPath walkPath){

        // run() flattens every step's polyline into one list, converting each point back with
        // gcj2wgs for the map; handle() then applies the result.
        AppExecutor.execMain(new AppExecutor.Task<List<Point>>() {

            @Override
            public List<Point> run() {
                List<Point> list = new ArrayList<>();
                List<WalkStep> walkSteps = walkPath.getSteps();

                for (WalkStep walkStep : walkSteps) {
                    List<LatLonPoint> latLonPoints = walkStep.getPolyline();
                    for (LatLonPoint latLonPoint : latLonPoints) {
                        double[] wgs = AMapLocationEngineImpl.gcj2wgs(latLonPoint.getLongitude(), latLonPoint.getLatitude());
                        Point point = Point.fromLngLat(wgs[0], wgs[1]);
                        // contains() skips any point already in the list, not only the repeated
                        // endpoint where two steps meet, and makes the loop quadratic in the
                        // number of points.
                        if (!list.contains(point)) list.add(point);
                    }
                }
                return list;
            }

            @Override
            public void handle(List<Point> result) {
                // Draws a single line and saves it as the line source that registerComponent
                // restores. searchWay has already deleted the markers, so one start and one end
                // marker are created here.
                mMainActivity.updateWayLayer(false, result, null);
                mViewModel.setLineSources(result, null);
                MapWay way = mViewModel.getCurrentWayLiveData().getValue();
                mSymbolManager.create(new SymbolOptions()
                        .withLatLng(new LatLng(way.getStartLatitude(), way.getStartLongitude()))
                        .withIconImage("startPoint"));
                mSymbolManager.create(new SymbolOptions()
                        .withLatLng(new LatLng(way.getEndLatitude(), way.getEndLongitude()))
                        .withIconImage("endPoint"));
                easeOverlay(result);
            }
        });
    }

    /**
     * 链路覆盖物 骑行
     */
    private void addRideOverlay(RidePath ridePath){

        // Same flow as addWalkOverlay, applied to the steps of a ride path.
        AppExecutor.execMain(new AppExecutor.Task<List<Point>>() {

            @Override
            public List<Point> run() {
                List<Point> list = new ArrayList<>();
                List<RideStep> walkSteps = ridePath.getSteps();

                for (RideStep walkStep : walkSteps) {
                    List<LatLonPoint> latLonPoints = walkStep.getPolyline();
                    for (LatLonPoint latLonPoint : latLonPoints) {
                        double[] wgs = AMapLocationEngineImpl.gcj2wgs(latLonPoint.getLongitude(), latLonPoint.getLatitude());
                        Point point = Point.fromLngLat(wgs[0], wgs[1]);
                        if (!list.contains(point)) list.add(point);
                    }
                }

                return list;
            }

            @Override
            public void handle(List<Point> result) {
                mMainActivity.updateWayLayer(false, result, null);
                mViewModel.setLineSources(result, null);
                MapWay way = mViewModel.getCurrentWayLiveData().getValue();
                mSymbolManager.create(new SymbolOptions()
                        .withLatLng(new LatLng(way.getStartLatitude(), way.getStartLongitude()))
                        .withIconImage("startPoint"));
                mSymbolManager.create(new SymbolOptions()
                        .withLatLng(new LatLng(way.getEndLatitude(), way.getEndLongitude()))
                        .withIconImage("endPoint"));
                easeOverlay(result);
            }
        });
    }

    /**
     * 链路覆盖物 驾车
     */
    private void addDriveOverlay(List<DrivePath> paths){

        // run() builds one de-duplicated WGS point list per drive path, in the order of the paths;
        // handle() shows the path whose button is checked.
        AppExecutor.execMain(new AppExecutor.Task<List<List<Point>>>() {

            @Override
            public List<List<Point>> run() {
                List<List<Point>> lines = new ArrayList<>();
                for (DrivePath path : paths) {
                    List<Point> list = new ArrayList<>();
                    List<DriveStep> driveSteps = path.getSteps();

                    for (DriveStep driveStep : driveSteps) {
                        List<LatLonPoint> latLonPoints = driveStep.getPolyline();
                        for (LatLonPoint latLonPoint : latLonPoints) {
                            double[] wgs = AMapLocationEngineImpl.gcj2wgs(latLonPoint.getLongitude(), latLonPoint.getLatitude());
                            Point point = Point.fromLngLat(wgs[0], wgs[1]);
                            if (!list.contains(point)) list.add(point);
                        }
                    }
                    lines.add(list);
                }

                return lines;
            }

            @Override
            public void handle(List<List<Point>> result) {
                // Child index equals path index because the drive observer adds one button per
                // path in order; -1, when no button is checked, skips drawing.
                int checkedChildImmutableViewIndex = mDriveStrategyLayout.indexOfChild(mDriveStrategyLayout
                        .findViewById(mDriveStrategyLayout.getCheckedRadioButtonId()));
                if (checkedChildImmutableViewIndex != -1) {
                    mWayAdapter.update(mViewModel.getDriveRouteResultLiveData().getValue().getPaths()
                            .get(checkedChildImmutableViewIndex));
                    // The checked line and all lines are drawn and saved together, so
                    // registerComponent knows this route has alternatives. Markers are deleted
                    // first because switching strategy redraws without a new search.
                    mMainActivity.updateWayLayer(true, result.get(checkedChildImmutableViewIndex), result);
                    mViewModel.setLineSources(result.get(checkedChildImmutableViewIndex), result);
                    mSymbolManager.deleteAll();
                    MapWay way = mViewModel.getCurrentWayLiveData().getValue();
                    mSymbolManager.create(new SymbolOptions()
                            .withLatLng(new LatLng(way.getStartLatitude(), way.getStartLongitude()))
                            .withIconImage("startPoint"));
                    mSymbolManager.create(new SymbolOptions()
                            .withLatLng(new LatLng(way.getEndLatitude(), way.getEndLongitude()))
                            .withIconImage("endPoint"));
                    easeOverlay(result.get(checkedChildImmutableViewIndex));
                }
            }
        });
    }

    /**
     * MapUtils.bounds gives the box around the points. The camera then eases to it with 150 px
     * padding left and right and 600 px top and bottom.
     */
    private void easeOverlay(List<Point> lines) {

        AppExecutor.execMain(new AppExecutor.Task<LatLngBounds>() {

            @Override
            public LatLngBounds run() {
                return MapUtils.bounds(lines);
            }

            @Override
            public void handle(LatLngBounds result) {
                mMapboxMap.easeCamera(CameraUpdateFactory.newLatLngBounds(result, 150, 600, 150, 600));
            }
        });

    }

    /**
     * Rows are the steps plus two: row 0 names the start and the last row the end. For a path with
     * 3 steps, getItemCount is 5 and row 2 shows step index 1.
     */
    public class WayAdapter extends RecyclerView.Adapter<ViewHolder> {

        private Path data;

        public void update(Path data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_way_path, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            TextView instruction;
            ImageView signal;
            try {
                instruction = holder.itemView.findViewById(R.id.instruction);
                signal = holder.itemView.findViewById(R.id.signal);
                holder.itemView.setOnClickListener(null);
                final MapWay way = mViewModel.getCurrentWayLiveData().getValue();
                if (position == 0) {
                    // The prefix "从 " is 2 characters, and the span stops 2 before the end. For "从
                    // AB 出发" (7 characters) it covers offsets 2 to 5, which is the name and the
                    // space after it.
                    SpannableString startText = new SpannableString(String.format("从 %s 出发", way.getStartName()));
                    startText.setSpan(new ForegroundColorSpan(Color.parseColor("#1fb565")), 2, startText.length() - 2, Spannable
                            .SPAN_EXCLUSIVE_INCLUSIVE);
                    instruction.setText(startText);
                    signal.setImageResource(R.drawable.run_point_start);
                    signal.setImageTintList(null);
                } else if (position == getItemCount() - 1) {
                    // The span starts after "到达", so it colours the space and the name.
                    SpannableString endText = new SpannableString(String.format("到达 %s", way.getEndName()));
                    endText.setSpan(new ForegroundColorSpan(Color.parseColor("#f03737")), 2, endText.length(), Spannable
                            .SPAN_EXCLUSIVE_INCLUSIVE);
                    instruction.setText(endText);
                    signal.setImageResource(R.drawable.run_point_end);
                    signal.setImageTintList(null);
                } else {
                    if (data instanceof WalkPath) {
                        WalkStep walkStep = ((WalkPath) data).getSteps().get(position - 1);
                        // When the instruction contains the action, the text before its first
                        // occurrence is followed by a space and the action, and anything after is
                        // dropped. "向北走100米左转" with the action "左转" shows "向北走100米 左转".
                        if (!TextUtils.isEmpty(walkStep.getAction()) && walkStep.getInstruction().contains(walkStep.getAction())) {
                            instruction.setText(String.format("%s %s", walkStep.getInstruction().substring(0, walkStep
                                    .getInstruction().indexOf(walkStep.getAction())), walkStep.getAction()));
                        } else {
                            instruction.setText(String.format("%s", walkStep.getInstruction()));
                        }
                        // All three path types take their icon from getWalkActionID and share the
                        // same dark-grey tint.
                        signal.setImageResource(AppUtils.getWalkActionID(walkStep.getAction()));
                        signal.setImageTintList(ColorStateList.valueOf(Color.parseColor("#444444")));
                    } else if (data instanceof RidePath) {
                        RideStep rideStep = ((RidePath) data).getSteps().get(position - 1);
                        if (!TextUtils.isEmpty(rideStep.getAction()) && rideStep.getInstruction().contains(rideStep.getAction())) {
                            instruction.setText(String.format("%s %s", rideStep.getInstruction().substring(0, rideStep
                                    .getInstruction().indexOf(rideStep.getAction())), rideStep.getAction()));
                        } else {
                            instruction.setText(String.format("%s", rideStep.getInstruction()));
                        }
                        signal.setImageResource(AppUtils.getWalkActionID(rideStep.getAction()));
                        signal.setImageTintList(ColorStateList.valueOf(Color.parseColor("#444444")));
                    } else if (data instanceof DrivePath) {
                        DriveStep walkStep = ((DrivePath) data).getSteps().get(position - 1);
                        if (!TextUtils.isEmpty(walkStep.getAction()) && walkStep.getInstruction().contains(walkStep.getAction())) {
                            instruction.setText(String.format("%s %s", walkStep.getInstruction().substring(0, walkStep
                                    .getInstruction().indexOf(walkStep.getAction())), walkStep.getAction()));
                        } else {
                            instruction.setText(String.format("%s", walkStep.getInstruction()));
                        }
                        signal.setImageResource(AppUtils.getWalkActionID(walkStep.getAction()));
                        signal.setImageTintList(ColorStateList.valueOf(Color.parseColor("#444444")));
                    }
                    // Step rows open WayDetailFragment with the path, the zero-based step index
                    // and both ends. Setting restoreOverlays makes the route reappear on return.
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            restoreOverlays = true;
                            MapWay currentWay = mViewModel.getCurrentWayLiveData().getValue();
                            ActivityUtils.addFragmentToActivityStack(getFragmentManager(),
                                    WayDetailFragment.newInstance(data, position - 1, new LatLng(currentWay.getStartLatitude(),
                                            currentWay.getStartLongitude()), new LatLng(currentWay.getEndLatitude(), currentWay
                                            .getEndLongitude())), R.id.fragment_body, "wayDetail");
                        }
                    });
                }
            } catch (Exception e) {
                // An exception from any step lookup is only printed, and the row keeps whatever
                // was bound before it was thrown.
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // Zero rows for a null path or for any Path other than walk, drive or ride.
            if (data == null) return 0;
            if (data instanceof WalkPath) return ((WalkPath) data).getSteps().size() + 2;
            if (data instanceof DrivePath) return ((DrivePath) data).getSteps().size() + 2;
            if (data instanceof RidePath) return ((RidePath) data).getSteps().size() + 2;
            return 0;
        }
    }

    /**
     * Lists each saved way and then one "clear" row at index data.size(). Three ways give 4 rows,
     * and the row at index 3 deletes all history.
     */
    public class HistoryWayAdapter extends RecyclerView.Adapter<ViewHolder> {

        private static final int HISTORY_TYPE = 1;
        private static final int CLEAR_TYPE = 2;

        private OnItemClickListener<MapWay> onItemClickListener;
        private List<MapWay> data = new ArrayList<>();

        public HistoryWayAdapter(OnItemClickListener<MapWay> onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        public void update(List<MapWay> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Never reached with rows to show, since getItemCount is 0 for an empty list.
            if (data.isEmpty()) return super.getItemViewType(position);
            return position == data.size() ? CLEAR_TYPE : HISTORY_TYPE;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rootView;
            if (viewType == HISTORY_TYPE) {
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_way, parent, false);
            } else {
                rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clear_history, parent, false);
            }
            return new ViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case HISTORY_TYPE:
                    TextView name = holder.itemView.findViewById(R.id.name);

                    final MapWay way = data.get(position);
                    name.setText(String.format("%s → %s", way.getStartName(), way.getEndName()));
                    holder.itemView.setOnClickListener(v -> {
                        // Mutates the MapWay held in the list, clearing its id before inserting it
                        // again. The listener then posts it as the current way, which starts a
                        // search for it.
                        way.setId(null);
                        mViewModel.insertHistoryWay(way);
                        if (onItemClickListener != null) onItemClickListener.onItemClick(way);
                    });
                    break;

                case CLEAR_TYPE:
                    holder.itemView.setOnClickListener(v -> mViewModel.deleteAllHistoryWays());
                    break;
            }
        }

        @Override
        public int getItemCount() {
            if (data.isEmpty()) return 0;
            return data.size() + 1;
        }
    }

    /**
     * Has three states: data null shows one loading row, a result without paths shows one no-data
     * row, and otherwise there is one row per bus path. The view type comes from the whole result,
     * not from the position.
     */
    public class BusLineAdapter extends RecyclerView.Adapter<ViewHolder> {

        private static final int LOADING_TYPE = 0;
        private static final int NORMAL_TYPE = 1;
        private static final int NODATA_TYPE = 2;

        private BusRouteResult data;

        private OnItemClickListener<BusPath> itemClickListener;

        private BusLineAdapter(OnItemClickListener<BusPath> itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        private void update(BusRouteResult data) {
            this.data = data;
            notifyDataSetChanged();
        }

        private void loading() {
            this.data = null;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            if (data == null) return LOADING_TYPE;
            if (data.getPaths() == null || data.getPaths().isEmpty()) return NODATA_TYPE;
            return NORMAL_TYPE;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == LOADING_TYPE)
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false));
            if (viewType == NODATA_TYPE)
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bus_nodata, parent, false));
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bus_line, parent, false));
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            if (getItemViewType(position) == NORMAL_TYPE) {
                TextView durationDistance = holder.itemView.findViewById(R.id.duration_distance);
                final FlowTagLayout busGroup = holder.itemView.findViewById(R.id.bus_group);
                TextView costStep = holder.itemView.findViewById(R.id.cost_step);

                // Position indexes result.getPaths() directly, since in the normal state the row
                // count equals the number of paths.
                final BusPath busPath = data.getPaths().get(position);
                String duration = AppUtils.getFriendlyTime((int) busPath.getDuration());
                String distance = AppUtils.getFriendlyLength((int) busPath.getWalkDistance());
                SpannableString text = new SpannableString(duration + "  " + distance);
                text.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.text_larger)), 0, duration
                        .length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                // The text is duration, two spaces, walking distance; the walk icon replaces the
                // second space, so it sits directly before the walking distance.
                text.setSpan(new ImageSpan(mDriveStrategyLayout.getContext(), R.drawable.ic_walk_selected, ImageSpan
                        .ALIGN_BASELINE), duration.length() + 1, duration.length() + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                durationDistance.setText(text);

                // Each bind creates a fresh title adapter for the line names from
                // AppUtils.getBuslines, with the cost and step text next to them.
                BusTitleAdapter busLineAdapter = new BusTitleAdapter();
                busGroup.setAdapter(busLineAdapter);
                busLineAdapter.update(AppUtils.getBuslines(busPath));
                costStep.setText(AppUtils.getBusCostStep(busPath));

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) itemClickListener.onItemClick(busPath);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            if (data == null) return 1;
            if (data.getPaths() == null || data.getPaths().isEmpty()) return 1;
            return data.getPaths().size();
        }
    }

    /**
     * Feeds the bus line names into FlowTagLayout. getItem returns the position rather than the
     * name, and only the last title hides its arrow view.
     */
    private class BusTitleAdapter extends BaseAdapter {

        private List<String> data;

        public BusTitleAdapter() { }

        private void update(List<String> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // data is null until update runs, so the count is valid only after update has been
            // called.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_bus_title, parent, false);
            }
            TextView title = convertView.findViewById(R.id.title);
            title.setText(data.get(position));
            if (position == data.size() - 1) convertView.findViewById(R.id.tri).setVisibility(View.GONE);
            return convertView;
        }
    }

    /**
     * Returns false, so map clicks are never consumed; registerComponent and unregisterComponent
     * add and remove it.
     */
    private MapboxMap.OnMapClickListener mMapClickListener = new MapboxMap.OnMapClickListener() {
        @Override
        public boolean onMapClick(@NonNull LatLng point) {
            return false;
        }
    };

    private RouteSearch.OnRouteSearchListener mRouteSearchListener = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onBusRouteSearched(BusRouteResult result, int code) {
            // Results that arrive after the user switched mode are dropped, so a slow search for
            // the previous mode never overwrites the current one. A null result for the current
            // mode hides the loading views and shows a message.
            if (mRadioGroup.getCheckedRadioButtonId() != R.id.bus_radio) return;
            if (result == null) {
                mBusRecyclerView.setVisibility(View.GONE);
                showSearchFailed();
                return;
            }
            mViewModel.getBusRouteResultLiveData().postValue(result);
        }

        // Same rule as bus: drive results are applied only while drive is the checked mode, and a
        // null result shows the failure message.
        @Override
        public void onDriveRouteSearched(DriveRouteResult result, int code) {
            if (mRadioGroup.getCheckedRadioButtonId() != R.id.drive_radio) return;
            if (result == null) {
                showSearchFailed();
                return;
            }
            mViewModel.getDriveRouteResultLiveData().postValue(result);
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult result, int code) {
            // Without a usable result, code 3003 gets its own toast; in walk mode the loading panel
            // is hidden and any other failure gets the general message.
            boolean walk = mRadioGroup.getCheckedRadioButtonId() == R.id.walk_radio;
            if (result != null && walk) {
                mViewModel.getWalkRouteResultLiveData().postValue(result);
            } else if (code == 3003) {
                if (walk) {
                    mLoadingLayout.setVisibility(View.GONE);
                }
                Toast.makeText(getContext(), "步行算路起点、终点距离过长导致算路失败", Toast.LENGTH_SHORT).show();
            } else if (walk) {
                showSearchFailed();
            }
        }

        @Override
        public void onRideRouteSearched(RideRouteResult result, int code) {
            // Ride results are applied only while bike is checked; a null result hides the loading
            // panel and shows the failure message.
            if (mRadioGroup.getCheckedRadioButtonId() != R.id.bike_radio) return;
            if (result == null) {
                showSearchFailed();
                return;
            }
            mViewModel.getRideRouteResultLiveData().postValue(result);
        }
    };

    /**
     * Hides the loading panel and shows the general "route planning failed" message.
     */
    private void showSearchFailed() {
        mLoadingLayout.setVisibility(View.GONE);
        Toast.makeText(getContext(), "路线规划失败", Toast.LENGTH_SHORT).show();
    }

    /**
     * 点击历史链路监听
     */
    private OnItemClickListener<MapWay> mHistoryWayClickListener = way -> mViewModel.getCurrentWayLiveData().postValue(way);

    /**
     * 点击链路监听
     */
    private OnItemClickListener<BusPath> mBusPathClickListener = busPath -> {
        restoreOverlays = true;
        MapWay way = mViewModel.getCurrentWayLiveData().getValue();
        BusRouteResult result = mViewModel.getBusRouteResultLiveData().getValue();
        if (result != null) {
            int position = result.getPaths().indexOf(busPath);
            ActivityUtils.addFragmentToActivityStack(getFragmentManager(),
                    BusFragment.newInstance(result, position, way), R.id.fragment_body, "bus");
        }
    };


}
