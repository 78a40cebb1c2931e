/*
 * Robolectric tests for the launch consent screen: each test builds SplashActivity through
 * launch(), works its buttons, dialog or link spans, then checks the default shared preferences
 * and the next started activity. Consent lives under two preference keys, a boolean flag and a
 * yyyyMMdd date string, and agreedDaysAgo writes both so a test can set the consent's age before
 * launching. assertOpensMap drains the main looper first, so any posted navigation has run before
 * the started intent is read.
 */
package cn.rensaza.map.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import cn.rensaza.map.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * This is the same default preferences file the activity reads, so writes here reach the next
     * launch() and the activity's own writes reach the assertions.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private SplashActivity launch() {
        // setup() takes the activity through create, start and resume, so the screen's first
        // choice, showing the terms or moving on, is already made when this returns.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private void assertOpensMap(SplashActivity activity) {
        // Runs posted main-looper tasks; if the start were posted and not yet run,
        // getNextStartedActivity would return null and next.getComponent() would throw.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private void agreedDaysAgo(int days) {
        // The date is now minus whole 24-hour days, formatted in the default time zone; for
        // example, days 7 gives the calendar date one week back.
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)));
        // commit() writes synchronously, so the value is stored before the next launch() reads it.
        prefs.edit().putBoolean("has_displayed_permission_warning2", true).putString("has_read_permission_warning_time", date).commit();
    }

    @Test
    public void firstLaunchShowsTermsAndEnterStoresConsent() {
        SplashActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.root).getVisibility());
        activity.findViewById(R.id.enter_map).performClick();
        assertTrue(prefs.getBoolean("has_displayed_permission_warning2", false));
        assertOpensMap(activity);
    }

    @Test
    public void dialogAgreeOpensMapAndDeclineClearsConsent() {
        SplashActivity activity = launch();
        // Exit does not leave at once: it shows an AlertDialog, which getLatestDialog returns for
        // the button click.
        activity.findViewById(R.id.exit_map).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertOpensMap(activity);

        // Consent nine days old is past the seven-day window checked below, so this launch shows
        // the terms again and exit brings the dialog back.
        agreedDaysAgo(9);
        activity = launch();
        activity.findViewById(R.id.exit_map).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The looper is drained before the read; with the default true the assertion passes only
        // if the flag is stored as false, since a removed key would read as true.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean("has_displayed_permission_warning2", true));
        assertTrue(activity.isFinishing());
        // Declining finishes the screen without starting the map, so no next activity is recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void consentFromTheLastWeekGoesStraightOnAndEightDaysShowTermsAgain() {
        // Seven days still counts and goes straight to the map, while eight days shows the terms
        // and keeps the activity open, so the cutoff lies between them.
        agreedDaysAgo(7);
        assertOpensMap(launch());
        agreedDaysAgo(8);
        SplashActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.root).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void termsLinksOpenTheirDocuments() {
        SplashActivity activity = launch();
        TextView text = activity.findViewById(R.id.textContent);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        String[] titles = {"服务条款", "隐私权政策"};
        // links[i] is paired with titles[i], so the check depends on the order in which getSpans
        // returns the two spans.
        for (int i = 0; i < titles.length; i++) {
            links[i].onClick(text);
            // Each click starts one PdfActivity, and getNextStartedActivity takes it off the
            // queue, so each pass sees only its own intent.
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(PdfActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(titles[i], next.getStringExtra("title"));
        }
    }
}
