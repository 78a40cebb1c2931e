/*
 * Lets the user measure distances on the shared map. Each map tap appends a vertex to one
 * polyline, which is drawn as orange circles and a blue line from a dedicated GeoJSON source, and
 * passes the newest segment's length to an info window. registerComponent() borrows the map and
 * map view from the hosting MainActivity and adds the source, layers and listeners;
 * unregisterComponent() removes them again, so the two must be called as a pair. The tap listener
 * and the undo and clear buttons all edit mFeatureCollection and mLineString, then push the
 * collection back into the source with setGeoJson, which is what makes the edits appear.
 */
package cn.rensaza.map.ui.fragment;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import cn.rensaza.map.R;
import cn.rensaza.map.mapbox.OpenInfoWindow;
import cn.rensaza.map.mvvm.AbsLifecycleFragment;
import cn.rensaza.map.mvvm.ViewModelFactory;
import cn.rensaza.map.ui.MainActivity;
import cn.rensaza.map.ui.data.source.GeneralRepository;
import cn.rensaza.map.ui.viewmodel.MeasureViewModel;
import cn.rensaza.map.util.SystemUtils;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.util.ArrayList;
import java.util.List;

import static com.mapbox.mapboxsdk.style.layers.Property.LINE_CAP_ROUND;
import static com.mapbox.mapboxsdk.style.layers.Property.LINE_JOIN_ROUND;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.circleColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.circleRadius;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineCap;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineColor;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineJoin;
import static com.mapbox.mapboxsdk.style.layers.PropertyFactory.lineWidth;

public class MeasureFragment extends AbsLifecycleFragment<MeasureViewModel> {
    private static final String TAG = MeasureFragment.class.getSimpleName();

    /**
     * These view fields are package-private because MeasureFragment_ViewBinding, in the same
     * package, assigns them directly.
     */
    @BindView(R.id.exit)
    ImageView mExitView;
    @BindView(R.id.undo)
    ImageView mUndoView;
    @BindView(R.id.clear)
    ImageView mClearView;

    private MapView mMapView;
    private MapboxMap mMapboxMap;
    private OpenInfoWindow mInfoWindow;
    /**
     * Both layers name this source by its id "measure_features", so the three ids must stay in
     * step.
     */
    private GeoJsonSource mMeasureFeatures;
    private CircleLayer mPointLayer;
    private LineLayer mLineLayer;
    /**
     * Holds the vertex Point features followed by one feature wrapping mLineString; the tap
     * handler relies on the line feature being the last element.
     */
    private FeatureCollection mFeatureCollection;
    /**
     * The ordered vertices of the current measurement; its coordinates list is edited in place and
     * redrawn through the collection.
     */
    private LineString mLineString;

    public static MeasureFragment newInstance() {
        return new MeasureFragment();
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.fragment_measure;
    }

    @Override
    protected MeasureViewModel createViewModel() {
        return ViewModelProviders.of(this, ViewModelFactory.factory(GeneralRepository.getInstance())).get(MeasureViewModel.class);
    }

    @Override
    protected void registerComponent() {
        // The cast means only MainActivity can host this fragment. getStyle() is used without a
        // null check, so the map's style must already be loaded when this runs.
        MainActivity activity = (MainActivity) getActivity();
        mMapView = activity.getMapView();
        mMapboxMap = activity.getMapboxMap();
        mInfoWindow = new OpenInfoWindow(mMapView, R.layout.view_info_window, mMapboxMap);
        mMapboxMap.addOnCameraMoveListener(mOnCameraMoveListener);
        mMapboxMap.addOnMapClickListener(mOnMapClickListener);

        mFeatureCollection = FeatureCollection.fromFeatures(new ArrayList<>());
        mLineString = LineString.fromLngLats(new ArrayList<>());

        mMeasureFeatures = new GeoJsonSource("measure_features", mFeatureCollection);
        mPointLayer = new CircleLayer("measure_points", "measure_features");
        mPointLayer.setProperties(circleRadius(5f), circleColor(Color.parseColor("#FF9800")));
        mLineLayer = new LineLayer("measure_lines", "measure_features");
        mLineLayer.setProperties(lineCap(LINE_CAP_ROUND), lineJoin(LINE_JOIN_ROUND),
                lineColor(Color.parseColor("#4285F4")), lineWidth(2.5f));
        Style style = mMapboxMap.getStyle();
        style.addSource(mMeasureFeatures);
        // The line layer is added before the circle layer, so the circles are drawn on top of the
        // line.
        style.addLayer(mLineLayer);
        style.addLayer(mPointLayer);
    }

    @Override
    protected void unregisterComponent() {
        // Teardown mirrors registerComponent(). The layers are removed before their shared source,
        // since Mapbox will not remove a source that layers still use.
        mInfoWindow.reset();
        mInfoWindow.closeInfoWindow();
        mMapboxMap.removeOnCameraMoveListener(mOnCameraMoveListener);
        mMapboxMap.removeOnMapClickListener(mOnMapClickListener);
        mMapboxMap.getStyle().removeLayer(mPointLayer);
        mMapboxMap.getStyle().removeLayer(mLineLayer);
        mMapboxMap.getStyle().removeSource(mMeasureFeatures);
    }

    @Override
    protected void initView() {
        // Adds the status-bar height to the top padding so the tool buttons are not drawn under
        // the status bar.
        mRootView.setPadding(mRootView.getPaddingLeft(), mRootView.getPaddingTop() + SystemUtils.getStatusBarHeight(getContext()),
                mRootView.getPaddingRight(), mRootView.getPaddingBottom());
        mExitView.setOnClickListener(view -> {
            getActivity().onBackPressed();
        });
        mClearView.setOnClickListener(view -> {
            // Empties the vertices and all features, pushes the empty collection to the map and
            // hides the info window; the next tap starts a new measurement.
            mLineString.coordinates().clear();
            List<Feature> features = mFeatureCollection.features();
            if (features != null) {
                features.clear();
            }
            mMeasureFeatures.setGeoJson(mFeatureCollection);
            mInfoWindow.reset();
            mInfoWindow.closeInfoWindow();
        });
        mUndoView.setOnClickListener(view -> {
            // Removes the newest vertex. Before the removal it records the previous vertex as the
            // new anchor and the length of the segment being dropped. For example, with vertices
            // A, B and C it anchors at B and passes minus the length of BC to update(). With a
            // single vertex there is no segment, so position stays null and update() is skipped.
            if (mLineString.coordinates().size() > 0) {
                List<Point> points = mLineString.coordinates();
                LatLng position = null;
                double distance = 0;
                if (points.size() > 1) {
                    Point startPoint = points.get(points.size() - 2);
                    position = new LatLng(startPoint.latitude(), startPoint.longitude());
                    Point endPoint = points.get(points.size() - 1);
                    distance = measure(startPoint.latitude(), startPoint.longitude(), endPoint.latitude(), endPoint.longitude());
                }
                mLineString.coordinates().remove(mLineString.coordinates().size() - 1);
                List<Feature> features = mFeatureCollection.features();
                if (features != null) {
                    // The collection is rebuilt rather than trimmed. Only a lone remaining vertex
                    // gets a circle, and the line feature is appended last again.
                    features.clear();
                    if (mLineString.coordinates().size() == 1) {
                        features.add(Feature.fromGeometry(mLineString.coordinates().get(0)));
                    }
                    features.add(Feature.fromGeometry(mLineString));
                    mMeasureFeatures.setGeoJson(mFeatureCollection);
                    if (position != null) {
                        mInfoWindow.update(position, -distance);
                    }
                    if (mLineString.coordinates().size() == 0) {
                        mInfoWindow.closeInfoWindow();
                    }
                }
            }
        });
    }

    @Override
    protected void dataObserve() {

    }

    /**
     * Calls update() on each camera move so the info window is refreshed as the map pans or zooms.
     */
    private MapboxMap.OnCameraMoveListener mOnCameraMoveListener = new MapboxMap.OnCameraMoveListener() {
        @Override
        public void onCameraMove() {
            mInfoWindow.update();
        }
    };

    private MapboxMap.OnMapClickListener mOnMapClickListener = new MapboxMap.OnMapClickListener() {
        @Override
        public boolean onMapClick(@NonNull LatLng point) {
            // Appends one vertex per tap. If more than one feature exists, the trailing line
            // feature is removed, the new Point is added, the coordinate is appended to
            // mLineString and the line feature is re-added at the end. For example, after taps A
            // and B the features are [A, line] and then [A, B, line].
            List<Feature> features = mFeatureCollection.features();
            if (features != null) {
                if (features.size() > 1) {
                    features.remove(features.size() - 1);
                }
                features.add(Feature.fromGeometry(Point.fromLngLat(point.getLongitude(), point.getLatitude())));
                mLineString.coordinates().add(Point.fromLngLat(point.getLongitude(), point.getLatitude()));
                features.add(Feature.fromGeometry(mLineString));
                mMeasureFeatures.setGeoJson(mFeatureCollection);
                // The first tap opens the info window at the tapped point. Later taps pass the
                // distance from the previous vertex to the new one.
                if (!mInfoWindow.isVisible()) {
                    mInfoWindow.openInfoWindow(mMapView, point, 0, 0);
                } else {
                    List<Point> points = mLineString.coordinates();
                    double distance = 0;
                    if (points.size() > 1) {
                        Point startPoint = points.get(points.size() - 2);
                        Point endPoint = points.get(points.size() - 1);
                        distance += measure(startPoint.latitude(), startPoint.longitude(), endPoint.latitude(), endPoint.longitude());
                    }
                    mInfoWindow.update(point, distance);
                }
            }
            // Returning true marks the click as consumed by this listener.
            return true;
        }
    };

    /**
     * 计算两点之间的距离（米）
     */
    private double measure(double lat1, double lon1, double lat2, double lon2) {
        // Uses the spherical law of cosines: this sum is the cosine of the central angle between
        // the points. It is clamped to [-1, 1] because rounding can push it slightly outside that
        // range, and acos would then return NaN, for example for two identical points.
        double theta = lon1 - lon2;
        double dist = Math.sin(toRadians(lat1)) * Math.sin(toRadians(lat2))
                + Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) * Math.cos(toRadians(theta));
        dist = Math.acos(Math.min(1.0, Math.max(-1.0, dist)));
        dist = toDegrees(dist);
        // Turns degrees of arc into meters using 60 nautical miles per degree, 1.1515 statute
        // miles per nautical mile and 1609.344 meters per mile, so one degree is about 111,190
        // meters.
        return dist * 60 * 1.1515 * 1609.344;
    }

    private double toRadians(double deg) {
        return (deg / 180.0 * Math.PI);
    }

    private double toDegrees(double rad) {
        return (rad * 180.0 / Math.PI);
    }
}
