/*
 * Works the message provider only through the application's ContentResolver, in a single test
 * whose steps depend on each other. A row is inserted first. Then the provider switches to a
 * per-user table, a row there is updated and deleted, and it switches back to table 0 before the
 * first row is deleted. The count helpers query with the provider's full projection and close each
 * cursor after taking its row count.
 */
package com.fenmerex.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.mapbarmap.db.MessageProviderConfigs.Message;
import com.fenmerex.navi.model.MessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The message store through its authority: insert, a row and a user's rows with the full
 * projection, the table switch, update, delete.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NaviApplication.class)
public class MessageProviderTest {
    @Test
    public void storesMessagesPerUser() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues weather = new ContentValues();
        weather.put(Message.WEATHER_CONTENT, "晴 25℃");
        Uri first = resolver.insert(Message.CONTENT_URI, weather);
        // A query on the row's own Uri returns one row. Unset content comes back as an empty
        // string, and the type defaults to system update.
        try (Cursor row = resolver.query(first, Message.project, null, null, null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("晴 25℃", row.getString(row.getColumnIndexOrThrow(Message.WEATHER_CONTENT)));
            assertEquals("", row.getString(row.getColumnIndexOrThrow(Message.CONTENT)));
            assertEquals(MessageModel.MessageType.TYPE_SYSTEM_UPDATE, row.getInt(row.getColumnIndexOrThrow(Message.TYPE)));
        }

        // User 7: its table is made on first read; switched to, new rows go there.
        Uri user7 = Uri.withAppendedPath(Message.CONTENT_TABLE_USER_URI, "7");
        assertEquals(0, count(resolver, user7));
        // This query returns no cursor, yet it switches new inserts to user 7's table.
        assertNull(resolver.query(Uri.withAppendedPath(Message.CONTENT_TABLE_URI, "7"), null, null, null, null));
        ContentValues trip = new ContentValues();
        trip.put(Message.CONTENT, "trip");
        Uri second = resolver.insert(Message.CONTENT_URI, trip);
        // The new row is seen through user 7's Uri and through the plain content Uri, while user
        // 0's Uri still holds only the weather row.
        assertEquals(1, count(resolver, user7));
        assertEquals(1, count(resolver, Message.CONTENT_URI));
        assertEquals(1, count(resolver, Uri.withAppendedPath(Message.CONTENT_TABLE_USER_URI, "0")));

        ContentValues read = new ContentValues();
        read.put(Message.IS_READ, 1);
        // The update by the second row's id changes one row, and the IS_READ selection then finds
        // it in the current table.
        assertEquals(1, resolver.update(second, read, null, null));
        assertEquals(1, count(resolver, Message.CONTENT_URI, Message.IS_READ + "=1"));
        // Deleting through user 7's Uri removes that user's single row, after which a query by its
        // id finds nothing.
        assertEquals(1, resolver.delete(user7, null, null));
        assertEquals(0, count(resolver, ContentUris.withAppendedId(Message.CONTENT_URI, ContentUris.parseId(second))));

        // Switches back to table 0 so that the first row's id resolves there; the returned cursor
        // is not read.
        resolver.query(Uri.withAppendedPath(Message.CONTENT_TABLE_URI, "0"), null, null, null, null);
        assertEquals(1, resolver.delete(first, null, null));
        assertEquals(0, count(resolver, Message.CONTENT_URI));
    }

    private static int count(ContentResolver resolver, Uri uri) {
        return count(resolver, uri, null);
    }

    private static int count(ContentResolver resolver, Uri uri, String selection) {
        try (Cursor c = resolver.query(uri, Message.project, selection, null, null)) {
            return c.getCount();
        }
    }
}
