/*
 * Runs map view checks under Robolectric. Before each test it gives the application an empty
 * metadata bundle, initialises the SDK and builds a TKMapView laid out at 480 by 800 pixels. The
 * tests then add and delete a named circle and draw a three-item bubble overlay.
 */
package cn.rensaza;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import org.robolectric.RuntimeEnvironment;


import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class TKMapViewTest {
	private TKMapView map;

	@Before
	public void setUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the app's manifest carries <meta-data>; readApiKey needs the bundle to exist
		Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
				.applicationInfo.metaData = new Bundle();
		// The SDK is initialised on the application before the view is built, and setUp runs
		// before each test, so every test gets a fresh map.
		TigerMapSDK.initialize(app);
		map = new TKMapView(app);
		map.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		map.layout(0, 0, 480, 800);
	}

	@Test
	public void circleShapeIsDeletedByTheNameGiven() {
		map.addShape(new CircleShape(new Latlon(30.27, 120.15), 30.0, "my_location"));
		assertTrue(map.getShapeByName("my_location") instanceof CircleShape);
		map.deleteShapeByName("my_location");
		assertNull(map.getShapeByName("my_location"));
	}

	@Test
	public void multiItemOverlayFocusesFirstAndRemovesFromEnd() {
		ArrayList<BubbleItem> items = new ArrayList<BubbleItem>();
		for (double d : new double[] {0, 0.05, 0.1}) {
			items.add(new BubbleItem(new Latlon(30.2 + d, 120.1 + d), null, null, "p" + d));
		}
		// Draws the three bubbles on the overlay named "poi", with index 0 as the starting item,
		// so the first item becomes the focused one.
		ItemizedOverlayHelper.drawMultiItemOverlay(map, items, 0, null, "poi", ItemizedOverlayHelper.FLAG_MOVE_MAP);
		assertSame(items.get(0), ItemizedOverlayHelper.getFocusedItem(map, "poi"));
		// Index -1 is accepted and removes one of the three bubbles, which is why two remain.
		assertTrue(ItemizedOverlayHelper.removeSingleOverlayItem(map, "poi", -1));
		assertEquals(2, ItemizedOverlayHelper.countBubbles(map, "poi"));
	}
}
