/*
 * Lists the user's own cameras by name on the shared settings page, one row for each name.
 */
package com.fenmerex.navi.page.setting;

import com.ellaza.android.controller.EyeConfig;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.fenmerex.navi.viewer.setting.SettingPageViewer;

import java.util.List;

/**
 * The user's own cameras, a row each.
 */
public class ElectronicEyeManagementPage extends BasePage {
    @Override
    protected BaseViewer createViewer() {
        return new SettingPageViewer(R.string.fdnavi_setting_eye, R.string.fdnavi_setting_eye_none) {
            @Override
            protected List<String> rows() {
                // The names come from the shared EyeConfig instance each time the rows are built.
                return EyeConfig.Holder.INSTANCE.getUserEyeNames();
            }
        };
    }
}
