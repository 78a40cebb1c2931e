/*
 * Shows one route path from AMap's route search step by step. A ViewPager2 holds one page per
 * step, and the map shows the whole route with start and end markers, plus the selected step with
 * the camera eased onto it. The fragment's arguments carry the path, the initial step and both end
 * points; dataObserve posts the path and step index into the view model's LiveData, and the
 * observers do the drawing. Every step change, whether from a swipe, the arrow buttons or the
 * initial argument, goes through the selected LiveData, whose observer moves the pager and calls
 * easeStep. The map, symbol manager and layers belong to the hosting MainActivity and are cleared
 * in unregisterComponent.
 */
package cn.rensaza.map.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import cn.rensaza.map.AppExecutor;
import cn.rensaza.map.R;
import cn.rensaza.map.mapbox.AMapLocationEngineImpl;
import cn.rensaza.map.mvvm.AbsLifecycleFragment;
import cn.rensaza.map.mvvm.ViewModelFactory;
import cn.rensaza.map.ui.MainActivity;
import cn.rensaza.map.ui.adapter.RecyclerThrowableAdapter;
import cn.rensaza.map.ui.adapter.ViewHolder;
import cn.rensaza.map.ui.data.source.GeneralRepository;
import cn.rensaza.map.ui.viewmodel.WayDetailViewModel;
import cn.rensaza.map.util.AppUtils;
import cn.rensaza.map.util.MapUtils;
import cn.rensaza.map.util.SystemUtils;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.Path;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;

import java.util.ArrayList;
import java.util.List;

public class WayDetailFragment extends AbsLifecycleFragment<WayDetailViewModel> implements View.OnClickListener {

    private static final String TAG = WayDetailFragment.class.getSimpleName();

    /**
     * Its top padding gets the status bar height added in initView.
     */
    @BindView(R.id.pager_layout)
    LinearLayout mPagerLayout;
    @BindView(R.id.view_pager)
    ViewPager2 mViewPager;
    @BindView(R.id.last_step)
    ImageView mLastStepView;
    @BindView(R.id.next_step)
    ImageView mNextStepView;

    private StepAdapter mStepAdapter;

    /**
     * Taken from MainActivity, so it is the activity's manager, shared with any other code that
     * uses it.
     */
    private SymbolManager mSymbolManager;
    private MapboxMap mMapboxMap;
    private MainActivity mMainActivity;

    /**
     * Stores the four values under keys that dataObserve and the path observer read back. If a key
     * is renamed on only one side, getInt falls back to 0 and getParcelable to null.
     */
    public static WayDetailFragment newInstance(Path path, int selectedStepPosition, LatLng startLatLng, LatLng endLatLng) {
        WayDetailFragment fragment = new WayDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("path", path);
        bundle.putInt("selectedStepPosition", selectedStepPosition);
        bundle.putParcelable("startLatlng", startLatLng);
        bundle.putParcelable("endLatlng", endLatLng);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.fragment_way_detail;
    }

    @Override
    protected void registerComponent() {
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mMainActivity = (MainActivity) getActivity();
        mMapboxMap = mMainActivity.getMapboxMap();
        mSymbolManager = mMainActivity.getSymbolManager();
    }

    @Override
    protected void unregisterComponent() {
        // deleteAll removes every symbol the shared manager holds, not only the start and end
        // markers added in addPathOverlay.
        mSymbolManager.deleteAll();
        mMainActivity.hideWayStepLayer();
        mMainActivity.hideWayLayer();
    }

    @Override
    protected void initView() {
        // Adds the status bar height to the current top padding so the pager starts below the
        // status bar; each run of this line adds it again.
        mPagerLayout.setPadding(mPagerLayout.getPaddingLeft(), mPagerLayout.getPaddingTop() + SystemUtils.getStatusBarHeight(getContext()), mPagerLayout.getPaddingRight(), mPagerLayout.getPaddingBottom());
        mStepAdapter = new StepAdapter();
        mViewPager.setAdapter(mStepAdapter);
        // A swipe only posts the new index; the selected observer then runs setCurrentItem and
        // easeStep, the same route the arrow buttons take.
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // postValue delivers the value on the main thread later, not during this callback.
                mViewModel.getSelectedLiveData().postValue(position);
            }
        });
        mLastStepView.setOnClickListener(this);
        mNextStepView.setOnClickListener(this);
    }

    @Override
    protected void dataObserve() {
        // Both observers are registered before the initial values are posted at the end of this
        // method.
        mViewModel.getPathLiveData().observe(this, new Observer<Path>() {
            @Override
            public void onChanged(Path path) {
                mStepAdapter.update(path);
                // The start and end points come from the arguments, not from the path.
                addPathOverlay(path, getArguments().getParcelable("startLatlng"), getArguments().getParcelable("endLatlng"));
            }
        });
        mViewModel.getSelectedLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // This moves the pager for button clicks and the initial index; after a swipe the
                // pager is already on that page.
                mViewPager.setCurrentItem(integer);
                easeStep(integer);
            }
        });
        // The path is posted before the index. Both postValue calls queue to the main thread in
        // this order, so by the time the selected observer calls easeStep, the path observer has
        // run and getValue returns the path.
        mViewModel.getPathLiveData().postValue((Path) getArguments().getParcelable("path"));
        mViewModel.getSelectedLiveData().postValue(getArguments().getInt("selectedStepPosition"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.last_step:
                // stay within the step range so easeStep never looks up a missing step
                if (mViewPager.getCurrentItem() > 0) {
                    mViewModel.getSelectedLiveData().postValue(mViewPager.getCurrentItem() - 1);
                }
                break;
            case R.id.next_step:
                // Example: with 5 steps and the pager on index 4, 4 + 1 < 5 is false, so nothing
                // is posted on the last step.
                if (mViewPager.getCurrentItem() + 1 < mStepAdapter.getItemCount()) {
                    mViewModel.getSelectedLiveData().postValue(mViewPager.getCurrentItem() + 1);
                }
                break;
        }
    }

    @Override
    protected WayDetailViewModel createViewModel() {
        // The view model is scoped to this fragment and built through ViewModelFactory around
        // GeneralRepository.getInstance().
        return ViewModelProviders.of(this, ViewModelFactory.factory(GeneralRepository.getInstance())).get(WayDetailViewModel.class);
    }

    /**
     * run joins the polylines of every step into one point list, and handle draws that list as the
     * route and adds the start and end markers. A null path, or a path of any type other than the
     * three checked, gives an empty list.
     */
    private void addPathOverlay(Path path, LatLng startLatLng, LatLng endLatLng) {
        AppExecutor.execMain(new AppExecutor.Task<List<com.mapbox.geojson.Point>>() {
            @Override
            public List<com.mapbox.geojson.Point> run() {
                List<com.mapbox.geojson.Point> pointList = new ArrayList<>();
                if (path instanceof DrivePath) {
                    for (DriveStep step : ((DrivePath) path).getSteps()) {
                        for (LatLonPoint latLonPoint : step.getPolyline()) {
                            // gcj2wgs takes longitude then latitude, and its result is read as
                            // [longitude, latitude] for Point.fromLngLat; swapping either order
                            // would misplace every point.
                            double[] latlng = AMapLocationEngineImpl.gcj2wgs(latLonPoint.getLongitude(), latLonPoint.getLatitude());
                            com.mapbox.geojson.Point point = com.mapbox.geojson.Point.fromLngLat(latlng[0], latlng[1]);
                            // Skips any point whose coordinates are already in the list, not only
                            // a repeat of the previous one, so a vertex repeated across steps is
                            // kept once; the check scans the whole list for each vertex.
                            if (!pointList.contains(point)) pointList.add(point);
                        }
                    }
                } else if (path instanceof RidePath) {
                    for (RideStep step : ((RidePath) path).getSteps()) {
                        for (LatLonPoint latLonPoint : step.getPolyline()) {
                            double[] latlng = AMapLocationEngineImpl.gcj2wgs(latLonPoint.getLongitude(), latLonPoint.getLatitude());
                            com.mapbox.geojson.Point point = com.mapbox.geojson.Point.fromLngLat(latlng[0], latlng[1]);
                            if (!pointList.contains(point)) pointList.add(point);
                        }
                    }
                } else if (path instanceof WalkPath) {
                    for (WalkStep step : ((WalkPath) path).getSteps()) {
                        for (LatLonPoint latLonPoint : step.getPolyline()) {
                            double[] latlng = AMapLocationEngineImpl.gcj2wgs(latLonPoint.getLongitude(), latLonPoint.getLatitude());
                            com.mapbox.geojson.Point point = com.mapbox.geojson.Point.fromLngLat(latlng[0], latlng[1]);
                            if (!pointList.contains(point)) pointList.add(point);
                        }
                    }
                }
                return pointList;
            }

            @Override
            public void handle(List<com.mapbox.geojson.Point> result) {
                mMainActivity.updateWayLayer(false, result, null);
                // Marker icons are referenced by name, so images named startPoint and endPoint
                // must exist in the map style for the markers to appear.
                mSymbolManager.create(new SymbolOptions().withLatLng(startLatLng).withIconImage("startPoint"));
                mSymbolManager.create(new SymbolOptions().withLatLng(endLatLng).withIconImage("endPoint"));
            }
        });
    }

    /**
     * Reads the current path back from the view model and collects the points of the single step
     * at position, converted and de-duplicated the same way as in addPathOverlay. It then draws
     * them on the activity's step layer and eases the camera to fit them. getSteps().get(position)
     * throws IndexOutOfBoundsException for an index outside the path's steps.
     */
    private void easeStep(int position) {
        AppExecutor.execMain(new AppExecutor.Task<List<com.mapbox.geojson.Point>>() {
            @Override
            public List<com.mapbox.geojson.Point> run() {
                // A null value or an unhandled path type leaves the list empty.
                Path path = mViewModel.getPathLiveData().getValue();
                List<com.mapbox.geojson.Point> pointList = new ArrayList<>();
                if (path instanceof DrivePath) {
                    DriveStep driveStep = ((DrivePath) path).getSteps().get(position);
                    for (LatLonPoint latLonPoint : driveStep.getPolyline()) {
                        double[] latlng = AMapLocationEngineImpl.gcj2wgs(latLonPoint.getLongitude(), latLonPoint.getLatitude());
                        com.mapbox.geojson.Point point = com.mapbox.geojson.Point.fromLngLat(latlng[0], latlng[1]);
                        if (!pointList.contains(point)) pointList.add(point);
                    }
                } else if (path instanceof RidePath) {
                    RideStep rideStep = ((RidePath) path).getSteps().get(position);
                    for (LatLonPoint latLonPoint : rideStep.getPolyline()) {
                        double[] latlng = AMapLocationEngineImpl.gcj2wgs(latLonPoint.getLongitude(), latLonPoint.getLatitude());
                        com.mapbox.geojson.Point point = com.mapbox.geojson.Point.fromLngLat(latlng[0], latlng[1]);
                        if (!pointList.contains(point)) pointList.add(point);
                    }
                } else if (path instanceof WalkPath) {
                    WalkStep walkStep = ((WalkPath) path).getSteps().get(position);
                    for (LatLonPoint latLonPoint : walkStep.getPolyline()) {
                        double[] latlng = AMapLocationEngineImpl.gcj2wgs(latLonPoint.getLongitude(), latLonPoint.getLatitude());
                        com.mapbox.geojson.Point point = com.mapbox.geojson.Point.fromLngLat(latlng[0], latlng[1]);
                        if (!pointList.contains(point)) pointList.add(point);
                    }
                }
                return pointList;
            }

            @Override
            public void handle(List<com.mapbox.geojson.Point> result) {
                mMainActivity.updateWayStepLayer(result);
                // The padding is left, top, right, bottom in pixels, so the step is fitted with
                // 150 at each side and 600 above and below.
                mMapboxMap.easeCamera(CameraUpdateFactory.newLatLngBounds(MapUtils.bounds(result), 150, 600, 150, 600));
            }
        });
    }

    /**
     * The ViewPager2 adapter, with one page per step of the current path; the item count uses the
     * same path type checks as bind.
     */
    private class StepAdapter extends RecyclerThrowableAdapter {

        private Path data;

        /**
         * Replaces the path and redraws every page; the path observer calls this.
         */
        private void update(Path data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        protected void bind(ViewHolder holder, int position) {
            TextView instructionView = holder.itemView.findViewById(R.id.instruction);
            ImageView signalView = holder.itemView.findViewById(R.id.signal);
            // Each branch shows the step's action followed by the instruction text before it, or
            // the whole instruction when the action is empty or not contained in it. The icon
            // comes from AppUtils.getWalkActionID for all three path types.
            if (data instanceof WalkPath) {
                WalkStep walkStep = ((WalkPath) data).getSteps().get(position);
                if (!TextUtils.isEmpty(walkStep.getAction()) && walkStep.getInstruction().contains(walkStep.getAction())) {
                    // Shows the action, then the part of the instruction before the action's first
                    // occurrence. For example, instruction "go 200m turn left" with action "turn
                    // left" gives "turn left go 200m ".
                    instructionView.setText(String.format("%s %s", walkStep.getAction(), walkStep.getInstruction().substring(0, walkStep.getInstruction().indexOf(walkStep.getAction()))));
                } else {
                    instructionView.setText(String.format("%s", walkStep.getInstruction()));
                }
                signalView.setImageResource(AppUtils.getWalkActionID(walkStep.getAction()));
            } else if (data instanceof RidePath) {
                RideStep rideStep = ((RidePath) data).getSteps().get(position);
                if (!TextUtils.isEmpty(rideStep.getAction()) && rideStep.getInstruction().contains(rideStep.getAction())) {
                    // When the instruction starts with the action, for example "turn left onto the
                    // bridge" with action "turn left", indexOf is 0 and the text becomes just
                    // "turn left ", with the rest dropped.
                    instructionView.setText(String.format("%s %s", rideStep.getAction(), rideStep.getInstruction().substring(0, rideStep.getInstruction().indexOf(rideStep.getAction()))));
                } else {
                    instructionView.setText(String.format("%s", rideStep.getInstruction()));
                }
                signalView.setImageResource(AppUtils.getWalkActionID(rideStep.getAction()));
            } else if (data instanceof DrivePath) {
                DriveStep driveStep = ((DrivePath) data).getSteps().get(position);
                if (!TextUtils.isEmpty(driveStep.getAction()) && driveStep.getInstruction().contains(driveStep.getAction())) {
                    instructionView.setText(String.format("%s %s", driveStep.getAction(), driveStep.getInstruction().substring(0, driveStep.getInstruction().indexOf(driveStep.getAction()))));
                } else {
                    instructionView.setText(String.format("%s", driveStep.getInstruction()));
                }
                signalView.setImageResource(AppUtils.getWalkActionID(driveStep.getAction()));
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_way_detail, parent, false));
        }

        @Override
        public int getItemCount() {
            // Returns 0 for null or an unhandled path type, so the pager stays empty until the
            // path observer calls update.
            if (data == null)
                return 0;
            else if (data instanceof WalkPath) return ((WalkPath) data).getSteps().size();
            else if (data instanceof DrivePath) return ((DrivePath) data).getSteps().size();
            else if (data instanceof RidePath) return ((RidePath) data).getSteps().size();
            else return 0;
        }
    }

}
