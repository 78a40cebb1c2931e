/*
 * Runs the single map screen: an AMap location client supplies fixes while a TKMapView draws the
 * map, and each fix goes through addLocationOnMap to draw an accuracy circle and a marker and to
 * drive the three-state location button. The orientation sensor's azimuth feeds refreshDegree,
 * which turns the marker and, in the rotate state, the map and compass. A BottomView sheet under
 * the map reports its height, which becomes the map's bottom padding, and opens search, route and
 * collect actions as fragments stacked in fragment_body. Location and sensor listeners start in
 * onResume and are removed in onPause, and MainPresenter, created in onCreate, checks the app
 * version and handles collections.
 */
package cn.rensaza.map;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.rensaza.BubbleItem;
import cn.rensaza.CircleShape;
import cn.rensaza.CityUtil;
import cn.rensaza.Icon;
import cn.rensaza.IconManager;
import cn.rensaza.ItemizedOverlayHelper;
import cn.rensaza.Latlon;
import cn.rensaza.TKMapView;
import cn.rensaza.TigerMapSDK;
import cn.rensaza.map.contract.MainContract;
import cn.rensaza.map.data.Collection;
import cn.rensaza.map.data.DataQuery;
import cn.rensaza.map.data.POI;
import cn.rensaza.map.data.TDTWord;
import cn.rensaza.map.data.source.Repository;
import cn.rensaza.map.fragment.HomeFragment;
import cn.rensaza.map.fragment.InputSearchFragment;
import cn.rensaza.map.fragment.TrafficHomeFragment;
import cn.rensaza.map.network.Download;
import cn.rensaza.map.presenter.InputSearchPresenter;
import cn.rensaza.map.presenter.MainPresenter;
import cn.rensaza.map.presenter.TrafficHomePresenter;
import cn.rensaza.map.util.ActivityUtils;
import cn.rensaza.map.util.Settings;
import cn.rensaza.map.util.Utils;
import cn.rensaza.map.widget.BottomView;
import cn.rensaza.support.TKEventSource;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

public class MainActivity extends AppCompatActivity implements AMapLocationListener, View.OnClickListener, MainContract.View {

    /**
     * States of the location button, advanced in addLocationOnMap; any value above NORMAL makes
     * the my-location overlay draw with argument 1 instead of 0.
     */
    public static final int LOCATION_NORMAL = 0;
    public static final int LOCATION_FOLLOWING = 1;
    public static final int LOCATION_ROTATE = 2;
    public static final int REQUEST_CODE_1 = 201;

    private static final String tag = "MainActivity";
    /**
     * Degrees of map rotation beyond which the compass stays visible outside the rotate state.
     */
    private static float MIN_ROTATIONZ_ANGLE = 5f;
    private TKMapView mTigerMap;
    private BottomView mBottomView;
    private MainContract.Presenter mPresenter;

    private ImageView mCompassImv;
    private ImageView mLocationView;
    private RelativeLayout mLocationContainer;

    private boolean mSensorOrientation = false;
    private SensorManager mSensorManager = null;
    private Sensor mSensor;
    private HomeFragment homeFragment = null;

    /**
     * Set until the first good fix, which is the only one that recenters the map.
     */
    private boolean isFirstLocation = true;
    /**
     * Raised by a tap on the location button and cleared by the next addLocationOnMap, so only
     * that call advances the button state or shows the no-location toast.
     */
    private boolean mLocationButtonClicked = false;
    private int mLocationButtonState = LOCATION_NORMAL; //LocationNormal
    private Handler mHandler = new Handler();
    /**
     * Time of the last back press on the home screen; a second press within 2000 ms exits.
     */
    long lastPressTime;

    private Runnable mLocationRunnable = new Runnable() {
        @Override
        public void run() {
            addLocationOnMap();
            mHandler.postDelayed(this, 2000);
        }
    };
    /**
     * Posted 2000 ms after a failed lookup that no tap caused; since it calls addLocationOnMap
     * again, it keeps retrying every 2 s until a fix arrives or onPause removes it.
     */
    private final Runnable mRetryLocationRunnable = new Runnable() {
        @Override
        public void run() {
            addLocationOnMap();
        }
    };
    // 请求高德地图定位，仅用于定位，地图用图新SDK显示
    private AMapLocationClient mMapLocationClient;

    /**
     * Receives the current location POI each time the button enters FOLLOWING.
     */
    private MainActivityListener mMainActivityListener;

    @Override
    public void setPresenter(@Nullable MainContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        Log.e(tag, this.toString() + " onCreate");

        mTigerMap = (TKMapView) findViewById(R.id.map_view);
        mBottomView = (BottomView) findViewById(R.id.bottom_view);
        mCompassImv = (ImageView) findViewById(R.id.compass_imv);

        mLocationContainer = (RelativeLayout) findViewById(R.id.location_container);
        mLocationView = (ImageView) findViewById(R.id.location_view);

        mBottomView.attachToMap(mTigerMap);
        mBottomView.setListener(new BottomView.Listener() {
            @Override
            public void onHeightChanged(int bottomHeight) {
                setMapViewPaddingBottom(bottomHeight);
            }

            @Override
            public void onNearbyClicked(POI center) {
                InputSearchFragment searchFragment = new InputSearchFragment();
                new InputSearchPresenter(Injection.provideRepository(MainActivity.this), searchFragment, Injection.provideSchedulerProvider());
                DataQuery query = new DataQuery();
                query.setAreaCircle(center, 5000);
                query.atWhere = center.name;
                query.nearby = true;
                searchFragment.setData(query, 0);
                ActivityUtils.addFragmentToActivityStack(getSupportFragmentManager(),
                        searchFragment, R.id.fragment_body, "input_search");
            }

            @Override
            public void onRouteClicked(POI destination) {
                Latlon latlon = getMyLocation();
                if (latlon == null) {
                    Toast.makeText(MainActivity.this, R.string.not_my_location, Toast.LENGTH_SHORT).show();
                } else {
                    TrafficHomeFragment routeFragment = new TrafficHomeFragment();
                    routeFragment.setData(new TDTWord(getString(R.string.my_location),
                            new Latlon(latlon.lat, latlon.lon)), TDTWord.fromPOI(destination));
                    routeFragment.setPresenter(new TrafficHomePresenter(Injection.provideRepository(MainActivity.this),
                            routeFragment, Injection.provideSchedulerProvider()));
                    ActivityUtils.addFragmentToActivityStack(getSupportFragmentManager(),
                            routeFragment, R.id.fragment_body, "traffic_home");
                }
            }

            @Override
            public View.OnClickListener onCollectEvent(final POI center, final ImageView collectButton) {
                final Collection collection = Collection.fromPOI(center);
                mPresenter.isCollected(collection, collectButton);
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (collection.isCollected) {
                            mPresenter.unCollect(collection, collectButton);
                        } else {
                            mPresenter.collect(collection, collectButton);
                        }
                    }
                };
            }
        });
        mBottomView.setView(Names.OVERLAY_NORMAL);

        configMap();

        mLocationContainer.setOnClickListener(this);
        mCompassImv.setOnClickListener(this);

        mMapLocationClient = new AMapLocationClient(this);
        mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        // TYPE_ORIENTATION gives the azimuth in values[0]; without this sensor mSensorOrientation
        // stays false and all sensor registration is skipped.
        mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if (mSensor != null) {
            mSensorOrientation = true;
        }

        Repository repository = Injection.provideRepository(getApplicationContext());
        // The presenter receives this activity as its view, and the version check below goes
        // through it.
        mPresenter = new MainPresenter(Injection.provideSchedulerProvider(), repository, this);

        // Runs the version check on a later turn of the main loop, after onCreate has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mPresenter.checkVersion(Utils.getAppInstalledVersion(MainActivity.this));
            }
        });
    }

    @Override
    protected void onResume() {
        Log.e(tag, "onResume");
        super.onResume();
        mTigerMap.resume();
        // Every fragment placed in fragment_body must implement BaseView for this cast. A
        // HomeFragment already in the container, such as one restored with the activity, is
        // reused; a new one is added only when none has been seen.
        BaseView fragment = (BaseView) getSupportFragmentManager().findFragmentById(R.id.fragment_body);
        if (fragment != null && fragment instanceof HomeFragment) {
            homeFragment = (HomeFragment) fragment;
        }
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), homeFragment, R.id.fragment_body);
        }
        // Draws the last known fix at once; with none, the retry chain starts.
        addLocationOnMap();
        if (mSensorOrientation) {
            mSensorManager.registerListener(mSensorListener, mSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
        // The listener and updates run only while resumed; onPause undoes both.
        mMapLocationClient.setLocationListener(this);
        mMapLocationClient.startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapLocationClient.unRegisterLocationListener(this);
        mMapLocationClient.stopLocation();
        // Stops the retry chain so no lookups run while paused.
        mHandler.removeCallbacks(mRetryLocationRunnable);
        if (mSensorOrientation) {
            mSensorManager.unregisterListener(mSensorListener);
        }
        mTigerMap.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapLocationClient.onDestroy();
        // Ends the whole process once the activity is destroyed, so no app state outlives it.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void configMap() {
        // Starts on the center of the city named by R.string.city; the first fix later recenters
        // on the user.
        mTigerMap.centerOnPosition(mTigerMap.getCityCenterPosition(CityUtil.getCityid(getString(R.string.city))));
        mTigerMap.addOnDoubleClickListener(new TKMapView.OnDoubleClick() {
            @Override
            public void onDoubleClick(TKEventSource sender, Latlon pt) {
                mTigerMap.zoomIn(pt);
            }
        });
        mTigerMap.addOnRotateListener(new TKMapView.OnRotateListener() {
            @Override
            public void onRotate(TKEventSource sender, float angle) {
                // Near-zero angles skip redrawing the compass, but its visibility is still
                // rechecked against the current rotation.
                if (Math.abs(angle) > 0.0001) {
                    rotateMapDirectionIndicator(mTigerMap.getZRotation());
                }
                updateMapDirectionIndicatorState(mLocationButtonState);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Fragments get the first chance to consume back; on the home fragment two presses within
        // 2000 ms are needed to leave, e.g. presses at 0 and 1500 ms exit, while presses at 0 and
        // 2500 ms only show the toast twice.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_body) != null) {
            BaseView fragment = (BaseView) getSupportFragmentManager().findFragmentById(R.id.fragment_body);
            if (fragment != null) {
                if (fragment.interceptBackPressed()) {
                    return;
                }
            }
            if (fragment instanceof HomeFragment) {
                if (System.currentTimeMillis() - lastPressTime > 2000) {
                    lastPressTime = System.currentTimeMillis();
                    Toast.makeText(this, R.string.exit_app, Toast.LENGTH_SHORT).show();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void update(final String version, String feature, final String url) {
        if (Settings.getInstance(this).getBoolean(getString(R.string.version_tag, version),
                false)) {
            return;
        }
        View rootView = LayoutInflater.from(this).inflate(R.layout.version_change_log, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(this).setView(rootView).create();
        TextView featureView = (TextView) rootView.findViewById(R.id.change_log);
        String content = getString(R.string.version_place_holder, version) +
                "\n新版特性" + feature;
        featureView.setText(content);
        rootView.findViewById(R.id.ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Settings.getInstance(MainActivity.this).putBoolean(getString(R.string.version_tag, version),
                        true);
            }
        });
        rootView.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Downloading is refused only when connected on a non-Wi-Fi network with the
                // upgrade_with_wifi setting false; with no connection or on Wi-Fi it goes ahead.
                if (Utils.isConnected(MainActivity.this) && !Utils.isWifi(MainActivity.this) &&
                        !Settings.getInstance(MainActivity.this).getBoolean("upgrade_with_wifi", false)) {
                    Toast.makeText(MainActivity.this, "不允许在流量环境下下载数据,请到设置中更改", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(MainActivity.this, getString(R.string.start_download), Toast.LENGTH_SHORT).show();
                    Download download = new Download(MainActivity.this, url);
                    download.start();
                }
            }
        });
        dialog.show();
        // Sets the dialog width to the nav_header_height dimension after show(); with no window
        // the default width stays.
        Window win = dialog.getWindow();
        if (win == null) {
            return;
        }
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = getResources().getDimensionPixelSize(R.dimen.nav_header_height);
        win.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location_container:
                mLocationButtonClicked = true;
                addLocationOnMap();
                break;
            case R.id.compass_imv:
                // The compass resets to north: NORMAL state, map rotation 0, indicator at 0, then
                // hidden unless the map still reports more than 5 degrees.
                refreshButtonState(0);
                rotateMapDirectionIndicator(0);
                updateMapDirectionIndicatorState(0);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the client's last known fix rather than the one handed to onLocationChanged, so every
     * caller (resume, button, retry, callback) redraws from the same source.
     */
    private void addLocationOnMap() {
        AMapLocation myLocation = mMapLocationClient.getLastKnownLocation();
        if (myLocation != null && myLocation.getErrorCode() == 0) {
            // The fix is run through TigerMapSDK.latlonTransformReverse, and the circle, marker
            // and POI all use the value it returns.
            Latlon latlon = TigerMapSDK.latlonTransformReverse(new Latlon(myLocation.getLatitude(), myLocation.getLongitude()));
            // The circle starts at the map center with radius 30 but is added only after being
            // moved to the fix with the fix's accuracy as radius, and only when CityUtil finds a
            // city name for the fix.
            CircleShape circleShape = new CircleShape(mTigerMap.getCenterPosition(), 30.0, Names.SHAPE_MY_LOCATION);
            float radius = myLocation.getAccuracy();
            if (!TextUtils.isEmpty(CityUtil.getCityNameByLatlon(latlon))) {
                circleShape.setLatlon(latlon);
                circleShape.setRadius(radius);
                mTigerMap.deleteShapeByName(Names.SHAPE_MY_LOCATION);
                mTigerMap.addShape(circleShape);
            }
            Icon locationIcon = IconManager.getIcon(getResources(), R.drawable.icon_orientation, 4);
            BubbleItem locationItem = new BubbleItem(latlon, locationIcon, locationIcon, String.valueOf(radius));
            POI point = new POI();
            point.latlon = latlon;
            String pointName = mTigerMap.getPOIName(latlon);
            // Without a POI name the point is labelled with coordinates to three decimals, e.g.
            // 39.90923, 116.39747 gives (39.909,116.397) after the map_point text.
            if (TextUtils.isEmpty(pointName)) {
                point.name = getString(R.string.map_point) + " (" + String.format("%.3f", latlon.lat) + "," + String.format("%.3f", latlon.lon) + ")";
            } else {
                point.name = pointName;
            }

            // A tap advances the button: ROTATE or FOLLOWING return to NORMAL, NORMAL moves to
            // FOLLOWING; the bottom sheet switches between its normal and my-location views only
            // while HomeFragment is showing.
            if (mLocationButtonClicked) {
                if (mLocationButtonState == LOCATION_ROTATE) {
                    refreshButtonState(LOCATION_NORMAL);
                } else if (mLocationButtonState == LOCATION_FOLLOWING) {
                    if (mSensorOrientation) {
                        refreshButtonState(LOCATION_NORMAL);
                    } else {
                        refreshButtonState(LOCATION_NORMAL);
                    }
                    if (getSupportFragmentManager().findFragmentById(R.id.fragment_body) instanceof HomeFragment) {
                        mBottomView.setView(Names.OVERLAY_NORMAL);
                    }
                } else {
                    refreshButtonState(LOCATION_FOLLOWING);
                    if (getSupportFragmentManager().findFragmentById(R.id.fragment_body) instanceof HomeFragment) {
                        mBottomView.setView(Names.OVERLAY_MY_LOCATION);
                    }
                    if (mMainActivityListener != null) {
                        mMainActivityListener.onAddLoctionBubbleOnMap(point);
                    }
                }
            }
            mLocationButtonClicked = false;
            if (isFirstLocation) {
                mTigerMap.centerOnPosition(latlon);
                isFirstLocation = false;
            }
            locationItem.associatedObject = point;
            // Redraws the single my-location item, passing 1 when the button is FOLLOWING or
            // ROTATE and 0 in NORMAL.
            ItemizedOverlayHelper.drawSingleItemOverlay(Names.OVERLAY_MY_LOCATION, mTigerMap, locationItem,
                    mLocationButtonState > 0 ? 1 : 0);
        } else {
            // A tap with no fix reports it at once; a call without a tap schedules a retry in 2000
            // ms instead.
            if (mLocationButtonClicked) {
                Toast.makeText(this, getString(R.string.not_my_location), Toast.LENGTH_SHORT).show();
                mLocationButtonClicked = false;
            } else {
                mHandler.postDelayed(mRetryLocationRunnable, 2000);
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Each fix redraws the marker and circle; in FOLLOWING state the map moves with it.
        addLocationOnMap();
    }

    /**
     * Stores the state and swaps the button icon; NORMAL and FOLLOWING also turn the map and
     * compass back to north, while ROTATE leaves rotation to refreshDegree, which runs next with
     * the latest heading.
     */
    private void refreshButtonState(int buttonState) {
        mLocationButtonState = buttonState;
        switch (buttonState) {
            case LOCATION_NORMAL:
                mLocationView.setImageResource(R.drawable.icon_location_normal);
                rotateMapDirectionIndicator(0);
                mTigerMap.rotateZToDegree(0);
                break;
            case LOCATION_FOLLOWING:
                mLocationView.setImageResource(R.drawable.icon_location_navigation);
                rotateMapDirectionIndicator(0);
                mTigerMap.rotateZToDegree(0);
                break;
            case LOCATION_ROTATE:
                mLocationView.setImageResource(R.drawable.icon_location_rotation);
                break;
            default:
                break;
        }
        refreshDegree();
        updateMapDirectionIndicatorState(buttonState);
    }

    /**
     * Last azimuth in degrees; 365 lies outside the sensor's 0 to 360 range and marks no reading
     * yet, which refreshDegree treats as 0.
     */
    private float rotateZ = 365;
    private SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // Ignores changes under 2 degrees, e.g. from 100 a reading of 101.5 is dropped and 102
            // is taken, which limits redraws from jitter.
            if (Math.abs(rotateZ - event.values[0]) >= 2) {
                rotateZ = event.values[0];
                refreshDegree();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    };


    private void refreshDegree() {
        if (mTigerMap != null) {
            // The negated heading turns the marker against the device azimuth, e.g. azimuth 90
            // gives -90; in ROTATE the map and compass turn by the same amount.
            float rotateZ1 = rotateZ > 361 ? 0 : rotateZ;
            mTigerMap.rotateLocationZToDegree(-rotateZ1);
            if (mLocationButtonState == LOCATION_ROTATE) {
                mTigerMap.rotateZToDegree(-rotateZ1);
                rotateMapDirectionIndicator(-rotateZ1);
            }
        }
    }

    private void rotateMapDirectionIndicator(float angle) {
        // Rotates the compass image about the center of the v_compass drawable's minimum size,
        // e.g. a 48x48 drawable turns about (24,24); the drawable is loaded on each call only to
        // read that size.
        Drawable drawable = getResources().getDrawable(R.drawable.v_compass);
        int center_x = drawable.getMinimumWidth() / 2;
        int center_y = drawable.getMinimumHeight() / 2;
        Matrix matrix = new Matrix();
        matrix.setRotate(angle, center_x, center_y);
        mCompassImv.setImageMatrix(matrix);
    }

    private void updateMapDirectionIndicatorState(int locationButtonState) {
        // This local rotateZ is the map's rotation, not the sensor field. The compass shows in
        // ROTATE or when the map is turned more than 5 degrees either way, e.g. -6 shows it and 3
        // hides it; visibility is set only when it changes.
        float rotateZ = mTigerMap.getZRotation();
        int currentState = mCompassImv.getVisibility();
        if ((locationButtonState == MainActivity.LOCATION_ROTATE ||
                (Math.abs(rotateZ) > MIN_ROTATIONZ_ANGLE))) {
            if (currentState != View.VISIBLE) {
                mCompassImv.setVisibility(View.VISIBLE);
            }
        } else {
            if (currentState != View.GONE) {
                mCompassImv.setVisibility(View.GONE);
            }
        }
    }

    public void setMapViewPaddingBottom(int bottomHeight) {
        // Bottom padding is written into the Rect from getPadding, and the map is refreshed only
        // when the value differs, so repeated equal heights cost no redraw.
        Rect mapPadding = mTigerMap.getPadding();
        if (mapPadding.bottom != bottomHeight) {
            mapPadding.bottom = bottomHeight;
            mTigerMap.refreshMap();
        }
        // The location button sits 40 dp above the sheet; e.g. if dip2px gives 80 for 40 dp, a 200
        // px sheet puts its margin at 280 px.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLocationContainer.getLayoutParams();
        if (params.bottomMargin != bottomHeight + Utils.dip2px(this, 40)) {
            params.bottomMargin = bottomHeight + Utils.dip2px(this, 40);
            mLocationContainer.setLayoutParams(params);
        }
    }

    /**
     * Hides or shows the location button and the map's zoom controls together.
     */
    public void setMapComponentVisibility(boolean visible) {
        if (!visible) {
            mLocationContainer.setVisibility(View.GONE);
            mTigerMap.setZoomViewVisibility(View.GONE);
        } else {
            mLocationContainer.setVisibility(View.VISIBLE);
            mTigerMap.setZoomViewVisibility(View.VISIBLE);
        }
    }

    public interface MainActivityListener {
        void onAddLoctionBubbleOnMap(POI location);
    }

    /**
     * Returns null when there is no fix or the fix has a nonzero error code; otherwise the same
     * transformed coordinates that addLocationOnMap draws.
     */
    public Latlon getMyLocation() {
        AMapLocation myLocation = mMapLocationClient.getLastKnownLocation();
        if (myLocation == null || myLocation.getErrorCode() != 0) {
            return null;
        }
        return TigerMapSDK.latlonTransformReverse(new Latlon(myLocation.getLatitude(), myLocation.getLongitude()));
    }

    public void setMainActivityListener(MainActivityListener listener) {
        mMainActivityListener = listener;
    }

    @Override
    public boolean interceptBackPressed() {
        return false;
    }

}
