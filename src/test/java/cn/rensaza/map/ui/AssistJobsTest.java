/*
 * Drives MainActivity's home screen through the assistant panel and the screens it opens. These
 * cover changing city, favourites from a tapped map feature and from search results, and distance
 * measurement with undo and clear. They also cover the about page, location settings with the
 * version check, and the news line's web page. Each test gets a fresh activity from start, with
 * location permissions granted and the package's versionName set. The helpers idle the main looper
 * after each click, so fragment changes are done before the next lookup in the top fragment.
 */
package cn.rensaza.map.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.rensaza.map.R;
import cn.rensaza.map.ui.fragment.AboutFragment;
import cn.rensaza.map.ui.fragment.AssistFragment;
import cn.rensaza.map.ui.fragment.FavoriteFragment;
import cn.rensaza.map.ui.fragment.HomeFragment;
import cn.rensaza.map.ui.fragment.MapFeatureFragment;
import cn.rensaza.map.ui.fragment.MeasureFragment;
import cn.rensaza.map.ui.fragment.WebFragment;

import com.mapbox.geojson.LineString;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Program A's assistant panel and what it opens, from the home screen of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AssistJobsTest {

    private MainActivity activity;
    /**
     * Base URL from StandIn.host(), used to check the URL the news page loads.
     */
    private String host;

    @Before
    public void start() throws Exception {
        host = StandIn.host();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Set before the activity is built; the about page is expected to show this value as
        // "当前版本：V2.4.0".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.4.0";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike an asserting wait, this gives up silently after 200 polls of 25 ms (about 5 s), so
     * callers assert afterwards.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    private Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_body);
    }

    /**
     * Looks only inside the fragment currently in fragment_body, so an id belonging to another
     * screen is not found.
     */
    private <T extends View> T view(int id) {
        return screen().getView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        idle();
    }

    /** A tap on the map view where the position is on screen. */
    private void tap(LatLng position) {
        // The screen point comes from the current camera projection, so callers move the camera
        // first to put the position on screen. A DOWN and an UP at the same point 50 ms apart make
        // a tap.
        MapView mapView = activity.getMapView();
        PointF p = activity.getMapboxMap().getProjection().toScreenLocation(position);
        long t = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        idle();
    }

    @Test
    public void changeCityMovesTheMapThere() {
        click(R.id.assist);
        assertTrue(screen() instanceof AssistFragment);
        click(R.id.change_city);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView cities = dialog.getListView();
        assertEquals("宁波", cities.getAdapter().getItem(1));
        // Position 1 is the "宁波" entry checked above; a null view is enough for the list's item
        // click.
        cities.performItemClick(null, 1, 1);
        idle();
        assertTrue(screen() instanceof HomeFragment);
        assertEquals(29.87, activity.getMapboxMap().getCameraPosition().target.getLatitude(), 1e-6);
        assertEquals(121.55, activity.getMapboxMap().getCameraPosition().target.getLongitude(), 1e-6);
        assertEquals(11.0, activity.getMapboxMap().getCameraPosition().zoom, 1e-6);
    }

    /**
     * Identifies the drawable by the resource it was created from; 0 when the ImageView has no
     * drawable.
     */
    private int favoriteIcon() {
        Drawable icon = ((ImageView) view(R.id.favorite_icon)).getDrawable();
        return icon == null ? 0 : shadowOf(icon).getCreatedFromResId();
    }

    private RecyclerView openFavorites() throws InterruptedException {
        click(R.id.assist);
        click(R.id.favorite);
        assertTrue(screen() instanceof FavoriteFragment);
        RecyclerView list = view(R.id.favorite_recycler);
        // Favourites load asynchronously, so this waits for at least one row.
        settle(() -> list.getAdapter().getItemCount() > 0);
        return list;
    }

    @Test
    public void favoritesFromHomeCardAndDetailsSheetListedAndShownOnTheMap() throws Exception {
        LatLng place = new LatLng(30.2551, 120.1432);
        // The camera is moved onto the place at zoom 16 before the tap, so the projection maps it
        // onto the screen.
        activity.getMapboxMap().moveCamera(CameraUpdateFactory.newLatLngZoom(place, 16));
        tap(place);
        settle(() -> "楼外楼".equals(((TextView) view(R.id.feature_name)).getText().toString()));
        click(R.id.favorite);
        // The favourite state changes asynchronously, so the wait precedes the assertion.
        settle(() -> favoriteIcon() == R.drawable.ic_favorite_checked);
        assertEquals(R.drawable.ic_favorite_checked, favoriteIcon());

        RecyclerView list = openFavorites();
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out at 320 by 470 creates the row views, so
        // findViewHolderForAdapterPosition(0) is not null.
        list.measure(0, 0);
        list.layout(0, 0, 320, 470);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("楼外楼", ((TextView) row.findViewById(R.id.feature_name)).getText().toString());
        assertEquals("杭州市西湖区孤山路30号", ((TextView) row.findViewById(R.id.feature_address)).getText().toString());
        row.performClick();
        settle(() -> screen() instanceof HomeFragment && view(R.id.feature_layout).getVisibility() == View.VISIBLE);
        assertEquals("楼外楼", ((TextView) view(R.id.feature_name)).getText().toString());
        // The marker placed for the opened favourite is the first annotation, checked by icon name
        // and latitude.
        Symbol symbol = activity.getSymbolManager().getAnnotations().valueAt(0);
        assertEquals("其他X", symbol.getIconImage());
        assertEquals(30.2551, symbol.getLatLng().getLatitude(), 1e-6);

        // A second tap on the same place's star removes the favourite, which is why the search
        // path below starts unchecked.
        click(R.id.favorite);
        settle(() -> favoriteIcon() == R.drawable.ic_favorite);
        assertEquals(R.drawable.ic_favorite, favoriteIcon());

        click(R.id.title);
        ((EditText) view(R.id.search_edit)).setText("楼外楼");
        click(R.id.search_go);
        RecyclerView results = view(R.id.feature_recycler);
        settle(() -> results.getAdapter().getItemCount() > 0);
        results.measure(0, 0);
        results.layout(0, 0, 320, 470);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(screen() instanceof MapFeatureFragment);
        // The place was removed from favourites earlier, so its details sheet must first show the
        // unchecked icon.
        settle(() -> favoriteIcon() == R.drawable.ic_favorite);
        click(R.id.favorite);
        settle(() -> favoriteIcon() == R.drawable.ic_favorite_checked);
        assertEquals(R.drawable.ic_favorite_checked, favoriteIcon());
        click(R.id.favorite);
        settle(() -> favoriteIcon() == R.drawable.ic_favorite);
        assertEquals(R.drawable.ic_favorite, favoriteIcon());
    }

    /**
     * Takes the last feature of the source as the measured line; earlier features are not read
     * here.
     */
    private static LineString line(GeoJsonSource source) {
        return (LineString) source.getFeatures().get(source.getFeatures().size() - 1).geometry();
    }

    @Test
    public void measureFollowsTapsUndoAndClear() {
        click(R.id.assist);
        click(R.id.measure);
        assertTrue(screen() instanceof MeasureFragment);
        // a to b is 0.01 degrees of longitude at 30 degrees north, about 963 m. b to c is 0.01
        // degrees of latitude, about 1112 m, so the total is about 2075 m, shown as "2.07公里". Undo
        // drops c and leaves "963米".
        LatLng a = new LatLng(30.0, 120.0), b = new LatLng(30.0, 120.01), c = new LatLng(30.01, 120.01);
        // Centred between the points at zoom 14 so all three taps fall on screen.
        activity.getMapboxMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(30.005, 120.005), 14));
        tap(a);
        tap(b);
        tap(c);
        Style style = activity.getMapboxMap().getStyle();
        GeoJsonSource source = style.getSourceAs("measure_features");
        assertEquals(3, line(source).coordinates().size());
        TextView bubble = activity.getMapView().findViewById(R.id.info_window_text);
        assertEquals("2.07公里", bubble.getText().toString());

        click(R.id.undo);
        assertEquals(2, line(source).coordinates().size());
        assertEquals("963米", bubble.getText().toString());
        click(R.id.clear);
        assertTrue(source.getFeatures().isEmpty());
        // Clearing removes the distance bubble from the map view, not just its text.
        assertNull(activity.getMapView().findViewById(R.id.info_window_text));

        click(R.id.exit);
        assertTrue(screen() instanceof AssistFragment);
        // Leaving the measure screen removes its layer and source from the style.
        assertNull(style.getLayer("measure_lines"));
        assertNull(style.getSource("measure_features"));
    }

    @Test
    public void aboutShowsVersionAndReleaseTimeOpensLinksAndCopiesAccount() {
        click(R.id.assist);
        click(R.id.about);
        assertTrue(screen() instanceof AboutFragment);
        assertEquals("当前版本：V2.4.0", ((TextView) view(R.id.version)).getText().toString());
        assertEquals("发布时间：2020-06-30", ((TextView) view(R.id.date)).getText().toString());
        click(R.id.tdt_website);
        // Each website button starts a VIEW intent carrying the page address as its data string.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://zhejiang.tianditu.gov.cn", browser.getDataString());
        click(R.id.zrzyt_website);
        assertEquals("http://zrzyt.zj.gov.cn", shadowOf(activity).getNextStartedActivity().getDataString());
        click(R.id.vx_website);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The WeChat button copies the account name to the clipboard and shows a toast telling the
        // user to search for it.
        assertEquals("天地图浙江", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板，请到微信中搜索关注", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void assistOpensLocationSettingsAndChecksVersion() throws Exception {
        // Runs startup's delayed work and waits for its toast. The reset then makes the later wait
        // see only the toast from the version button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle(() -> ShadowToast.getTextOfLatestToast() != null);
        ShadowToast.reset();
        click(R.id.assist);
        click(R.id.locate);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        click(R.id.version);
        settle(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您的软件已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newsLineOpensTheServedPage() throws Exception {
        click(R.id.marquee_txt);
        assertTrue(screen() instanceof WebFragment);
        assertEquals("浙江省疫情实时动态", ((TextView) view(R.id.title)).getText().toString());
        WebView web = view(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        // Compared as built, with the double slash after "web".
        assertEquals(host + "/web//yqmap/view/index2.html", url);
        assertTrue(web.getSettings().getJavaScriptEnabled());
        // Fetches the loaded URL directly to check that the server returns the page with the
        // expected title.
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new Scanner(page.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("<title>浙江省疫情实时动态</title>"));
        click(R.id.exit);
        assertTrue(screen() instanceof HomeFragment);
    }
}
