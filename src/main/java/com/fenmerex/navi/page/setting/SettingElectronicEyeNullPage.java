package com.fenmerex.navi.page.setting;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.fenmerex.navi.viewer.setting.SettingPageViewer;

/**
 * The cameras' page while the user has none of their own.
 */
public class SettingElectronicEyeNullPage extends BasePage {
    @Override
    protected BaseViewer createViewer() {
        return new SettingPageViewer(R.string.fdnavi_setting_eye, R.string.fdnavi_setting_eye_none);
    }
}
