/*
 * Reads the navi_state value from the provider's navi Uri, returning null when no cursor comes
 * back. The test checks three moments in order. Before setup and launch there is no cursor. After
 * launch the state is "0". Once NaviStatus.NAVIGATING is set active it reads "1".
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.controller.NaviStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Another app reads the navigation state from the provider: nothing before the app is up, then "0", "1" while navigating. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class NaviStateProviderTest {
    private static String state() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        try (Cursor c = resolver.query(Uri.parse("content://com.ellaza.android.mapbarmap.NaviProvider/navi"), null, null, null, null)) {
            if (c == null) {
                return null;
            }
            // Only the first row is read, and the state is read as a string column.
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow("navi_state"));
        }
    }

    @Test
    public void theNavigationStateRow() throws Exception {
        assertNull(state());
        StartProgramC.standIn();
        StartProgramC.launch();
        assertEquals("0", state());
        NaviStatus.NAVIGATING.setActive(true);
        assertEquals("1", state());
    }
}
