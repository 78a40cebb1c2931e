package com.fenmerex.navi.page.schedule;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.fenmerex.navi.viewer.setting.SettingPageViewer;

/**
 * The trips planned ahead; the app keeps none, so the page says so.
 */
public class ScheduleManagementPage extends BasePage {
    @Override
    protected BaseViewer createViewer() {
        return new SettingPageViewer(R.string.fdnavi_setting_schedule, R.string.fdnavi_setting_schedule_none);
    }
}
