/*
 * Shows the app's name and version on the shared settings page. It inflates an about layout into
 * the body, then fills the layout's text from a format string.
 */
package com.fenmerex.navi.page.setting;

import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.fenmerex.navi.viewer.setting.SettingPageViewer;

/**
 * About: the app's name and version.
 */
public class SettingAboutUsPage extends BasePage {
    @Override
    protected BaseViewer createViewer() {
        return new SettingPageViewer(R.string.fdnavi_setting_about, 0) {
            @Override
            protected void bindBody(ViewGroup body) {
                // Attached to body right away, so the text view can then be found under body.
                LayoutInflater.from(getContext()).inflate(R.layout.fdnavi_setting_about, body, true);
                String version;
                try {
                    // The version name comes from the package manager, for this app's own package.
                    version = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    // If the package isn't found, the version is left empty, so the text still
                    // shows the app's name.
                    version = "";
                }
                ((TextView) body.findViewById(R.id.fdnavi_setting_about_text)).setText(
                        getContext().getString(R.string.fdnavi_setting_about_text, getContext().getString(R.string.fdnavi_app_name), version));
            }
        };
    }
}
