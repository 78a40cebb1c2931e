/*
 * Queries the search Uri of the app's navigation provider from a separate single-thread executor,
 * passing the keyword as the only element of the projection. Each returned row becomes its name
 * and distance joined by a space. While the worker runs, the test thread idles until the future is
 * done, and a null cursor is returned as null. After launch the test expects five rows for one
 * keyword, nearest first, and no cursor for a keyword with no match.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.ellaza.android.NaviApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Another app's thread asks the provider for places near my position by keyword and gets them as rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class NaviSearchProviderTest {
    private static final Uri SEARCH = Uri.parse("content://com.ellaza.android.mapbarmap.NaviProvider/search");

    /** Name and distance of each row, asked from another thread; null for no cursor. */
    private static List<String> search(final String keyword) throws Exception {
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ExecutorService otherApp = Executors.newSingleThreadExecutor();
        final Future<List<String>> rows = otherApp.submit(new Callable<List<String>>() {
            @Override
            public List<String> call() {
                // The keyword travels in the projection argument, not in the selection.
                try (Cursor c = resolver.query(SEARCH, new String[]{keyword}, null, null, null)) {
                    if (c == null) {
                        return null;
                    }
                    List<String> out = new ArrayList<String>();
                    while (c.moveToNext()) {
                        out.add(c.getString(c.getColumnIndexOrThrow("poi_name")) + " "
                                + c.getString(c.getColumnIndexOrThrow("poi_distance")));
                    }
                    return out;
                }
            }
        });
        // The future is waited on through idleUntil and not by blocking in get, so the test thread
        // keeps idling while the query runs; get then only returns the finished result.
        StartProgramC.idleUntil(rows::isDone);
        otherApp.shutdown();
        return rows.get();
    }

    @Test
    public void nearbyPlacesAsRows() throws Exception {
        StartProgramC.standIn();
        StartProgramC.launch();
        List<String> rows = search("酒店");
        assertEquals(5, rows.size());
        assertEquals("nearest first, with its distance", "杭州友好饭店 1.2km", rows.get(0));
        assertNull(search("无此地点"));
    }
}
