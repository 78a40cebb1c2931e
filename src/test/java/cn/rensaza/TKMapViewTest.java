package cn.rensaza;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import cn.rensaza.map.Position;
import cn.rensaza.model.XMapData;
import cn.rensaza.model.data.DataReader;

import java.util.ArrayList;
import java.util.Arrays;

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
		ItemizedOverlayHelper.drawMultiItemOverlay(map, items, 0, null, "poi", ItemizedOverlayHelper.FLAG_MOVE_MAP);
		assertSame(items.get(0), ItemizedOverlayHelper.getFocusedItem(map, "poi"));
		assertTrue(ItemizedOverlayHelper.removeSingleOverlayItem(map, "poi", -1));
		assertEquals(2, ItemizedOverlayHelper.countBubbles(map, "poi"));
	}

	@Test
	public void cityTableLookups() {
		assertEquals(3302, CityUtil.getCityid("宁波"));
		assertEquals("宁波", CityUtil.getCityName(3302));
		assertEquals(11, CityUtil.getCitylistByProvinceName("浙江").size());
		assertEquals("", CityUtil.getCityName(9999));
		assertNotNull(map.getCityCenterPosition(3301));
	}

	@Test
	public void positionEqualsAgreesWithHashCodeAndRecordsKeepLatFirst() {
		Position a = new Position(30.12344, 120.0), b = new Position(30.12336, 120.0);
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		DataReader r = new DataReader().put((byte) 1, 3012345L).put((byte) 2, 12015510L);
		Position p = XMapData.getPositionFromData(r, (byte) 1, (byte) 2, null);
		assertEquals(30.12345, p.lat, 1e-9);
		assertEquals(120.1551, p.lon, 1e-9);
	}
}
