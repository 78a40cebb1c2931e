/*
 * Opens each settings page from an inflated list of entries. ENTRIES holds the ids of the entry
 * views that get click listeners, and pageOf maps each id to a new page. The page is built when
 * its entry is clicked, so the cameras entry picks its page by the user camera count at that
 * moment. Every page is opened through PageManager.go.
 */
package com.fenmerex.navi.page.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.controller.EyeConfig;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.fenmerex.navi.page.schedule.ScheduleManagementPage;
import com.fenmerex.navi.viewer.setting.SettingPageViewer;

/**
 * The settings: an entry for each settings page.
 */
public class SettingMainPage extends BasePage {
    /**
     * Each id must exist in fdnavi_setting_main_entries. bindBody sets a listener on every id
     * here, and an id missing from the layout would give a null view and throw.
     */
    private static final int[] ENTRIES = {R.id.fdnavi_setting_entry_navi, R.id.fdnavi_setting_entry_map,
            R.id.fdnavi_setting_entry_system, R.id.fdnavi_setting_entry_data, R.id.fdnavi_setting_entry_eye,
            R.id.fdnavi_setting_entry_vehicle, R.id.fdnavi_setting_entry_schedule, R.id.fdnavi_setting_entry_about};

    /** The page of an entry; the cameras' page is the empty one while there are no user cameras. */
    static BasePage pageOf(int entry) {
        if (entry == R.id.fdnavi_setting_entry_navi) {
            return new NavigationSettingPage();
        } else if (entry == R.id.fdnavi_setting_entry_map) {
            return new MapSettingPage();
        } else if (entry == R.id.fdnavi_setting_entry_system) {
            return new SystemSettingPage();
        } else if (entry == R.id.fdnavi_setting_entry_data) {
            return new OfflineDataPage();
        } else if (entry == R.id.fdnavi_setting_entry_eye) {
            // With one or more user cameras this opens the list page; with zero it opens the empty
            // page.
            return EyeConfig.Holder.INSTANCE.getUserEyeCount() != 0 ? new ElectronicEyeManagementPage()
                    : new SettingElectronicEyeNullPage();
        } else if (entry == R.id.fdnavi_setting_entry_vehicle) {
            return new SettingVehicleManagementPage();
        } else if (entry == R.id.fdnavi_setting_entry_schedule) {
            return new ScheduleManagementPage();
        }
        // Any id not matched above, the about entry among them, opens the about page.
        return new SettingAboutUsPage();
    }

    @Override
    protected BaseViewer createViewer() {
        return new SettingPageViewer(R.string.fdnavi_setting_main, 0) {
            @Override
            protected void bindBody(ViewGroup body) {
                // Attached to body right away, so every entry view can be found under body.
                LayoutInflater.from(getContext()).inflate(R.layout.fdnavi_setting_main_entries, body, true);
                // entry is final so each anonymous listener captures its own id.
                for (final int entry : ENTRIES) {
                    body.findViewById(entry).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A new page is built on every click, so each visit starts from a
                            // fresh page.
                            PageManager.go(pageOf(entry));
                        }
                    });
                }
            }
        };
    }
}
