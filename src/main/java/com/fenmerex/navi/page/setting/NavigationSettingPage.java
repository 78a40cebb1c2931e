/*
 * A settings page whose body is a single toggle bound to ScreenFlags.keepScreenOn. The toggle
 * starts from the flag's current value and writes every change straight back to it.
 */
package com.fenmerex.navi.page.setting;

import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.ellaza.android.config.ScreenFlags;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.fenmerex.navi.viewer.setting.SettingPageViewer;

/**
 * The navigation settings: keep the screen on (full screen) while the navigation is in front.
 */
public class NavigationSettingPage extends BasePage {
    @Override
    protected BaseViewer createViewer() {
        return new SettingPageViewer(R.string.fdnavi_setting_navi, 0) {
            @Override
            protected void bindBody(ViewGroup body) {
                ToggleButton screenOn = new ToggleButton(getContext());
                // The resource id lets the toggle be found by id in the view tree.
                screenOn.setId(R.id.fdnavi_setting_screen_on);
                screenOn.setTextOn(getContext().getString(R.string.fdnavi_setting_screen_on));
                // Both states show the same label, so the text stays fixed and only the checked
                // look changes.
                screenOn.setTextOff(getContext().getString(R.string.fdnavi_setting_screen_on));
                // Set before the listener is attached, so setting the starting value does not
                // write it back to the flag.
                screenOn.setChecked(ScreenFlags.keepScreenOn.get());
                screenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only the stored flag changes here; the window's flags are not touched by
                        // this listener.
                        ScreenFlags.keepScreenOn.set(isChecked);
                    }
                });
                body.addView(screenOn);
            }
        };
    }
}
