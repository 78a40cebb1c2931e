package cn.rensaza.map.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import cn.rensaza.map.R;
import cn.rensaza.map.ui.data.dto.Feature;
import cn.rensaza.map.ui.data.dto.ZwfwFeature;
import cn.rensaza.map.ui.fragment.FeatureListFragment;
import cn.rensaza.map.ui.fragment.MapFeatureFragment;
import cn.rensaza.map.ui.fragment.SearchFragment;
import cn.rensaza.map.ui.viewmodel.FeatureListViewModel;
import cn.rensaza.map.ui.viewmodel.SearchViewModel;
import cn.rensaza.map.widget.behavior.BottomSheetBehaviorGoogleMapsLike;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search, result list, feature sheet and home map tap, from MainActivity against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreensTest {

    private MainActivity activity;

    private void start(double lat, double lng) throws Exception {
        StandIn.host();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.getMapboxMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 11));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private Fragment screen() {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_body);
    }

    private RecyclerView list(int id) {
        return screen().getView().findViewById(id);
    }

    private int rows(int id) {
        RecyclerView.Adapter<?> adapter = list(id).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void clickRow(int id, int position) {
        RecyclerView recycler = list(id);
        recycler.scrollToPosition(position);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        recycler.layout(0, 0, 1080, recycler.getMeasuredHeight());
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private SearchFragment openSearch() throws Exception {
        activity.findViewById(R.id.title).performClick();
        SearchFragment search = (SearchFragment) screen();
        SearchViewModel model = model(search, SearchViewModel.class);
        settle(() -> model.getAreaCode() != null);
        return search;
    }

    /** The screen's own view model (already in its store). */
    private static <T extends ViewModel> T model(Fragment fragment, Class<T> type) {
        return new ViewModelProvider(fragment.getViewModelStore(), new ViewModelProvider.NewInstanceFactory()).get(type);
    }

    private void tap(LatLng point) {
        PointF p = activity.getMapboxMap().getProjection().toScreenLocation(point);
        long t = SystemClock.uptimeMillis();
        activity.getMapView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        activity.getMapView().dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    @Test
    public void keywordTipsThenPagedResultListWithDistances() throws Exception {
        start(30.25, 120.16);
        openSearch();
        ((EditText) activity.findViewById(R.id.search_edit)).setText("路");
        settle(() -> rows(R.id.tip_recycler) == 11);   // ten tips and the "more" row
        activity.findViewById(R.id.search_go).performClick();
        assertTrue(screen() instanceof FeatureListFragment);
        settle(() -> rows(R.id.feature_recycler) == 11);   // a full page and the footer
        clickRow(R.id.feature_recycler, 0);
        idle();
        assertTrue(screen() instanceof MapFeatureFragment);
        activity.getSupportFragmentManager().popBackStack();
        FeatureListViewModel model = model(screen(), FeatureListViewModel.class);
        RecyclerView recycler = list(R.id.feature_recycler);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1800);
        TextView distance = recycler.getChildAt(0).findViewById(R.id.feature_distance);
        assertTrue(distance.getText().toString().matches("[0-9.]+(km|m)"));
        recycler.scrollToPosition(10);
        recycler.layout(0, 0, 1080, 1800);
        settle(() -> model.getMapSearch().page == 2 && recycler.getAdapter().getItemCount() == 11);
    }
}
