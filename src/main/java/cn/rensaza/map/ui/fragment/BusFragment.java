/*
 * Shows the transit plans of one route search as swipeable pages, and keeps the map and a
 * step-by-step list in step with the selected page. The arguments carry the search result, the
 * starting page index and the start/end pair. initView reads them, stores the pair in the view
 * model and wires a page callback. Each selection redraws the bus and walk layer and the symbols
 * through addOverlay, then rebuilds the segment list through BusSegmentListAdapter.update. The
 * map, the symbol manager and the bus layer belong to the hosting MainActivity: they are fetched
 * in registerComponent and cleared in unregisterComponent.
 */
package cn.rensaza.map.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import cn.rensaza.map.AppExecutor;
import cn.rensaza.map.R;
import cn.rensaza.map.mapbox.BusRouteOverlay;
import cn.rensaza.map.mvvm.AbsLifecycleFragment;
import cn.rensaza.map.mvvm.ViewModelFactory;
import cn.rensaza.map.ui.MainActivity;
import cn.rensaza.map.ui.adapter.RecyclerThrowableAdapter;
import cn.rensaza.map.ui.adapter.SchemeBusStep;
import cn.rensaza.map.ui.adapter.ViewHolder;
import cn.rensaza.map.ui.data.entity.MapWay;
import cn.rensaza.map.ui.data.source.GeneralRepository;
import cn.rensaza.map.ui.viewmodel.BusViewModel;
import cn.rensaza.map.util.AppUtils;
import cn.rensaza.map.util.MapUtils;
import cn.rensaza.map.util.SystemUtils;
import cn.rensaza.map.widget.FlowTagLayout;
import cn.rensaza.map.widget.InkPageIndicator;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.TaxiItem;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The four nested adapters share this fragment's view model and map state. BusLineAdapter fills
 * the pager, BusTitleAdapter fills each page's line tags, BusSegmentListAdapter fills the detail
 * list and BusPassAdapter fills the expandable stop list inside each bus row.
 */
public class BusFragment extends AbsLifecycleFragment<BusViewModel> implements View.OnClickListener {

    private static final String TAG = BusFragment.class.getSimpleName();

    @BindView(R.id.fake_status_bar)
    View mFakeStatusBar;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout mCoordinatorLayout;
    @BindView(R.id.view_pager)
    ViewPager2 mViewPager;
    @BindView(R.id.indicator)
    InkPageIndicator mInkPageIndicator;
    @BindView(R.id.exit)
    ImageView mExitActionView;
    @BindView(R.id.bus_detail_recycler)
    RecyclerView mBusDetailRecyclerView;

    /**
     * Cast from getActivity() in registerComponent, so the hosting activity must be a MainActivity
     * or the cast throws ClassCastException.
     */
    private MainActivity mMainActivity;
    private MapboxMap mMapboxMap;
    /**
     * Shared with the activity, so deleteAll here removes every symbol this manager holds, not
     * just the markers added by addOverlay.
     */
    private SymbolManager mSymbolManager;
    /**
     * Bumped once per addOverlay call; pending overlay tasks compare their captured value with it,
     * so that only the newest selection reaches the map.
     */
    private int mOverlayGeneration;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment BusFragment.
     */
    public static BusFragment newInstance(BusRouteResult busRouteResult, int selectedBusPosition, MapWay way) {
        // The three argument keys must match the keys initView reads back; a renamed key would
        // make initView read null or 0.
        BusFragment fragment = new BusFragment();
        Bundle args = new Bundle();
        args.putParcelable("busRouteResult", busRouteResult);
        args.putInt("selectedBusPosition", selectedBusPosition);
        args.putParcelable("way", way);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void registerComponent() {
        // Fetches the map objects before initView runs, because addOverlay and easeOverlay use
        // them directly.
        mMainActivity = (MainActivity) getActivity();
        mMapboxMap = mMainActivity.getMapboxMap();
        mSymbolManager = mMainActivity.getSymbolManager();
    }

    @Override
    protected void unregisterComponent() {
        // Hides the route layer and drops the markers so the route does not stay on the shared map
        // after the fragment goes away.
        mMainActivity.hideBusLayer();
        mSymbolManager.deleteAll();
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.fragment_bus;
    }

    @Override
    public void onClick(View v) {
        // Only the exit image is registered with this listener, and it triggers the activity's
        // back handling to leave the screen.
        switch (v.getId()) {
            case R.id.exit:
                getActivity().onBackPressed();
                break;
        }
    }

    @Override
    protected void initView() {
        // 状态栏修正
        ViewGroup.LayoutParams fakeStatusParams = mFakeStatusBar.getLayoutParams();
        // Sizes the placeholder view to the system status bar height so the content starts below
        // the status bar.
        fakeStatusParams.height = SystemUtils.getStatusBarHeight(getContext());
        mFakeStatusBar.setLayoutParams(fakeStatusParams);

        // selectedBusPosition is used as an index into getPaths(), so it must be within 0..size-1
        // or the get calls below throw.
        final BusRouteResult busRouteResult = getArguments().getParcelable("busRouteResult");
        final int selectedBusPosition = getArguments().getInt("selectedBusPosition");
        // The start/end pair must be in the view model before addOverlay or update runs, because
        // both read mViewModel.getWay().
        mViewModel.setWay(getArguments().getParcelable("way"));

        // 路线Detail
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mBusDetailRecyclerView.setLayoutManager(linearLayoutManager);
        // The list's size does not depend on its items, so the RecyclerView can skip full
        // relayouts when update replaces the data.
        mBusDetailRecyclerView.setHasFixedSize(true);

        final BusSegmentListAdapter busSegmentListAdapter = new BusSegmentListAdapter();
        mBusDetailRecyclerView.setAdapter(busSegmentListAdapter);

        // One page per BusPath, in the order the search result returned them.
        BusLineAdapter adapter = new BusLineAdapter(busRouteResult.getPaths());
        // Each page selection redraws the map overlay and rebuilds the segment list for that path,
        // so the map and the list always describe the visible page.
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                addOverlay(busRouteResult.getPaths().get(position));
                busSegmentListAdapter.update(busRouteResult.getPaths().get(position));
            }
        });
        // 设置 Adapter
        mViewPager.setAdapter(adapter);
        // 指示器
        mInkPageIndicator.setViewPager(mViewPager);

        mExitActionView.setOnClickListener(this);

        // 手动选择 Overlay
        mViewPager.setCurrentItem(selectedBusPosition);
        addOverlay(busRouteResult.getPaths().get(selectedBusPosition));
        busSegmentListAdapter.update(busRouteResult.getPaths().get(selectedBusPosition));

        // 防止 Recycler 的滑动与 ViewPage2 滑动冲突，禁用掉嵌套滑动
        try {
            // Reaches ViewPager2's private RecyclerView field by reflection to turn off nested
            // scrolling. If the field is absent or inaccessible, the exception is only printed and
            // nested scrolling stays as it was.
            Class<?> vp2 = mViewPager.getClass();
            Field rv = vp2.getDeclaredField("mRecyclerView");
            rv.setAccessible(true);
            RecyclerView recyclerView = (RecyclerView) rv.get(mViewPager);
            recyclerView.setNestedScrollingEnabled(false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加 Overlay
     * @param busPath
     */
    private void addOverlay(final BusPath busPath) {
        // A null path is ignored, and whatever overlay is already on the map stays in place.
        if (busPath != null) {
            // Clears the previous route before starting the build, so the old lines and markers
            // are gone while the new overlay is being made.
            mMainActivity.hideBusLayer();
            mSymbolManager.deleteAll();
            // Worked example: swiping from page 0 to page 1 quickly makes generation 1 and then 2.
            // When the task for generation 1 finishes, it sees mOverlayGeneration == 2 and returns
            // without drawing.
            final int generation = ++mOverlayGeneration;
            AppExecutor.execMain(new AppExecutor.Task<BusRouteOverlay>() {

                @Override
                public BusRouteOverlay run() {
                    MapWay way = mViewModel.getWay();
                    // Point.fromLngLat takes longitude first, unlike the LatLng constructors
                    // below, which take latitude first.
                    return new BusRouteOverlay(busPath, Point.fromLngLat(way.getEndLongitude(), way.getEndLatitude()));
                }

                @Override
                public void handle(BusRouteOverlay overlay) {
                    // Ignores results from selections made before the latest one, so a slow older
                    // build cannot overwrite the current route.
                    if (generation != mOverlayGeneration) {
                        return;
                    }
                    // Passes the bus polylines and the walk polylines separately, so the
                    // activity's layer can draw the two kinds of leg in different ways.
                    mMainActivity.updateBusLayer(overlay.getBusPointList(), overlay.getWalkPointList());
                    // The icon ids used below, "startPoint", "endPoint", "onBusPoint",
                    // "offBusPoint" and "turnPoint", must match images known to the map style for
                    // the symbols to show.
                    MapWay way = mViewModel.getWay();
                    // 添加起点
                    mSymbolManager.create(new SymbolOptions()
                            .withLatLng(new LatLng(way.getStartLatitude(), way.getStartLongitude()))
                            .withIconImage("startPoint")
                    );
                    // 添加终点
                    mSymbolManager.create(new SymbolOptions()
                            .withLatLng(new LatLng(way.getEndLatitude(), way.getEndLongitude()))
                            .withIconImage("endPoint")
                    );
                    // 添加上车点
                    mSymbolManager.create(new SymbolOptions()
                            .withLatLng(new LatLng(overlay.getOnBusPoint().latitude(), overlay.getOnBusPoint().longitude()))
                            .withIconImage("onBusPoint")
                    );
                    // 添加下车点
                    mSymbolManager.create(new SymbolOptions()
                            .withLatLng(new LatLng(overlay.getOffBusPoint().latitude(), overlay.getOffBusPoint().longitude()))
                            .withIconImage("offBusPoint")
                    );
                    // 添加中转点
                    for (Point p : overlay.getTurnPoints()) {
                        // Adds one symbol per transfer point the overlay reports; an empty list
                        // adds none.
                        mSymbolManager.create(new SymbolOptions()
                                .withLatLng(new LatLng(p.latitude(), p.longitude()))
                                .withIconImage("turnPoint")
                        );
                    }
                    // Moves the camera only after the layer and the markers are in place, using
                    // the same overlay object.
                    easeOverlay(overlay);
                }
            });
        }
    }

    /**
     * 自动移动到指定范围
     * @param overlay
     */
    private void easeOverlay(final BusRouteOverlay overlay) {
        // Fits the camera to the whole route. run gathers every bus point and walk point into one
        // list and passes it to MapUtils.bounds, and handle eases the camera to the resulting box.
        AppExecutor.execMain(new AppExecutor.Task<LatLngBounds>() {
            @Override
            public LatLngBounds run() {
                List<Point> latLngs = new ArrayList<>();
                for (List<Point> busLineLatLngList : overlay.getBusPointList()) {
                    latLngs.addAll(busLineLatLngList);
                }
                for (List<Point> walkLatLngList : overlay.getWalkPointList()) {
                    latLngs.addAll(walkLatLngList);
                }
                return MapUtils.bounds(latLngs);
            }

            @Override
            public void handle(LatLngBounds result) {
                // The padding order is left, top, right, bottom, giving 150 px at the sides and
                // 600 px above and below so the route fits the middle of the screen.
                mMapboxMap.easeCamera(CameraUpdateFactory.newLatLngBounds(result, 150, 600, 150, 600));
            }
        });
    }

    @Override
    protected BusViewModel createViewModel() {
        // Builds the view model through the app factory, backed by the shared GeneralRepository
        // instance.
        return ViewModelProviders.of(this, ViewModelFactory.factory(GeneralRepository.getInstance())).get(BusViewModel.class);
    }

    @Override
    protected void dataObserve() {

    }

    /**
     * Pager adapter with one page per BusPath. Each page shows the path's line names as tags and a
     * one-line summary from AppUtils.
     */
    public class BusLineAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<BusPath> data;

        private BusLineAdapter(List<BusPath> data) {
            this.data = data;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bus_info, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            FlowTagLayout busGroup = viewHolder.itemView.findViewById(R.id.bus_group);
            TextView info = viewHolder.itemView.findViewById(R.id.info);
            BusPath busPath = data.get(i);
            // A fresh tag adapter is made on every bind, so a recycled page never keeps the
            // previous path's line list.
            BusTitleAdapter busTitleAdapter = new BusTitleAdapter();
            busGroup.setAdapter(busTitleAdapter);
            busTitleAdapter.update(AppUtils.getBuslines(busPath));
            info.setText(AppUtils.getBusInfo(busPath));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

    }

    /**
     * Feeds the line-name strings to a FlowTagLayout. data stays null until update supplies a
     * list, and getCount reads it.
     */
    private class BusTitleAdapter extends BaseAdapter {

        private List<String> data;

        public BusTitleAdapter() {}

        private void update(List<String> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the string; the line names are reached only through
            // data in getView.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_bus_title, viewGroup, false);
            }
            TextView title = view.findViewById(R.id.title);
            title.setText(data.get(i));
            // Hides the "tri" view on the last tag only, so the indicator appears between names
            // and not after the final one.
            if (i == data.size() - 1) {
                view.findViewById(R.id.tri).setVisibility(View.GONE);
            }
            return view;
        }

    }

    /**
     * Turns one BusPath into a flat list of display rows: start, walk, bus, railway, taxi,
     * transfer and end. A flag on each SchemeBusStep picks its layout and binding.
     */
    public class BusSegmentListAdapter extends RecyclerView.Adapter<ViewHolder> {

        private static final int START_VIEW_TYPE = 0;
        private static final int END_VIEW_TYPE = 1;
        private static final int TURN_POINT_VIEW_TYPE = 2;
        private static final int WALK_START_VIEW_TYPE = 3;
        private static final int WALK_END_VIEW_TYPE = 4;
        private static final int WALK_TAXI_VIEW_TYPE = 5;
        private static final int BUS_RAILWAY_VIEW_TYPE = 6;
        private static final int RAILWAY_VIEW_TYPE = 7;

        private List<SchemeBusStep> data = new ArrayList<>();

        /**
         * These hold the running "from" and "to" names between loop passes of update. Each
         * segment's from-name is the previous segment's to-name, and both are reset at i == 0.
         */
        private String lastStepName;
        private String nextStepName;

        private BusSegmentListAdapter() {}

        /**
         * Worked example: steps [walk+bus (departs X, arrives Y), walk]. At i = 0 the loop adds
         * start(S), walk S→X and bus X→Y. At i = 1 it adds walk Y→end E and then the end marker.
         * The post-pass turns the first walk into walkStart and drops start, then turns the last
         * walk into walkEnd and drops end, leaving [walkStart, bus, walkEnd].
         */
        private void update(BusPath busPath) {
            List<BusStep> busSteps = busPath.getSteps();
            List<SchemeBusStep> segments = new ArrayList<>();
            if (!busSteps.isEmpty()) {
                for (int i = 0; i < busSteps.size(); i++) {
                    BusStep busStep = busSteps.get(i);
                    // The first step also emits the start row, named after the trip's start, and
                    // seeds lastStepName with that name.
                    if (i == 0) {
                        nextStepName = mViewModel.getWay().getStartName();
                        SchemeBusStep startSegment = new SchemeBusStep();
                        startSegment.setStart(true);
                        startSegment.setStartName(nextStepName);
                        lastStepName = nextStepName;
                        segments.add(startSegment);
                    }
                    // A single BusStep can hold a walk plus a bus line or a railway. Such a step
                    // yields a walk row leading to the boarding stop, followed by the ride row.
                    if (SchemeBusStep.isWalk(busStep)) {
                        SchemeBusStep walkSegment = new SchemeBusStep();
                        walkSegment.setBusStep(busStep);
                        walkSegment.setWalk(true);
                        if (SchemeBusStep.isBus(busStep)) {
                            nextStepName = busStep.getBusLine().getDepartureBusStation().getBusStationName();
                            walkSegment.setLastStepName(lastStepName);
                            walkSegment.setNextStepName(nextStepName);
                            lastStepName = nextStepName;
                            // 处于站内换乘，修正对象
                            if (walkSegment.getLastStepName().equals(walkSegment.getNextStepName())) {
                                walkSegment.setWalk(false);
                                walkSegment.setTurnPoint(true);
                                if (busStep.getBusLine().getBusLineType().contains("公交")) {
                                    walkSegment.setLastStepName(walkSegment.getLastStepName() + " 公交站");
                                } else {
                                    walkSegment.setLastStepName(walkSegment.getLastStepName() + " 地铁站");
                                }
                            }
                            segments.add(walkSegment);
                            SchemeBusStep busLineSegment = new SchemeBusStep();
                            busLineSegment.setBusStep(busStep);
                            busLineSegment.setBus(true);
                            nextStepName = busStep.getBusLine().getArrivalBusStation().getBusStationName();
                            busLineSegment.setLastStepName(lastStepName);
                            busLineSegment.setNextStepName(nextStepName);
                            lastStepName = nextStepName;
                            segments.add(busLineSegment);
                        } else if (SchemeBusStep.isRailway(busStep)) {
                            nextStepName = busStep.getRailway().getDeparturestop().getName();
                            walkSegment.setLastStepName(lastStepName);
                            walkSegment.setNextStepName(nextStepName);
                            lastStepName = nextStepName;
                            // Railway version of the same-station check. Here the name gets no
                            // suffix.
                            if (walkSegment.getLastStepName().equals(walkSegment.getNextStepName())) {
                                walkSegment.setWalk(false);
                                walkSegment.setTurnPoint(true);
                            }
                            segments.add(walkSegment);
                            SchemeBusStep busLineSegment = new SchemeBusStep();
                            busLineSegment.setBusStep(busStep);
                            busLineSegment.setRailway(true);
                            nextStepName = busStep.getRailway().getArrivalstop().getName();
                            busLineSegment.setLastStepName(lastStepName);
                            busLineSegment.setNextStepName(nextStepName);
                            lastStepName = nextStepName;
                            segments.add(busLineSegment);
                        } else {
                            // This is a walk-only step, so its destination comes from the step
                            // that follows. The next row's origin is used: a taxi start name, a
                            // bus departure station or a railway departure stop. If this is the
                            // only step, the trip's end name is used.
                            if (i == 0) {
                                walkSegment.setLastStepName(lastStepName);
                                if (i + 1 < busSteps.size()) {
                                    BusStep nextStep = busSteps.get(i + 1);
                                    // When the next step is also a walk-only step, nextStepName is
                                    // not set and lastStepName keeps its previous value.
                                    if (SchemeBusStep.isWalk(nextStep)) {
                                    } else if (SchemeBusStep.isTaxi(nextStep)) {
                                        nextStepName = nextStep.getTaxi().getmSname();
                                        walkSegment.setNextStepName(nextStepName);
                                        lastStepName = nextStepName;
                                    } else if (SchemeBusStep.isBus(nextStep)) {
                                        nextStepName = nextStep.getBusLine().getDepartureBusStation().getBusStationName();
                                        walkSegment.setNextStepName(nextStepName);
                                        lastStepName = nextStepName;
                                    } else if (SchemeBusStep.isRailway(nextStep)) {
                                        nextStepName = nextStep.getRailway().getDeparturestop().getName();
                                        walkSegment.setNextStepName(nextStepName);
                                        lastStepName = nextStepName;
                                    }
                                } else {
                                    nextStepName = mViewModel.getWay().getEndName();
                                    walkSegment.setNextStepName(nextStepName);
                                    lastStepName = nextStepName;
                                }
                            } else if (i == busSteps.size() - 1) {
                                walkSegment.setLastStepName(lastStepName);
                                nextStepName = mViewModel.getWay().getEndName();
                                walkSegment.setNextStepName(nextStepName);
                                lastStepName = nextStepName;
                            } else {
                                walkSegment.setLastStepName(lastStepName);
                                BusStep nextStep = busSteps.get(i + 1);
                                if (SchemeBusStep.isWalk(nextStep)) {
                                } else if (SchemeBusStep.isTaxi(nextStep)) {
                                    nextStepName = nextStep.getTaxi().getmSname();
                                    walkSegment.setNextStepName(nextStepName);
                                    lastStepName = nextStepName;
                                } else if (SchemeBusStep.isBus(nextStep)) {
                                    nextStepName = nextStep.getBusLine().getDepartureBusStation().getBusStationName();
                                    walkSegment.setNextStepName(nextStepName);
                                    lastStepName = nextStepName;
                                } else if (SchemeBusStep.isRailway(nextStep)) {
                                    nextStepName = nextStep.getRailway().getDeparturestop().getName();
                                    walkSegment.setNextStepName(nextStepName);
                                    lastStepName = nextStepName;
                                }
                            }
                            segments.add(walkSegment);
                        }
                    } else if (SchemeBusStep.isBus(busStep)) {
                        // Two bus rides in a row with no walk between them get a transfer row,
                        // named after the second line's departure station. segments is never empty
                        // here because the start row was added at i = 0.
                        if (segments.get(segments.size() - 1).isBus()) {
                            SchemeBusStep turnPointSegment = new SchemeBusStep();
                            turnPointSegment.setTurnPoint(true);
                            turnPointSegment.setBusStep(busStep);
                            turnPointSegment.setLastStepName(busStep.getBusLine().getDepartureBusStation().getBusStationName());
                            segments.add(turnPointSegment);
                        }
                        SchemeBusStep busLineSegment = new SchemeBusStep();
                        busLineSegment.setBusStep(busStep);
                        busLineSegment.setBus(true);
                        // lastStepName is reset to this line's own departure station instead of
                        // carried over, because no walk row set it.
                        lastStepName = busStep.getBusLine().getDepartureBusStation().getBusStationName();
                        nextStepName = busStep.getBusLine().getArrivalBusStation().getBusStationName();
                        busLineSegment.setLastStepName(lastStepName);
                        busLineSegment.setNextStepName(nextStepName);
                        lastStepName = nextStepName;
                        segments.add(busLineSegment);
                    } else if (SchemeBusStep.isRailway(busStep)) {
                        SchemeBusStep busLineSegment = new SchemeBusStep();
                        busLineSegment.setBusStep(busStep);
                        busLineSegment.setRailway(true);
                        lastStepName = busStep.getRailway().getDeparturestop().getName();
                        nextStepName = busStep.getRailway().getArrivalstop().getName();
                        busLineSegment.setLastStepName(lastStepName);
                        busLineSegment.setNextStepName(nextStepName);
                        lastStepName = nextStepName;
                        segments.add(busLineSegment);
                    } else if (SchemeBusStep.isTaxi(busStep)) {
                        SchemeBusStep taxiSegment = new SchemeBusStep();
                        taxiSegment.setBusStep(busStep);
                        taxiSegment.setTaxi(true);
                        lastStepName = busStep.getTaxi().getmSname();
                        nextStepName = busStep.getTaxi().getmTname();
                        taxiSegment.setLastStepName(lastStepName);
                        taxiSegment.setNextStepName(nextStepName);
                        lastStepName = nextStepName;
                        segments.add(taxiSegment);
                    }
                    // The end marker follows the last step's rows, so before the post-pass the
                    // list is [start, ..., end].
                    if (i == busSteps.size() - 1) {
                        SchemeBusStep end = new SchemeBusStep();
                        end.setEnd(true);
                        end.setEndName(mViewModel.getWay().getEndName());
                        segments.add(end);
                    }
                }
            }
            // 起点处理
            SchemeBusStep start = segments.get(1);
            if (start.isWalk()) {
                start.setWalk(false);
                start.setWalkStart(true);
                segments.remove(0);
            }
            // 终点处理
            SchemeBusStep end = segments.get(segments.size() - 2);
            if (end.isWalk()) {
                end.setWalk(false);
                end.setWalkEnd(true);
                segments.remove(segments.size() - 1);
            }
            // Replaces the whole list and refreshes all rows; there is no item-level diffing.
            this.data = segments;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // The checks run in priority order. Flags are checked before walk/taxi, and walkStart
            // and walkEnd rows already had walk cleared. Any row matching no flag, which in update
            // means a bus row, falls through to BUS_RAILWAY_VIEW_TYPE.
            SchemeBusStep busSegment = data.get(position);
            if (busSegment.isStart()) {
                return START_VIEW_TYPE;
            } else if (busSegment.isEnd()) {
                return END_VIEW_TYPE;
            } else if (busSegment.isTurnPoint()) {
                return TURN_POINT_VIEW_TYPE;
            } else if (busSegment.isWalkStart()) {
                return WALK_START_VIEW_TYPE;
            } else if (busSegment.isWalkEnd()) {
                return WALK_END_VIEW_TYPE;
            } else if (busSegment.isWalk() || busSegment.isTaxi()) {
                return WALK_TAXI_VIEW_TYPE;
            } else if (busSegment.isRailway()) {
                return RAILWAY_VIEW_TYPE;
            } else {
                return BUS_RAILWAY_VIEW_TYPE;
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view;
            if (i == START_VIEW_TYPE) {
                // 起点
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bus_detail_start, viewGroup, false);
            } else if (i == END_VIEW_TYPE) {
                // 终点
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bus_detail_end, viewGroup, false);
            } else if (i == TURN_POINT_VIEW_TYPE) {
                // 中转
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bus_detail_turn_point, viewGroup, false);
            } else if (i == WALK_START_VIEW_TYPE) {
                // 第一程-步行
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bus_detail_start_walk, viewGroup, false);
            } else if (i == WALK_END_VIEW_TYPE) {
                // 最后一程-步行
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bus_detail_end_walk, viewGroup, false);
            } else if (i == WALK_TAXI_VIEW_TYPE) {
                // 步行或打车
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bus_detail_walk_taxi, viewGroup, false);
            } else if (i == RAILWAY_VIEW_TYPE) {
                // 铁路
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bus_detail_railway, viewGroup, false);
            } else {
                // The layout for bus and subway rows, which reach this branch through the
                // fall-through view type.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bus_detail_bus_subway, viewGroup, false);
            }
            return new ViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            // Any exception while binding one row is printed and swallowed, so that row keeps its
            // inflated or previously bound content instead of crashing the list.
            try {
                SchemeBusStep busSegment = data.get(i);
                if (busSegment.isStart()) {
                    TextView title = viewHolder.itemView.findViewById(R.id.start_name);
                    title.setText(busSegment.getStartName());
                } else if (busSegment.isEnd()) {
                    TextView title = viewHolder.itemView.findViewById(R.id.end_name);
                    title.setText(busSegment.getEndName());
                } else if (busSegment.isTurnPoint()) {
                    TextView title = viewHolder.itemView.findViewById(R.id.station_name);
                    title.setText(busSegment.getLastStepName());
                } else if (busSegment.isWalk() || busSegment.isTaxi() || busSegment.isWalkStart() || busSegment.isWalkEnd()) {
                    TextView lastStationName = viewHolder.itemView.findViewById(R.id.last_step_name);
                    TextView nextStationName = viewHolder.itemView.findViewById(R.id.next_step_name);
                    TextView busDetail = viewHolder.itemView.findViewById(R.id.detail);
                    lastStationName.setText(busSegment.getLastStepName());
                    nextStationName.setText(busSegment.getNextStepName());
                    if (busSegment.isWalk()) {
                        RouteBusWalkItem walkItem = busSegment.getBusStep().getWalk();
                        // Distance and duration are cast to int before being formatted by the
                        // AppUtils helpers.
                        busDetail.setText(String.format("步行%s （%s）", AppUtils.getFriendlyLength((int) walkItem.getDistance()), AppUtils.getFriendlyTime((int) walkItem.getDuration())));
                    } else if (busSegment.isTaxi()) {
                        TaxiItem taxiItem = busSegment.getBusStep().getTaxi();
                        busDetail.setText(String.format("打车%s （%s）", AppUtils.getFriendlyLength((int) taxiItem.getDistance()), AppUtils.getFriendlyTime((int) taxiItem.getDuration())));
                    }
                } else if (busSegment.isBus()) {
                    ImageView busIcon = viewHolder.itemView.findViewById(R.id.icon);
                    TextView lineName = viewHolder.itemView.findViewById(R.id.line_name);
                    TextView busDirection = viewHolder.itemView.findViewById(R.id.bus_detail_1);
                    TextView busDetail = viewHolder.itemView.findViewById(R.id.bus_detail_2);
                    TextView busTip = viewHolder.itemView.findViewById(R.id.bus_detail_3);

                    LinearLayout passStationLayout = viewHolder.itemView.findViewById(R.id.pass_station_layout);
                    RecyclerView passStationRecycler = viewHolder.itemView.findViewById(R.id.pass_station_recycler);

                    RouteBusLineItem busLine = busSegment.getBusStep().getBusLine();
                    // A line type containing "公交" gets the bus icon at 90% scale. Other types get
                    // the subway icon, and the scale is reset to 1 because the holder may be
                    // reused from a bus row.
                    if (busLine.getBusLineType().contains("公交")) {
                        busIcon.setImageResource(R.drawable.route_toolbox_item_bus_hl);
                        busIcon.setScaleX(0.9f);
                        busIcon.setScaleY(0.9f);
                    } else {
                        busIcon.setImageResource(R.drawable.toolbox_subway);
                        busIcon.setScaleX(1.0f);
                        busIcon.setScaleY(1.0f);
                    }
                    String busName = busLine.getBusLineName();
                    // The next stop is the first pass station, or the arrival station when the
                    // line passes none.
                    String nextStation = busLine.getPassStationNum() == 0 ? busLine.getArrivalBusStation().getBusStationName() : busLine.getPassStations().get(0).getBusStationName();
                    // Worked example: a line named "1路(A--B)" shows "1路" as the line name. The
                    // direction is the text between the last "--" and the last ")", here "B".
                    // Names without all three markers are shown whole, with only the next stop.
                    if (busName.contains("(") && busName.contains("--") && busName.contains(")")) {
                        lineName.setText(busName.substring(0, busLine.getBusLineName().lastIndexOf("(")));
                        busDirection.setText(String.format("开往%s方向 （下一站：%s）", busName.substring(busName.lastIndexOf("--") + 2, busName.lastIndexOf(")")), nextStation));
                    } else {
                        lineName.setText(busName);
                        busDirection.setText(String.format("下一站：%s", nextStation));
                    }
                    // The stop count is pass stations + 1 to include the arrival stop, so 3
                    // intermediate stops show as 4.
                    busDetail.setText(String.format(Locale.CHINA, "%d站 （%s）", busLine.getPassStationNum() + 1, AppUtils.getFriendlyTime((int) busLine.getDuration())));
                    // The timetable tip is hidden unless both the first and the last departure
                    // times exist, and it is made visible again otherwise because holders are
                    // reused.
                    if (busLine.getFirstBusTime() == null || busLine.getLastBusTime() == null) {
                        busTip.setVisibility(View.GONE);
                    } else {
                        // Formats the first and last departure times as 24-hour HH:mm.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                        busTip.setText(String.format("首班 %s 末班 %s", dateFormat.format(busLine.getFirstBusTime()), dateFormat.format(busLine.getLastBusTime())));
                        busTip.setVisibility(View.VISIBLE);
                    }
                    passStationRecycler.setLayoutManager(new LinearLayoutManager(passStationRecycler.getContext()));
                    // Builds departure, then each pass station, then arrival, so the stop list
                    // always has at least two entries.
                    List<BusStationItem> busStationItems = new ArrayList<>();
                    busStationItems.add(busLine.getDepartureBusStation());
                    busStationItems.addAll(busLine.getPassStations());
                    busStationItems.add(busLine.getArrivalBusStation());
                    passStationRecycler.setAdapter(new BusPassAdapter(busStationItems));
                    // Resets the collapsed state on every bind, since a recycled holder may have
                    // been expanded. Tapping the summary swaps it for the full stop list.
                    busDetail.setVisibility(View.VISIBLE);
                    passStationLayout.setVisibility(View.GONE);
                    busDetail.setOnClickListener(v -> {
                        busDetail.setVisibility(View.GONE);
                        passStationLayout.setVisibility(View.VISIBLE);
                    });
                } else if (busSegment.isRailway()) {
                    TextView title = viewHolder.itemView.findViewById(R.id.trip_name);
                    RouteRailwayItem routeRailwayItem = busSegment.getBusStep().getRailway();
                    title.setText(String.format("%s(%s - %s)", routeRailwayItem.getTrip(), routeRailwayItem.getDeparturestop().getName(), routeRailwayItem.getArrivalstop().getName()));
                }
                // Rows alternate in style: even positions get the card background with elevation
                // 2, odd positions are transparent and flat.
                if (i % 2 != 0) {
                    viewHolder.itemView.setBackgroundResource(R.color.transparent);
                    viewHolder.itemView.setElevation(0f);
                } else {
                    viewHolder.itemView.setBackgroundResource(R.drawable.bg_bus_detail);
                    viewHolder.itemView.setElevation(2.0f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

    }

    /**
     * Lists one bus ride's stops in a collapsible panel. The first stop is labelled as the
     * boarding stop and the last as the alighting stop.
     */
    private class BusPassAdapter extends RecyclerThrowableAdapter {

        private List<BusStationItem> data;

        private BusPassAdapter(List<BusStationItem> data) {
            this.data = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are plain TextViews built in code; setTextSize(14f) uses sp, and padding is
            // applied only above and below.
            TextView tv = new TextView(parent.getContext());
            tv.setTextSize(14f);
            tv.setTextColor(Color.parseColor("#212121"));
            int padding = tv.getResources().getDimensionPixelSize(R.dimen.margin_smallest);
            tv.setPadding(0, padding, 0, padding);
            return new ViewHolder(tv);
        }

        @Override
        protected void bind(ViewHolder viewHolder, int position) {
            TextView tv = (TextView) viewHolder.itemView;
            BusStationItem busStationItem = data.get(position);
            // Position 0 is checked first, so with a one-item list only the boarding label would
            // show. The list built in onBindViewHolder has at least two items, so both labels
            // appear.
            if (position == 0) {
                String info = busStationItem.getBusStationName() + " 上车";
                SpannableString spannableString = new SpannableString(info);
                // Both spans run from the suffix to the end of the text, making the boarding label
                // smaller and grey while the station name keeps the row's size and color.
                spannableString.setSpan(new AbsoluteSizeSpan(BusFragment.this.getResources().getDimensionPixelSize(R.dimen.text_small)), info.indexOf("上车"), info.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#757575")), info.indexOf("上车"), info.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tv.setText(spannableString);
            } else if (position == data.size() - 1) {
                // Same styling as the first stop, applied to the alighting label on the last stop.
                String info = busStationItem.getBusStationName() + " 下车";
                SpannableString spannableString = new SpannableString(info);
                spannableString.setSpan(new AbsoluteSizeSpan(BusFragment.this.getResources().getDimensionPixelSize(R.dimen.text_small)), info.indexOf("下车"), info.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#757575")), info.indexOf("下车"), info.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                tv.setText(spannableString);
            } else {
                // Middle stops show just the station name with the row's default size and color.
                tv.setText(data.get(position).getBusStationName());
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

    }

}
