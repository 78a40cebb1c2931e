/*
 * Runs the map screen: it sets up a Mapbox map and loads a street style with raster base tiles, a
 * traffic overlay and empty GeoJSON route layers, then adds HomeFragment. Fragments reach the map
 * through the getters and draw routes with the update and hide methods, which refill shared
 * geometry objects and toggle layers by id. Every style load runs styleMap, which rebuilds those
 * sources, layers and fields. It also forwards lifecycle calls to the map, requests location
 * permission, hides the keyboard on outside taps, asks for a second back press before leaving
 * home, and offers updates in a dialog.
 */
package cn.rensaza.map.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.rensaza.map.R;
import cn.rensaza.map.helper.UpgradeTask;
import cn.rensaza.map.mapbox.AMapLocationEngineImpl;
import cn.rensaza.map.mapbox.CameraAnimatorUtils;
import cn.rensaza.map.mapbox.LocationEngineProxy;
import cn.rensaza.map.mapbox.MapScaleView;
import cn.rensaza.map.mapbox.OrientationCompassEngine;
import cn.rensaza.map.mvvm.AbsLifecycleFragment;
import cn.rensaza.map.network.HttpHelper;
import cn.rensaza.map.ui.data.pojo.VersionVo;
import cn.rensaza.map.ui.data.source.MainRepository;
import cn.rensaza.map.ui.fragment.HomeFragment;
import cn.rensaza.map.ui.viewmodel.MainViewModel;
import cn.rensaza.map.util.ActivityUtils;
import cn.rensaza.map.util.StatusBarUtil;
import cn.rensaza.map.util.SystemUtils;

import com.mapbox.android.core.permissions.PermissionsManager;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.FillManager;
import com.mapbox.mapboxsdk.plugins.annotation.LineManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.RasterSource;
import com.mapbox.mapboxsdk.style.sources.TileSet;

import java.util.ArrayList;
import java.util.List;

import static com.mapbox.mapboxsdk.style.layers.Property.NONE;
import static com.mapbox.mapboxsdk.style.layers.Property.VISIBLE;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    // mapview
    @BindView(R.id.mapView)
    MapView mMapView;
    @BindView(R.id.map_tools)
    LinearLayout mMapToolsLayout;
    @BindView(R.id.locate)
    ImageView mLocateView;
    @BindView(R.id.map_scale_view)
    MapScaleView mMapScaleView;

    /**
     * Null until getMapAsync delivers the map in initMapViw, so the getters and layer methods
     * below must not run before then.
     */
    private MapboxMap mMapboxMap;
    private MainViewModel mMainViewModel;
    /**
     * Stays null while location permission is missing; the lifecycle methods check it before each
     * use.
     */
    private LocationComponent mLocationComponent;
    /**
     * The three annotation managers are created once, on the first style load in initMapViw, and
     * released in onDestroy.
     */
    private SymbolManager mSymbolManager;
    private LineManager mLineManager;
    private FillManager mFillManager;

    /**
     * layers
     */
    private boolean mTrafficVisibility;
    /**
     * Id of the lowest symbol layer in the current style, found by styleMap; the traffic raster is
     * inserted below it so symbols draw on top of traffic.
     */
    private String mBottomSymbolLayerId;
    // way
    private GeoJsonSource mMultiWaySource;
    private GeoJsonSource mWaySource;
    /**
     * These geometry objects are created empty in styleMap and then reused: the update and hide
     * methods clear and refill their coordinate lists in place and hand them back to the matching
     * source.
     */
    private MultiLineString mMultiWayLineString;
    private LineString mWayLineString;
    // way step
    private GeoJsonSource mWayStepSource;
    /**
     * Geometry for the single highlighted route step, drawn by the way_step layer.
     */
    private LineString mWayStepLineString;
    // bus
    private MultiLineString mBusLineString;
    /**
     * Bus geometry holds one line per ridden segment; the walking legs use the separate walk
     * geometry and source below.
     */
    private GeoJsonSource mBusLineSource;
    private MultiLineString mBusWalkString;
    private GeoJsonSource mBusWalkSource;

    /**
     * Fragments use these getters to reach the map objects; mMapboxMap and the managers stay null
     * until the map and its first style have loaded.
     */
    public MainViewModel getMainViewModal() {
        return mMainViewModel;
    }

    public MapboxMap getMapboxMap() {
        return mMapboxMap;
    }

    public LocationComponent getLocationComponent() {
        return mLocationComponent;
    }

    public SymbolManager getSymbolManager() {
        return mSymbolManager;
    }

    public LineManager getLineManager() {
        return mLineManager;
    }

    public FillManager getFillManager() {
        return mFillManager;
    }

    /**
     * A new style drops the sources and layers added to the old one, so the callback rebuilds them
     * with styleMap and vecLayers and then shows the two base rasters, which vecLayers adds
     * hidden. Routes drawn before the switch are not redrawn, because styleMap starts from empty
     * geometries. If a layer is missing, getLayer returns null and the exception is caught and
     * printed, so the remaining base layer stays hidden.
     */
    public void switchToZwMap() {
        mMapboxMap.setStyle("http://zhejiang.tianditu.gov.cn/vtiles/styles/tdt/streets_zw.json", style -> {
            styleMap(style);
            vecLayers(style);
            try {
                mMapboxMap.getStyle().getLayer("tdt_vec").setProperties(PropertyFactory.visibility(VISIBLE));
                mMapboxMap.getStyle().getLayer("tdt_cva").setProperties(PropertyFactory.visibility(VISIBLE));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Follows the same flow as switchToZwMap, but uses the imagery raster and its annotation
     * overlay from imgLayers.
     */
    public void switchToSatelliteMap() {
        mMapboxMap.setStyle("http://zhejiang.tianditu.gov.cn/vtiles/styles/tdt/img.json", style -> {
            styleMap(style);
            imgLayers(style);
            try {
                mMapboxMap.getStyle().getLayer("tdt_img").setProperties(PropertyFactory.visibility(VISIBLE));
                mMapboxMap.getStyle().getLayer("tdt_cia").setProperties(PropertyFactory.visibility(VISIBLE));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Call only after a style has loaded. The flag is kept so that styleMap creates the traffic
     * layer with the same visibility after a style switch: after setTrafficVisibility(true) and
     * then switchToSatelliteMap, the new traffic layer starts out visible.
     */
    public void setTrafficVisibility(boolean visibility) {
        mMapboxMap.getStyle().getLayer("traffic").setProperties(PropertyFactory.visibility(visibility ? VISIBLE : NONE));
        mTrafficVisibility = visibility;
    }


    /**
     * Alternative routes go to the multi-line source and the chosen route to the single-line
     * source. Alternatives are kept only when multiWayVisibility is true, so passing false empties
     * them even if wayMultiPoints holds data. A null list leaves its geometry empty. The chosen
     * route's outline, line and arrow layers are always made visible. Example: (false, 12 points,
     * 3 routes) draws a 12-point line and no alternatives.
     */
    public final void updateWayLayer(boolean multiWayVisibility, List<Point> wayUnMultiPoints, List<List<Point>> wayMultiPoints) {
        // Both lists are cleared first, so each call replaces the previous route instead of
        // appending to it.
        mMultiWayLineString.coordinates().clear();
        mWayLineString.coordinates().clear();
        if (multiWayVisibility && wayMultiPoints != null) mMultiWayLineString.coordinates().addAll(wayMultiPoints);
        if (wayUnMultiPoints != null) mWayLineString.coordinates().addAll(wayUnMultiPoints);
        // The refilled geometries reach the map only through setGeoJson; editing the lists alone
        // does not redraw anything.
        mMultiWaySource.setGeoJson(mMultiWayLineString);
        mWaySource.setGeoJson(mWayLineString);

        mMapboxMap.getStyle().getLayer("way_multi_stroke").setProperties(PropertyFactory.visibility(multiWayVisibility ? VISIBLE : NONE));
        mMapboxMap.getStyle().getLayer("way_multi_line").setProperties(PropertyFactory.visibility(multiWayVisibility ? VISIBLE : NONE));
        mMapboxMap.getStyle().getLayer("way_stroke").setProperties(PropertyFactory.visibility(VISIBLE));
        mMapboxMap.getStyle().getLayer("way_line").setProperties(PropertyFactory.visibility(VISIBLE));
        mMapboxMap.getStyle().getLayer("way_direction").setProperties(PropertyFactory.visibility(VISIBLE));
    }

    /**
     * Empties both route sources as well as hiding their five layers, so a later update starts
     * from clean geometry.
     */
    public void hideWayLayer() {
        mMultiWayLineString.coordinates().clear();
        mWayLineString.coordinates().clear();
        mMultiWaySource.setGeoJson(mMultiWayLineString);
        mWaySource.setGeoJson(mWayLineString);

        mMapboxMap.getStyle().getLayer("way_multi_stroke").setProperties(PropertyFactory.visibility(NONE));
        mMapboxMap.getStyle().getLayer("way_multi_line").setProperties(PropertyFactory.visibility(NONE));
        mMapboxMap.getStyle().getLayer("way_stroke").setProperties(PropertyFactory.visibility(NONE));
        mMapboxMap.getStyle().getLayer("way_line").setProperties(PropertyFactory.visibility(NONE));
        mMapboxMap.getStyle().getLayer("way_direction").setProperties(PropertyFactory.visibility(NONE));
    }

    /**
     * Highlights one step of a route on its own layer, which sits above the route arrows. Null
     * draws an empty line but still makes the layer visible.
     */
    public void updateWayStepLayer(List<Point> wayStepPoints) {
        mWayStepLineString.coordinates().clear();
        if (wayStepPoints != null) mWayStepLineString.coordinates().addAll(wayStepPoints);
        mWayStepSource.setGeoJson(mWayStepLineString);
        mMapboxMap.getStyle().getLayer("way_step").setProperties(PropertyFactory.visibility(VISIBLE));
    }

    public void hideWayStepLayer() {
        mWayStepLineString.coordinates().clear();
        mWayStepSource.setGeoJson(mWayStepLineString);
        mMapboxMap.getStyle().getLayer("way_step").setProperties(PropertyFactory.visibility(NONE));
    }

    /**
     * busLinePoints holds one point list per ridden segment and busWalkPoints one per walking leg,
     * and each list becomes one line of its MultiLineString. A null argument leaves that part
     * empty, while all four layers are still shown.
     */
    public void updateBusLayer(List<List<Point>> busLinePoints, List<List<Point>> busWalkPoints) {
        mBusLineString.coordinates().clear();
        mBusWalkString.coordinates().clear();
        if (busLinePoints != null) mBusLineString.coordinates().addAll(busLinePoints);
        if (busWalkPoints != null) mBusWalkString.coordinates().addAll(busWalkPoints);
        mBusLineSource.setGeoJson(mBusLineString);
        mBusWalkSource.setGeoJson(mBusWalkString);
        mMapboxMap.getStyle().getLayer("bus_line_stroke").setProperties(PropertyFactory.visibility(VISIBLE));
        mMapboxMap.getStyle().getLayer("bus_line").setProperties(PropertyFactory.visibility(VISIBLE));
        mMapboxMap.getStyle().getLayer("bus_line_direction").setProperties(PropertyFactory.visibility(VISIBLE));
        mMapboxMap.getStyle().getLayer("bus_walk").setProperties(PropertyFactory.visibility(VISIBLE));
    }

    /**
     * Clears both bus geometries and hides the four bus layers, mirroring updateBusLayer.
     */
    public void hideBusLayer() {
        mBusLineString.coordinates().clear();
        mBusWalkString.coordinates().clear();
        mBusLineSource.setGeoJson(mBusLineString);
        mBusWalkSource.setGeoJson(mBusWalkString);
        mMapboxMap.getStyle().getLayer("bus_line_stroke").setProperties(PropertyFactory.visibility(NONE));
        mMapboxMap.getStyle().getLayer("bus_line").setProperties(PropertyFactory.visibility(NONE));
        mMapboxMap.getStyle().getLayer("bus_line_direction").setProperties(PropertyFactory.visibility(NONE));
        mMapboxMap.getStyle().getLayer("bus_walk").setProperties(PropertyFactory.visibility(NONE));
    }

    /**
     * Returns the device's last fix as a LatLng, or null when there is none. Any exception from
     * the lookup, such as one from a component that was never activated, is printed and also gives
     * null.
     */
    public LatLng getLastKnownLocation() {
        try {
            Location location = mMapboxMap.getLocationComponent().getLastKnownLocation();
            return location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Works like getLastKnownLocation, but falls back to the camera's center target when there is
     * no fix or the lookup throws.
     */
    public LatLng getLastKnownLocationOrCenter() {
        try {
            Location location = mMapboxMap.getLocationComponent().getLastKnownLocation();
            return location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : mMapboxMap.getCameraPosition().target;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mMapboxMap.getCameraPosition().target;
    }

    public LatLng getCenterPosition() {
        return mMapboxMap.getCameraPosition().target;
    }

    public MapView getMapView() {
        return mMapView;
    }

    public ImageView getLocateView() {
        return mLocateView;
    }

    public LinearLayout getMapToolsLayout() {
        return mMapToolsLayout;
    }

    /**
     * Check for app update version.
     */
    public void checkVersion() {
        // The result arrives asynchronously through the version LiveData observed in dataObserve,
        // which shows either the update dialog or a toast.
        mMainViewModel.checkVersion();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change. It ORs in the light-status-bar flag so the status bar icons
        // draw dark, and keeps any flags that are already set.
        View decorView = getWindow().getDecorView();
        int uiOptions = decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decorView.setSystemUiVisibility(uiOptions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.fragment_body));  //先让状态栏透明
        /* set initial view and variables */
        initView(savedInstanceState);
        // The map callbacks queued in initView call into the view model through styleMap, so the
        // view model must exist by the time they run; initEnvironment creates it right after
        // initView.
        initEnvironment();
    }

    /**
     * handle on back pressed logic.
     */
    @Override
    public void onBackPressed() {
        // The fragment in the container gets the first chance to handle the press: when its
        // onBackPressed returns true, the press is consumed. The cast requires every fragment in
        // that container to extend AbsLifecycleFragment.
        AbsLifecycleFragment fragment = (AbsLifecycleFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_body);
        if (null != fragment && fragment.onBackPressed()) {
            return;
        }
        // On the home screen, leaving takes two presses within 2000 ms. A press at 10000 ms shows
        // the toast and records 10000. A press at 11500 gives 1500, which is not over 2000, so the
        // app exits. A press at 12500 instead gives 2500, so the toast shows again and 12500 is
        // recorded.
        if (fragment instanceof HomeFragment) {
            if (System.currentTimeMillis() - lastPressTime > 2000) {
                lastPressTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出应用", Toast.LENGTH_SHORT).show();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }

    /**
     * Time in milliseconds of the last back press that showed the exit toast; it is 0 until then,
     * so the first press always shows the toast.
     */
    private long lastPressTime;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On touch down, a tap outside the focused EditText hides the soft keyboard, and the event
        // is then dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                SystemUtils.hideSoftInput(this); //隐藏键盘
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go straight to the window and then fall back to onTouchEvent, which
        // matches Activity's default handling of non-down events.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * 判定是否需要隐藏
     */
    private boolean isShouldHideInput(View v, MotionEvent ev) {
        // Returns true when the focused view is an EditText and the touch is outside its window
        // rectangle or on its edge, since the comparisons are strict. Example: a field at (100,
        // 200) sized 300 by 80 spans x 100 to 400 and y 200 to 280. A touch at (50, 240) fails x >
        // 100, so the keyboard is hidden, while (150, 240) keeps it. A null focus or any other
        // view type returns false.
        if (v instanceof EditText) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(ev.getX() > left) || !(ev.getX() < right)
                    || !(ev.getY() > top) || !(ev.getY() < bottom);
        }
        return false;
    }

    /**
     * Initial app and operation.
     */
    private void initEnvironment() {
        dataObserve();
    }

    /**
     * Built hidden in initView and reused for every version result; onDestroy dismisses it.
     */
    Dialog mVersionDialog;

    private void dataObserve() {
        mMainViewModel = new MainViewModel(MainRepository.getInstance());
        // Runs for each version result. Any version string that differs from the installed one,
        // not only a newer one, opens the update dialog; an equal string shows a toast saying the
        // app is already current.
        mMainViewModel.getVersionLiveData().observe(this, new Observer<VersionVo.ChangeLog>() {
            @Override
            public void onChanged(VersionVo.ChangeLog changeLog) {
                if (!SystemUtils.getAppVersion(MainActivity.this).equals(changeLog.version)) {
                    // show() comes before the lookups so that the dialog's layout is installed in
                    // its window and the findViewById calls find the title, log and buttons.
                    mVersionDialog.show();
                    View dialogView = mVersionDialog.getWindow().getDecorView();
                    TextView tv_title = dialogView.findViewById(R.id.title);
                    TextView tv_change_log = dialogView.findViewById(R.id.change_log);
                    TextView tv_cancel = dialogView.findViewById(R.id.cancel);
                    TextView tv_ok = dialogView.findViewById(R.id.ok);
                    tv_title.setText(String.format("V%s版本更新", changeLog.version));
                    // Drops the first line of the body: a body made of a version line followed by
                    // two fix lines shows only the two fix lines. With no newline, indexOf returns
                    // -1, so the whole body is shown.
                    tv_change_log.setText(changeLog.body.substring(changeLog.body.indexOf("\n") + 1));
                    tv_cancel.setOnClickListener(v -> mVersionDialog.dismiss());
                    // The listeners are set again on each result, replacing the earlier ones, so
                    // both buttons act on the latest change log. OK starts an UpgradeTask for the
                    // change log's file link prefixed with HttpHelper.TDT_HOST.
                    tv_ok.setOnClickListener(v -> {
                        UpgradeTask upgradeTask = new UpgradeTask(MainActivity.this, HttpHelper.TDT_HOST + changeLog.file_link);
                        upgradeTask.start();
                        mVersionDialog.dismiss();
                    });

                    // The width is applied after show(), so it affects the window that is already
                    // on screen.
                    Window mVersionDialogWindow = mVersionDialog.getWindow();
                    if (mVersionDialogWindow != null) {
                        WindowManager.LayoutParams lp = mVersionDialogWindow.getAttributes();
                        lp.width = getResources().getDimensionPixelOffset(R.dimen.version_dialog_width);
                        mVersionDialogWindow.setAttributes(lp);
                    }
                } else {
                    Toast.makeText(MainActivity.this, "您的软件已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mMainViewModel.loadDistrictVo(getApplicationContext(), "district.json");
        // The version check is posted on the map view's queue with a 2000 ms delay instead of
        // running during onCreate.
        mMapView.postDelayed(() -> mMainViewModel.checkVersion(), 2000);
    }

    /**
     * Initial views.
     */
    private void initView(Bundle savedInstanceState) {
        // map view
        initMapViw(savedInstanceState);
        // version dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so only its own cancel and OK buttons close it.
        builder.setCancelable(false);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_version, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        mVersionDialog = builder.create();
    }

    private void initMapViw(Bundle savedInstanceState) {
        // The MapView must receive onCreate with the saved state before getMapAsync; the lifecycle
        // overrides below forward the remaining calls.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(mapboxMap -> {
            mMapboxMap = mapboxMap;
            // The scale bar is drawn once for the initial camera and then redrawn on every camera
            // move.
            mMapScaleView.refreshScaleView(mMapboxMap);
            mMapboxMap.addOnCameraMoveListener(() -> mMapScaleView.refreshScaleView(mMapboxMap));
            mMapboxMap.addOnMoveListener(new MapboxMap.OnMoveListener() {
                @Override
                public void onMoveBegin(MoveGestureDetector detector) {
                    // A user drag deselects the locate button and cancels any camera animation
                    // running through CameraAnimatorUtils, so the gesture takes over the camera.
                    mLocateView.setSelected(false);
                    if (CameraAnimatorUtils.RUNNING_ANIMATION != null) {
                        CameraAnimatorUtils.RUNNING_ANIMATION.cancel();
                    }
                }

                @Override
                public void onMove(MoveGestureDetector detector) {
                }

                @Override
                public void onMoveEnd(MoveGestureDetector detector) {
                }
            });
            // Everything that needs a style waits for this callback: location, the annotation
            // managers, the custom layers, the tool bar and HomeFragment. HomeFragment is added
            // last, so it starts only after the map and style are ready.
            mMapboxMap.setStyle("http://zhejiang.tianditu.gov.cn/vtiles/styles/tdt/streets_zw.json", style -> {

                // Location goes first; without permission this only requests it, and the rest of
                // the setup continues regardless.
                enableLocationComponent(style);
                // The managers are created only on this first style load; the switch methods do
                // not create new ones.
                mSymbolManager = new SymbolManager(mMapView, mMapboxMap, style);
                mLineManager = new LineManager(mMapView, mMapboxMap, style);
                mFillManager = new FillManager(mMapView, mMapboxMap, style);

                styleMap(style);
                vecLayers(style);
                style.getLayer("tdt_vec").setProperties(PropertyFactory.visibility(VISIBLE));
                style.getLayer("tdt_cva").setProperties(PropertyFactory.visibility(VISIBLE));

                // The tool bar is hidden until the map is usable and is shown on the next pass of
                // the view's message queue.
                mMapView.post(() -> mMapToolsLayout.setVisibility(View.VISIBLE));

                // 初始化 HomeFragment
                ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), HomeFragment.newInstance(), R.id.fragment_body, "home");

            });
        });
    }

    /**
     * Adds the app's overlays to a freshly loaded style and points the source and geometry fields
     * at the new objects. The resulting draw order from the bottom is traffic, the five way
     * layers, way_step, then the four bus layers. Each layer is placed with addLayerAbove on the
     * id of the one before it, so renaming or dropping one leaves the next call pointing at a
     * missing id.
     */
    private void styleMap(@NonNull Style style) {
        // Add the marker image to map
        mMainViewModel.loadStyleImage(this, style);
        // Style layers are listed bottom to top, so the first SymbolLayer found is the lowest one.
        for (Layer layer : style.getLayers()) {
            if (layer instanceof SymbolLayer) {
                mBottomSymbolLayerId = layer.getId();
                break;
            }
        }

        // Traffic comes from a WMS raster service; for each 256-pixel tile the map fills the bbox
        // token with that tile's bounds. The layer's starting visibility follows
        // mTrafficVisibility.
        TileSet trafficTileSet = new TileSet("traffic", "http://zhejiang.tianditu.gov.cn/_proxy_/traffic/geoserver/zjplatform/RTIC_POLYLINE/ows?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&STYLES=&FORMAT=image%2Fpng&TRANSPARENT=true&LAYERS=RTIC_POLYLINE&SRS=EPSG:4326&WIDTH=256&HEIGHT=256&STYLES=&DATE={date}&BBOX={bbox-epsg-3857}");
        style.addSource(new RasterSource("traffic_source", trafficTileSet, 256));
        RasterLayer trafficRasterLayer = new RasterLayer("traffic", "traffic_source");
        trafficRasterLayer.setProperties(mTrafficVisibility ? PropertyFactory.visibility(VISIBLE) : PropertyFactory.visibility(NONE));
        if (mBottomSymbolLayerId != null) {
            style.addLayerBelow(trafficRasterLayer, mBottomSymbolLayerId);
        } else {
            style.addLayer(trafficRasterLayer);
        }

        /*
         * way
         */
        // source
        mMultiWayLineString = MultiLineString.fromLngLats(new ArrayList<>());
        // Each source is registered under a fixed id, and the layers below find their data by that
        // id.
        mMultiWaySource = new GeoJsonSource("way_multi_source", mMultiWayLineString);
        style.addSource(mMultiWaySource);
        mWayLineString = LineString.fromLngLats(new ArrayList<>());
        mWaySource = new GeoJsonSource("way_source", mWayLineString);
        style.addSource(mWaySource);
        // layer
        LineLayer way_multi_stroke_Layer = new LineLayer("way_multi_stroke", "way_multi_source");
        // This is the outline layer: a 1-pixel line drawn with an 8-pixel gap gives two thin edges
        // that frame the 8-pixel line layer above it, so the route gets a border.
        way_multi_stroke_Layer.setProperties(
                PropertyFactory.lineCap("round"),
                PropertyFactory.lineGapWidth(8f),
                PropertyFactory.lineJoin("round"),
                PropertyFactory.lineColor(Color.parseColor("#7EBCA7")),
                PropertyFactory.lineWidth(1f),
                PropertyFactory.visibility(NONE)
        );
        LineLayer way_multi_line_Layer = new LineLayer("way_multi_line", "way_multi_source");
        way_multi_line_Layer.setProperties(
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                PropertyFactory.lineColor(Color.parseColor("#9BD2C4")),
                PropertyFactory.lineWidth(8f),
                PropertyFactory.visibility(NONE)
        );
        LineLayer way_stroke_Layer = new LineLayer("way_stroke", "way_source");
        // The same outline technique as above is used, this time around the chosen route's 8-pixel
        // line.
        way_stroke_Layer.setProperties(
                PropertyFactory.lineCap("round"),
                PropertyFactory.lineGapWidth(8f),
                PropertyFactory.lineJoin("round"),
                PropertyFactory.lineColor(Color.parseColor("#2155AD")),
                PropertyFactory.lineWidth(1f),
                PropertyFactory.visibility(NONE)
        );
        LineLayer way_line_Layer = new LineLayer("way_line", "way_source");
        way_line_Layer.setProperties(
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                PropertyFactory.lineColor(Color.parseColor("#6199FF")),
                PropertyFactory.lineWidth(8f),
                PropertyFactory.visibility(NONE)
        );
        // Places arrows along the line, and the style must hold an image named direction for them
        // to draw. With iconKeepUpright false the arrows turn with the line's heading, and because
        // overlap is not allowed, arrows are dropped where they would crowd.
        SymbolLayer way_direction_Layer = new SymbolLayer("way_direction", "way_source");
        way_direction_Layer.setProperties(
                PropertyFactory.symbolPlacement(Property.SYMBOL_PLACEMENT_LINE),
                PropertyFactory.symbolSpacing(1.2f),
                PropertyFactory.iconImage("direction"),
                PropertyFactory.iconKeepUpright(false),
                PropertyFactory.iconSize(1.2f),
                PropertyFactory.iconAllowOverlap(false),
                PropertyFactory.visibility(NONE)
        );

        // The chain starts from the traffic layer, so these layers stay above traffic and
        // therefore below the style's symbols.
        style.addLayerAbove(way_multi_stroke_Layer, "traffic");
        style.addLayerAbove(way_multi_line_Layer, "way_multi_stroke");
        style.addLayerAbove(way_stroke_Layer, "way_multi_line");
        style.addLayerAbove(way_line_Layer, "way_stroke");
        style.addLayerAbove(way_direction_Layer, "way_line");

        /*
         * way step
         */
        // source
        mWayStepLineString = LineString.fromLngLats(new ArrayList<>());
        mWayStepSource = new GeoJsonSource("way_step_source", mWayStepLineString);
        style.addSource(mWayStepSource);
        // layer
        LineLayer way_step_Layer = new LineLayer("way_step", "way_step_source");
        // This layer is wider at 10 pixels and semi-transparent, so the highlighted step shows
        // over the route beneath it.
        way_step_Layer.setProperties(
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                PropertyFactory.lineColor(Color.parseColor("#73BD42")),
                PropertyFactory.lineOpacity(0.66f),
                PropertyFactory.lineWidth(10f),
                PropertyFactory.visibility(NONE)
        );

        style.addLayerAbove(way_step_Layer, "way_direction");

        // bus
        // source
        mBusLineString = MultiLineString.fromLineStrings(new ArrayList<>());
        // The bus line source is registered under the id way_line_source; the three bus line
        // layers below refer to it by that id.
        mBusLineSource = new GeoJsonSource("way_line_source", mBusLineString);
        style.addSource(mBusLineSource);
        mBusWalkString = MultiLineString.fromLineStrings(new ArrayList<>());
        mBusWalkSource = new GeoJsonSource("bus_walk_source", mBusWalkString);
        style.addSource(mBusWalkSource);
        // layer
        LineLayer bus_line_stroke_Layer = new LineLayer("bus_line_stroke", "way_line_source");
        // Uses the same outline technique as the way layers, with a 6-pixel gap that matches the
        // 6-pixel bus line.
        bus_line_stroke_Layer.setProperties(
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                PropertyFactory.lineGapWidth(6f),
                PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                PropertyFactory.lineColor(Color.parseColor("#2155AD")),
                PropertyFactory.lineWidth(1f),
                PropertyFactory.visibility(NONE)
        );
        LineLayer bus_line_Layer = new LineLayer("bus_line", "way_line_source");
        bus_line_Layer.setProperties(
                PropertyFactory.lineCap(Property.LINE_CAP_ROUND),
                PropertyFactory.lineJoin(Property.LINE_JOIN_ROUND),
                PropertyFactory.lineColor(Color.parseColor("#6199FF")),
                PropertyFactory.lineWidth(6f),
                PropertyFactory.visibility(NONE)
        );
        SymbolLayer bus_line_direction_Layer = new SymbolLayer("bus_line_direction", "way_line_source");
        bus_line_direction_Layer.setProperties(
                PropertyFactory.symbolPlacement(Property.SYMBOL_PLACEMENT_LINE),
                PropertyFactory.symbolSpacing(1.2f),
                PropertyFactory.iconImage("direction"),
                PropertyFactory.iconKeepUpright(false),
                PropertyFactory.iconSize(1.2f),
                PropertyFactory.iconAllowOverlap(false),
                PropertyFactory.visibility(NONE)
        );
        LineLayer bus_walk_Layer = new LineLayer("bus_walk", "bus_walk_source");
        // The dash lengths are given in line-width units, so at width 6 each dash and each gap is
        // about 7.2 pixels long.
        bus_walk_Layer.setProperties(
                PropertyFactory.lineColor(Color.parseColor("#34BAFA")),
                PropertyFactory.lineWidth(6f),
                PropertyFactory.lineDasharray(new Float[]{1.2f, 1.2f}),
                PropertyFactory.visibility(NONE)
        );

        // The bus layers continue the chain above way_step, so transit lines draw over any route
        // step.
        style.addLayerAbove(bus_line_stroke_Layer, "way_step");
        style.addLayerAbove(bus_line_Layer, "bus_line_stroke");
        style.addLayerAbove(bus_line_direction_Layer, "bus_line");
        style.addLayerAbove(bus_walk_Layer, "bus_line_direction");
    }

    /**
     * Adds the street base raster and its annotation overlay, both hidden, and leaves it to the
     * caller to show them. Each tile set lists three hosts with the same template so tile requests
     * are spread across them; the z, x and y tokens become the tile's zoom, column and row.
     */
    private void vecLayers(@NonNull Style style) {
        TileSet vecTileSet = new TileSet("vec",
                "http://t1.tianditu.gov.cn/vec_c/wmts?layer=vec&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_TOKEN",
                "http://t2.tianditu.gov.cn/vec_c/wmts?layer=vec&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_TOKEN",
                "http://t3.tianditu.gov.cn/vec_c/wmts?layer=vec&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_TOKEN");
        style.addSource(new RasterSource("tdt_vec_source", vecTileSet, 256));
        RasterLayer vecRasterLayer = new RasterLayer("tdt_vec", "tdt_vec_source");
        vecRasterLayer.setProperties(PropertyFactory.visibility(NONE));
        // Index 1 places the base raster just above the style's lowest layer, beneath everything
        // the style draws after it; the annotation raster then goes directly above it.
        style.addLayerAt(vecRasterLayer, 1);

        TileSet cvaTileSet = new TileSet("cva",
                "http://t1.tianditu.gov.cn/cva_c/wmts?layer=cva&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_TOKEN",
                "http://t2.tianditu.gov.cn/cva_c/wmts?layer=cva&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_TOKEN",
                "http://t3.tianditu.gov.cn/cva_c/wmts?layer=cva&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_TOKEN");
        style.addSource(new RasterSource("tdt_cva_source", cvaTileSet, 256));
        RasterLayer cvaRasterLayer = new RasterLayer("tdt_cva", "tdt_cva_source");
        cvaRasterLayer.setProperties(PropertyFactory.visibility(NONE));
        style.addLayerAbove(cvaRasterLayer, "tdt_vec");
    }

    /**
     * Mirrors vecLayers for the imagery raster and its annotation overlay.
     */
    private void imgLayers(@NonNull Style style) {
        TileSet imgTileSet = new TileSet("img",
                "http://t1.tianditu.gov.cn/img_c/wmts?layer=img&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_TOKEN",
                "http://t2.tianditu.gov.cn/img_c/wmts?layer=img&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_TOKEN",
                "http://t3.tianditu.gov.cn/img_c/wmts?layer=img&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_TOKEN");
        style.addSource(new RasterSource("tdt_img_source", imgTileSet, 256));
        RasterLayer imgRasterLayer = new RasterLayer("tdt_img", "tdt_img_source");
        imgRasterLayer.setProperties(PropertyFactory.visibility(NONE));
        style.addLayerAt(imgRasterLayer, 1);

        TileSet ciaTileSet = new TileSet("cva",
                "http://t1.tianditu.gov.cn/cia_c/wmts?layer=cia&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_TOKEN",
                "http://t2.tianditu.gov.cn/cia_c/wmts?layer=cia&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_TOKEN",
                "http://t3.tianditu.gov.cn/cia_c/wmts?layer=cia&style=default&tilematrixset=c&Service=WMTS&Request=GetTile&Version=1.0.0&Format=tiles&TileMatrix={z}&TileCol={x}&TileRow={y}&tk=YOUR_TIANDITU_TOKEN");
        style.addSource(new RasterSource("tdt_cia_source", ciaTileSet, 256));
        RasterLayer ciaRasterLayer = new RasterLayer("tdt_cia", "tdt_cia_source");
        ciaRasterLayer.setProperties(PropertyFactory.visibility(NONE));
        style.addLayerAbove(ciaRasterLayer, "tdt_img");
    }

    /**
     * Initialize the LocationComponent.
     * @param loadedMapStyle layered map style.
     */
    private void enableLocationComponent(@NonNull Style loadedMapStyle) {
        // Without permission this only requests it with request code 0; onRequestPermissionsResult
        // calls back into this method once permission is granted.
        if (PermissionsManager.areLocationPermissionsGranted(this)) {
            mLocationComponent = mMapboxMap.getLocationComponent();
            // The component must be activated before the compass, enable and mode calls that
            // follow. The default engine is replaced by the proxied engine.
            mLocationComponent.activateLocationComponent(
                    LocationComponentActivationOptions.builder(this, loadedMapStyle)
                            .useDefaultLocationEngine(false)
                            .locationEngine(new LocationEngineProxy<>(new AMapLocationEngineImpl(this)))
                            .build());
            WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            SensorManager mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            // The custom compass is set only when both system services are available; otherwise
            // the component keeps its own compass engine.
            if (mWindowManager != null && mSensorManager != null) {
                mLocationComponent.setCompassEngine(new OrientationCompassEngine(mWindowManager, mSensorManager));
            }
            mLocationComponent.setLocationComponentEnabled(true);
            // Tracking keeps the camera following each new fix, and compass rendering shows the
            // device heading on the location puck.
            mLocationComponent.setCameraMode(CameraMode.TRACKING);
            mLocationComponent.setRenderMode(RenderMode.COMPASS);
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because the request asks for a single permission. The
        // request is made only from enableLocationComponent during a style callback, so getStyle()
        // has a loaded style by the time this runs.
        if (requestCode == 0) {
            boolean isGranted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (isGranted) {
                enableLocationComponent(mMapboxMap.getStyle());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapView.onStart();
        // The location component is started only if it was created, since it is absent without
        // location permission.
        if (mLocationComponent != null) {
            mLocationComponent.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The location component is stopped before the map view it draws on.
        if (mLocationComponent != null) {
            mLocationComponent.onStop();
        }
        mMapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The managers and the location component are released before mMapView.onDestroy tears
        // down the map they draw on.
        if (mSymbolManager != null) {
            mSymbolManager.onDestroy();
        }
        if (mLineManager != null) {
            mLineManager.onDestroy();
        }
        if (mFillManager != null) {
            mFillManager.onDestroy();
        }
        if (mLocationComponent != null) {
            mLocationComponent.onDestroy();
        }
        mMapView.onDestroy();
        // The dialog is dismissed so that its window does not outlive the activity.
        if (mVersionDialog != null) mVersionDialog.dismiss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map's state; on recreation, initMapViw passes it back to mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
    }
}
