/*
 * Measures a path on the activity's shared map. Each tap or POI click adds a point, the polyline
 * named "measure_distance" is redrawn through all points, and one info window shows the running
 * distance at the newest point. pointList and latlons grow and shrink together. Each BubbleItem's
 * message stores the cumulative distance as a string, and addPoint and removeLastPoint parse it
 * back instead of re-summing. Map listeners are replaced in onActivityCreated and removed in
 * onDestroyView; clean() runs on back press and on the clear button.
 */
package cn.rensaza.map.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rensaza.BubbleItem;
import cn.rensaza.Icon;
import cn.rensaza.IconManager;
import cn.rensaza.ItemizedOverlayHelper;
import cn.rensaza.Latlon;
import cn.rensaza.PolylineShape;
import cn.rensaza.TKMapView;
import cn.rensaza.map.BaseView;
import cn.rensaza.map.R;
import cn.rensaza.map.util.InfoWindowHelper;
import cn.rensaza.map.util.Utils;
import cn.rensaza.support.TKEventSource;

import java.util.ArrayList;
import java.util.List;

public class MeasureFragment extends Fragment implements View.OnClickListener, BaseView<Object> {

    public static final String tag = "MeasureFragment";

    /**
     * Inflated lazily on first use and then reused for every info window.
     */
    private ViewGroup mInfoWindowView;
    private TextView mInfoWindowTxv;
    private TKMapView mTigerMap;
    private ImageView mBack;
    private Button mClear;
    private Button mRecall;
    /**
     * Parallel to latlons: entry i of each describes the same point.
     */
    private List<BubbleItem> pointList = new ArrayList<>();
    private List<Latlon> latlons = new ArrayList<>();
    /**
     * Cumulative distance to the last point; it is reset to 0 whenever the path becomes empty.
     */
    private double distance = 0;

    private ViewGroup getInfoWindowView() {
        if (this.mInfoWindowView == null) {
            this.mInfoWindowView = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.info_measure, null);
            this.mInfoWindowTxv = (TextView) this.mInfoWindowView.findViewById(R.id.name_txv);
        }
        return this.mInfoWindowView;
    }

    /**
     * Clears the measurement overlays and state on every back press; the return value is always
     * false.
     */
    @Override
    public boolean interceptBackPressed() {
        clean();
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(tag, "onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mvp_fragment_measure, container, false);

        // Taken from the activity rather than this fragment's layout, so the map and its listeners
        // are shared with other screens.
        mTigerMap = (TKMapView) getActivity().findViewById(R.id.map_view);

        mBack = (ImageView) view.findViewById(R.id.back_btn);
        mClear = (Button) view.findViewById(R.id.clear_btn);
        mRecall = (Button) view.findViewById(R.id.recall_btn);

        Log.e(tag, "onCreateView");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mBack.setOnClickListener(this);
        mClear.setOnClickListener(this);
        mRecall.setOnClickListener(this);

        // Removes every existing listener first, so while this fragment is active both a
        // touch-down and a POI click only add measurement points.
        mTigerMap.removeAllOnClickPOIListeners();
        mTigerMap.removeAllOnTouchListeners();
        mTigerMap.addOnClickPOIListener(new TKMapView.OnClickPOIListener() {
            @Override
            public void onClickPOIEvent(TKEventSource s, Latlon position, String poiName, Latlon poiPosition) {
                addPoint(position);
            }
        });

        mTigerMap.addOnTouchDownListener(new TKMapView.OnTouchListener() {
            @Override
            public void onTouchEvent(TKEventSource s, Latlon position) {
                addPoint(position);
            }
        });

        // Clears existing map content before measuring starts.
        mTigerMap.clearMap();

        Log.e(tag, "onActivityCreated");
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                getActivity().onBackPressed();
                break;
            case R.id.clear_btn:
                clean();
                break;
            case R.id.recall_btn:
                removeLastPoint();
                break;
        }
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
        // These calls remove every click-POI and touch listener on the shared map, not just the
        // ones added here.
        mTigerMap.removeAllOnClickPOIListeners();
        mTigerMap.removeAllOnTouchListeners();
        Log.e(tag, "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(tag, "onDestroy");
    }

    @Override
    public void setPresenter(Object presenter) {

    }

    /**
     * For example, tapping A, then B 300 away, then C 200 beyond B stores the messages "0.0",
     * "300.0" and "500.0". The method always returns true.
     */
    public boolean addPoint(Latlon aPosition) {

        Icon clickPointIcon = null;
        double pointDistance = 0;
        clickPointIcon = IconManager.getIcon(getResources(), R.drawable.icon_map_drive, 4);

        // 每个点的消息中保存从起点到该点的累计距离
        if (pointList.isEmpty()) {
            distance = 0;
        } else {
            BubbleItem previousPoint = pointList.get(pointList.size() - 1);
            pointDistance = Double.parseDouble(previousPoint.getMessage());
            double pDistance = Latlon.distanceBetween(previousPoint.getLatlon(), aPosition);
            distance = pDistance + pointDistance;
        }

        // String.valueOf(double) is used so Double.parseDouble can later read the total back
        // exactly.
        BubbleItem bubbleItem = new BubbleItem(aPosition, clickPointIcon, clickPointIcon, String.valueOf(distance));
        showInfoWindow(bubbleItem, distance);
        pointList.add(bubbleItem);
        latlons.add(aPosition);
        ItemizedOverlayHelper.drawSingleItemOverlay("measure_distance", mTigerMap, bubbleItem, 4);

        final String PolylineShapeName = "measure_distance";
        PolylineShape polylineShape = new PolylineShape(latlons, PolylineShapeName);

        // The old polyline is deleted by name first, then a new one is built from the whole
        // latlons list.
        mTigerMap.deleteShapeByName(PolylineShapeName);
        mTigerMap.addShape(polylineShape);

        mTigerMap.refreshMap();

        return true;
    }

    private void showInfoWindow(BubbleItem bubble, double distance) {
        // The single info window is moved to the given bubble, with the distance formatted by
        // Utils.distanceToString.
        String msgInfo = Utils.distanceToString(getActivity(), distance);

        ViewGroup wrapperView = getInfoWindowView();
        mInfoWindowTxv.setText(msgInfo);
        InfoWindowHelper.showInfoWindow(mTigerMap, bubble, wrapperView);
    }

    /**
     * Returns false when the list was already empty or becomes empty. Otherwise it returns true;
     * removing C from A, B, C restores distance 300 from B's message.
     */
    private boolean removeLastPoint() {
        if (pointList.isEmpty()) {
            return false;
        }
        pointList.remove(pointList.size() - 1);
        latlons.remove(latlons.size() - 1);
        // Removing the only point clears the window, line and markers instead of redrawing an
        // empty path.
        if (pointList.isEmpty()) {
            distance = 0;
            InfoWindowHelper.hideInfoWindow(mTigerMap);
            mTigerMap.deleteShapeByName("measure_distance");
            ItemizedOverlayHelper.deleteOverlayByName(mTigerMap, "measure_distance");
            return false;
        }

        BubbleItem previousPoint = pointList.get(pointList.size() - 1);
        distance = Double.parseDouble(previousPoint.getMessage());
        showInfoWindow(previousPoint, distance);

        ItemizedOverlayHelper.removeSingleOverlayItem(mTigerMap, "measure_distance", -1);
        final String PolylineShapeName = "measure_distance";
        PolylineShape polylineShape = new PolylineShape(latlons, PolylineShapeName);

        mTigerMap.deleteShapeByName(PolylineShapeName);
        mTigerMap.addShape(polylineShape);

        mTigerMap.refreshMap();

        return true;
    }

    /**
     * Clears the map objects and resets the state but keeps the listeners, so later taps start a
     * new path from 0.
     */
    private void clean() {
        mTigerMap.deleteShapeByName("measure_distance");
        ItemizedOverlayHelper.deleteOverlayByName(mTigerMap, "measure_distance");
        InfoWindowHelper.hideInfoWindow(mTigerMap);
        mTigerMap.refreshMap();
        distance = 0;
        pointList.clear();
        latlons.clear();
    }
}
