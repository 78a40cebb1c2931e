/*
 * Shows the home map screen: it wires map gestures and bottom-bar buttons to open search, routing,
 * measuring and services screens, and lets the user switch base map, traffic and thematic layers.
 * The map view and bottom view belong to the activity, so this fragment only adds and removes its
 * own listeners and overlays on them. setupThemeLayer runs once, when the root view is first
 * inflated, and appends layers to the map. The layer-switch handlers depend on the order it
 * creates. The map and bottom view must be found before that call because it reads the map's
 * layers.
 */
package cn.rensaza.map.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rensaza.BubbleItem;
import cn.rensaza.CityUtil;
import cn.rensaza.Icon;
import cn.rensaza.IconManager;
import cn.rensaza.ItemizedOverlayHelper;
import cn.rensaza.Latlon;
import cn.rensaza.TKMapView;
import cn.rensaza.TigerMapSDK;
import cn.rensaza.XYFloat;
import cn.rensaza.map.Injection;
import cn.rensaza.map.MainActivity;
import cn.rensaza.map.MapLayer;
import cn.rensaza.map.R;
import cn.rensaza.map.RasterMapLayer;
import cn.rensaza.map.TKMapLayer;
import cn.rensaza.map.contract.HomeContract;
import cn.rensaza.map.data.DataQuery;
import cn.rensaza.map.data.POI;
import cn.rensaza.map.presenter.InputSearchPresenter;
import cn.rensaza.map.presenter.ServicesPresenter;
import cn.rensaza.map.presenter.TrafficHomePresenter;
import cn.rensaza.map.tile.SatelliteTileProvider;
import cn.rensaza.map.tile.TrafficTileProvider;
import cn.rensaza.map.util.ActivityUtils;
import cn.rensaza.map.widget.BottomView;
import cn.rensaza.support.TKEventSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the view of the home screen and as the click listener for every button in its own
 * layout.
 */
public class HomeFragment extends Fragment implements HomeContract.View, View.OnClickListener {
    public static final String tag = "HomeFragment";

    /**
     * The root is inflated once and reused when the fragment's view is recreated, so listeners,
     * layers and the dialog are set up only once.
     */
    private View mRoot;

    private View mSearchBar;
    private ImageView mMeasureBtn;
    private View mMapChange;
    private ImageView mTrafficChangeView;
    private ImageView mToSatellite;
    private ImageView mToVector;
    private TextView mThemeLayer;

    /**
     * Both views are looked up in the activity, not in this layout, so they outlive this
     * fragment's view.
     */
    private TKMapView mTigerMap;
    private BottomView mBottomView;

    /**
     * Set at the end of onActivityCreated. buildDataQuery reads it, so nearby search needs that
     * step to have run.
     */
    private MainActivity mMainActivity;

    /**
     * Built by setupThemeLayer and shown by the theme layer button. It stays null until the first
     * view inflation.
     */
    AlertDialog layerDialog;
    /**
     * Holds the thematic layers in the same order as the dialog items, so the dialog's item index
     * picks the matching layer.
     */
    List<MapLayer> mapLayerList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(tag, "onCreate");
    }

    @Override
    public void setPresenter(HomeContract.Presenter presenter) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRoot == null) {
            mRoot = inflater.inflate(R.layout.mvp_fragment_home, container, false);
            // The map lives in the activity layout. It must be assigned before setupThemeLayer,
            // which reads its layers.
            mTigerMap = (TKMapView) getActivity().findViewById(R.id.map_view);
            mBottomView = (BottomView) getActivity().findViewById(R.id.bottom_view);
            mMeasureBtn = (ImageView) mRoot.findViewById(R.id.measure_distance_btn);
            mSearchBar = mRoot.findViewById(R.id.search_bar);
            mMeasureBtn.setOnClickListener(this);
            mSearchBar.setOnClickListener(this);
            mMapChange = mRoot.findViewById(R.id.map_change);
            mRoot.findViewById(R.id.map_change_btn).setOnClickListener(this);
            mRoot.findViewById(R.id.zwfw_btn).setOnClickListener(this);
            mTrafficChangeView = (ImageView) mRoot.findViewById(R.id.map_change_traffic);
            mTrafficChangeView.setOnClickListener(this);
            mToSatellite = (AppCompatImageView) mRoot.findViewById(R.id.switch_satellite_view);
            mToVector = (AppCompatImageView) mRoot.findViewById(R.id.switch_vector_view);
            mThemeLayer = (TextView) mRoot.findViewById(R.id.theme_layer);

            mToSatellite.setOnClickListener(this);
            mToVector.setOnClickListener(this);

            // Runs only inside the first-inflation branch, so the extra layers are not appended to
            // the map a second time.
            setupThemeLayer();
            mThemeLayer.setOnClickListener(this);
        }
        // A reused root may still be attached to the container it had before. Android throws if a
        // view that has a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) mRoot.getParent();
        if (parent != null){
            parent.removeView(mRoot);
        }

        Log.e(tag, "onCreateView");
        return mRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Nearby search opens input search with a circle query around the user's location or the
        // map centre, built by buildDataQuery.
        mBottomView.setNearbySearchListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputSearchFragment fragment = new InputSearchFragment();
                InputSearchPresenter presenter = new InputSearchPresenter(
                        Injection.provideRepository(getActivity()), fragment,
                        Injection.provideSchedulerProvider()
                );
                fragment.setData(buildDataQuery(), 0);

                ActivityUtils.addFragmentToActivityStack(getFragmentManager(),
                        fragment, R.id.fragment_body, "input_search");
            }
        });

        mBottomView.setRouteListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrafficHomeFragment fragment = new TrafficHomeFragment();
                fragment.setPresenter(new TrafficHomePresenter(
                        Injection.provideRepository(getActivity()), fragment,
                        Injection.provideSchedulerProvider()
                ));
                ActivityUtils.addFragmentToActivityStack(getFragmentManager(),
                        fragment, R.id.fragment_body, "traffic_home");
            }
        });



        // Existing listeners are cleared before adding new ones, so a recreated view does not
        // stack duplicate handlers on the shared map.
        mTigerMap.removeAllOnClickPOIListeners();
        mTigerMap.addOnClickPOIListener(new TKMapView.OnClickPOIListener() {
            @Override
            public void onClickPOIEvent(TKEventSource event, final Latlon latlon, final String poiName, Latlon arg2) {

                // Tapping a labelled point drops the selection bubble with the point's own name
                // and switches the bottom bar to its selected-point state.
                selected(latlon, poiName);

                mBottomView.setView("select_point");
            }
        });

        // Any touch on the map hides the map-type switcher that map_change_btn opened.
        mTigerMap.removeAllOnTouchListeners();
        mTigerMap.addOnTouchListener(new TKMapView.OnTouchListener() {
            @Override
            public void onTouchEvent(TKEventSource event, final Latlon latlon) {
                mMapChange.setVisibility(View.GONE);
            }
        });

        mTigerMap.removeAllOnLongClickListeners();
        mTigerMap.addOnLongClickListener(new TKMapView.OnLongClickListener() {

            @Override
            public void onLongClick(TKEventSource event, final Latlon latlon) {
                // The handler's work is posted with runOnUiThread, so the name lookup, overlay
                // drawing and bottom-bar change run on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String poiName = mTigerMap.getPOIName(latlon);

                        // A long press marks an arbitrary spot, so the nearest known name gets a
                        // suffix instead of being used as the spot's own name.
                        selected(latlon, poiName + "附近");
                        mBottomView.setView("select_point");
                    }
                });
            }
        });

        // The bottom bar starts in its normal state each time the activity is created with this
        // fragment.
        mBottomView.setView("normal");

        mMainActivity = (MainActivity) getActivity();
        Log.e(tag, "activity created");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(tag, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(tag, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(tag, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(tag, "onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(tag, "onDestroyView");

        // The map and bottom view outlive this view, so its overlays, bottom-bar state and the
        // three listener kinds added in onActivityCreated are removed here.
        mTigerMap.clearMap();
        mBottomView.setView("null");
        mTigerMap.removeAllOnClickPOIListeners();
        mTigerMap.removeAllOnTouchListeners();
        mTigerMap.removeAllOnLongClickListeners();
    }

    @Override
    public void onDestroy() {
        Log.e(tag, "onDestroy");
        super.onDestroy();
    }

    /*
    ==============================================================================
    Click listeners
    ==============================================================================
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.measure_distance_btn:
                ActivityUtils.addFragmentToActivityStack(getFragmentManager(),
                        new MeasureFragment(), R.id.fragment_body,
                        "measure_distance");
                break;
            case R.id.search_bar:
                InputSearchFragment fragment = new InputSearchFragment();
                InputSearchPresenter presenter = new InputSearchPresenter(
                        Injection.provideRepository(getActivity()), fragment,
                        Injection.provideSchedulerProvider()
                );
                fragment.setData(buildRectDataQuery(), 0);

                ActivityUtils.addFragmentToActivityStack(getFragmentManager(),
                        fragment, R.id.fragment_body, "input_search");
                break;

            case R.id.map_change_btn:
                // Toggles the switcher panel. The map touch listener also hides it.
                mMapChange.setVisibility(mMapChange.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.map_change_traffic:
                List<MapLayer> layers0 = mTigerMap.getMapLayers();
                // The cast expects the traffic raster at index 2. setupThemeLayer puts the
                // satellite raster at index 0 and appends traffic after the existing layers, so
                // traffic lands at index 2 only when the map held exactly one layer before.
                RasterMapLayer layer = (RasterMapLayer) layers0.get(2);
                layer.visible = !layer.visible;
                // The changed list is pushed back and the map redrawn, and the button's selected
                // state then mirrors the new visibility.
                mTigerMap.setMayLayers(layers0);
                mTigerMap.refreshMap();
                mTrafficChangeView.setSelected(layer.visible);
                break;
            case R.id.switch_satellite_view:
                List<MapLayer> layers = mTigerMap.getMapLayers();
                // Satellite mode relies on the order from setupThemeLayer: index 1 is the base
                // TKMapLayer, whose view is renamed, and index 0 is the satellite raster, which is
                // shown.
                TKMapLayer tkMapLayer = (TKMapLayer) layers.get(1);
                tkMapLayer.setViewName("satellite");
                RasterMapLayer rasterLayer = (RasterMapLayer) layers.get(0);
                rasterLayer.visible = true;
                mTigerMap.setMayLayers(layers);
                // The map option is fetched from settings each time and only its zoom bounds are
                // replaced, 8 to 18 for satellite, before being handed to the SDK.
                cn.rensaza.MapOption mapOption = cn.rensaza.map.util.Settings.getInstance(getActivity()).getMapOption(getActivity());
                mapOption.zoomLowerBound = 8;
                mapOption.zoomUpperBound = 18;
                cn.rensaza.TigerMapSDK.setMapOption(mapOption);
                mTigerMap.refreshMap();

                mToSatellite.setImageResource(R.drawable.maplayer_manager_sate_hl);
                mToVector.setImageResource(R.drawable.maplayer_manager_2d);
                break;
            case R.id.switch_vector_view:
                // Vector mode undoes the satellite switch: the base view becomes "vector", the
                // satellite raster is hidden and the zoom range widens to 4 to 19.
                List<MapLayer> layers1 = mTigerMap.getMapLayers();
                TKMapLayer tkMapLayer1 = (TKMapLayer) layers1.get(1);
                tkMapLayer1.setViewName("vector");
                RasterMapLayer rasterLayer1 = (RasterMapLayer) layers1.get(0);
                rasterLayer1.visible = false;
                mTigerMap.setMayLayers(layers1);
                cn.rensaza.MapOption mapOption1 = cn.rensaza.map.util.Settings.getInstance(getActivity()).getMapOption(getActivity());
                mapOption1.zoomLowerBound = 4;
                mapOption1.zoomUpperBound = 19;
                cn.rensaza.TigerMapSDK.setMapOption(mapOption1);
                mTigerMap.refreshMap();

                mToSatellite.setImageResource(R.drawable.maplayer_manager_sate);
                mToVector.setImageResource(R.drawable.maplayer_manager_2d_hl);
                break;
            case R.id.theme_layer:
                // The dialog is shown before its window height is set. The height is a pixel size
                // read from a dimension resource.
                layerDialog.show();
                Window window = layerDialog.getWindow();
                WindowManager.LayoutParams params = window.getAttributes();
                int height = this.getResources().getDimensionPixelSize(R.dimen.dialog_layer_height);
                params.height = height;
                window.setAttributes(params);
                break;

            case R.id.zwfw_btn:
                ServicesFragment events = new ServicesFragment();
                Latlon testLatlon1;
                Latlon testLatlon2;
                Latlon testLatlon3;
                Latlon testLatlon4;
                // Projects the four screen corners in the order (0,h), (w,h), (w,0), (0,0) to
                // coordinates, where w and h are the map's width and height.
                testLatlon1 = mTigerMap.screenXYToLatlon(new XYFloat(0,
                        mTigerMap.getHeight()));

                testLatlon2 = mTigerMap.screenXYToLatlon(new XYFloat(mTigerMap.getWidth(),
                        mTigerMap.getHeight()));
                testLatlon3 = mTigerMap.screenXYToLatlon(new XYFloat(mTigerMap.getWidth(),
                        0));
                testLatlon4 = mTigerMap.screenXYToLatlon(new XYFloat(0,
                        0));

                // Builds a polygon text with lon and lat joined by '+' and points separated by
                // commas. The first corner is repeated at the end to close the ring, giving five
                // points.
                String wktRange = "POLYGON(("
                        + testLatlon1.lon + "+" + testLatlon1.lat + ","
                        + testLatlon2.lon + "+" + testLatlon2.lat + ","
                        + testLatlon3.lon + "+" + testLatlon3.lat + ","
                        + testLatlon4.lon + "+" + testLatlon4.lat + "," +
                        testLatlon1.lon + "+" + testLatlon1.lat + "))";

                // The city name comes from the city id at the map centre and is passed with the
                // polygon to the services screen.
                String cityName = CityUtil.getCityName(mTigerMap.getCenterCityId());
                events.setData(cityName, wktRange);
                events.setPresenter(new ServicesPresenter(
                                Injection.provideRepository(getActivity()), events,
                                Injection.provideSchedulerProvider()
                        )
                );


                ActivityUtils.addFragmentToActivityStack(getFragmentManager(), events,
                        R.id.fragment_body, "input_search");
                break;
        }
    }

    private void setupThemeLayer() {
        // The satellite raster is inserted at the front so it draws below the others and starts
        // hidden. The traffic raster is appended after the existing layers, also hidden.
        List<MapLayer> layerList = mTigerMap.getMapLayers();
        SatelliteTileProvider tileProvider = new SatelliteTileProvider(SatelliteTileProvider.IMAGE_URL_FORMAT_0718);
        RasterMapLayer rasterMapLayer = new RasterMapLayer("satellite", tileProvider);
        rasterMapLayer.visible = false;
        layerList.add(0, rasterMapLayer);

        TrafficTileProvider trafficTileProvider = new TrafficTileProvider();
        RasterMapLayer trafficMapLayer = new RasterMapLayer("traffic", trafficTileProvider);
        trafficMapLayer.visible = false;
        layerList.add(trafficMapLayer);
        int[] arrays = TigerMapSDK.getMidArray();
        List<String> namesList = new ArrayList<>();
        // A map id of 0, or an id with no view names, adds nothing. Each view name of the other
        // ids adds one hidden layer and one dialog entry.
        for (int mid : arrays) {
            if (mid == 0) {
                continue;
            }
            String[] vNames = TigerMapSDK.getViewNamesByMid(mid);

            if (vNames == null) {
                continue;
            }
            HashMap<Integer, String> mapDNames = TigerMapSDK.getMapNames();
            for (String vName : vNames) {
                // The display name depends only on the map id, so an id with several view names
                // gives several dialog entries with the same label.
                String dName = TigerMapSDK.getDisplayNameByMid(mid);
                TKMapLayer tkMapLayer = new TKMapLayer(dName, mapDNames.get(mid), vName, mid);
                namesList.add(dName);
                tkMapLayer.visible = false;
                // The layer goes into both mapLayerList and the map's list at the same step. This
                // keeps dialog item i paired with mapLayerList element i.
                mapLayerList.add(tkMapLayer);
                layerList.add(tkMapLayer);
            }
        }
        mTigerMap.setMayLayers(layerList);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        DialogInterface.OnMultiChoiceClickListener listener = new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                List<MapLayer> layers = mTigerMap.getMapLayers();
                MapLayer mapLayer = mapLayerList.get(which);
                for (MapLayer layer : layers) {
                    if (layer.equals(mapLayer)) {
                        layer.visible = isChecked;
                    }
                }
                // The list is pushed back to the map, but this handler does not call refreshMap.
                mTigerMap.setMayLayers(layers);

            }
        };
        // Passing null for the checked states starts every item unchecked, which matches the
        // layers being created hidden.
        builder.setMultiChoiceItems(namesList.toArray(new String[0]),
                null, listener);
        layerDialog = builder.create();

    }

    @Override
    public boolean interceptBackPressed() {
        // A bottom-bar type other than 0 means a state such as the selected point is showing. Back
        // then returns the bar to normal, removes the "select_point" overlay and consumes the
        // press. Otherwise it returns false so the caller handles back.
        if (mBottomView.getType() != 0) {
            mBottomView.setView("normal");

            // 删除选点
            ItemizedOverlayHelper.deleteOverlayByName(mTigerMap, "select_point");


            return true;
        } else {
            return false;
        }
    }

    /**
     * Wraps the point in a POI with source type 12 and attaches it to the bubble, so whoever reads
     * the bubble gets the point and name. It then draws it as the single "select_point" overlay
     * and redraws the map.
     */
    private void selected(Latlon latlon, String poiName) {
        POI poi = new POI();
        poi.latlon = latlon;
        poi.name = poiName;
        poi.sourceType = 12;

        // 图标
        Icon simpleIcon = IconManager.getIcon(getResources(),
                R.drawable.icon_bubble_focused, 5);
        BubbleItem bubbleItem = new BubbleItem(latlon, simpleIcon,
                simpleIcon, poiName);
        bubbleItem.associatedObject = poi;

        // draw single item overlay
        ItemizedOverlayHelper.drawSingleItemOverlay("select_point", mTigerMap,
                bubbleItem, 0);
        mTigerMap.refreshMap();
    }

    /**
     * Builds a search limited to the visible screen. The centre POI uses source type 2 and is
     * labelled with the screen-capture string, and the city is resolved from the map centre.
     */
    public DataQuery buildRectDataQuery() {
        DataQuery query = new DataQuery();
        POI mapCenter = new POI();
        mapCenter.name = getString(R.string.screen_cap);
        mapCenter.sourceType = 2;
        mapCenter.latlon = mTigerMap.getCenterPosition();

        query.poi = mapCenter;
        query.atWhere = getString(R.string.screen_cap);
        // The two points are opposite screen corners, (0,h) and (w,0), so together they span the
        // whole visible rectangle.
        Latlon leftTopLatlon = mTigerMap.screenXYToLatlon(new XYFloat(0, mTigerMap.getHeight()));
        Latlon rightBottonLatlon = mTigerMap.screenXYToLatlon(new XYFloat(mTigerMap.getWidth(), 0));
        // The zoom level is truncated by the int cast, so 12.7 becomes 12 for both the geo
        // arguments and the area rect.
        query.setGeoArgs(leftTopLatlon, rightBottonLatlon, (int) mTigerMap.getZoomLevel());
        query.setAreaRect(leftTopLatlon, rightBottonLatlon, (int) mTigerMap.getZoomLevel());
        query.city = CityUtil.getCityNameByLatlon(mTigerMap.getCenterPosition());
        query.nearby = false;

        return query;
    }

    /**
     * Builds a nearby query with a circle of radius 5000 around the user's location when one is
     * known. Otherwise it uses the map centre. The centre point has source type 1 for my location
     * and 2 for map centre.
     */
    public DataQuery buildDataQuery() {
        DataQuery query = new DataQuery();

        Latlon positionType = null;

        // 检查是否实现我的位置
        if (mMainActivity.getMyLocation() != null) {
            positionType = mMainActivity.getMyLocation();
        }

        if (positionType != null) {
            POI myLoc = new POI();
            myLoc.name = getString(R.string.my_location);
            myLoc.latlon = positionType;
            myLoc.sourceType = 1;

            query.setAreaCircle(myLoc, 5000);
            query.atWhere = getString(R.string.my_location);
            query.nearby = true;
        } else {
            // get map center
            Latlon latlon = mTigerMap
                    .getCenterPosition();
            POI mapCenter = new POI();
            mapCenter.name = getString(R.string.map_center);
            mapCenter.latlon = latlon;
            mapCenter.sourceType = 2;
            query.setAreaCircle(mapCenter, 5000);
            query.atWhere = getString(R.string.map_center);
            query.nearby = true;
        }

        return query;
    }

}
