/*
 * Builds the system settings body from two buttons made in code rather than from a layout. Restore
 * hands the page's context to RestoreUtil, and clean hands the application context to DataCleaner.
 * Each button then confirms with a toast once its call has returned, and both do their work on the
 * click's thread.
 */
package com.fenmerex.navi.page.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.util.ToastUtil;
import com.fenmerex.navi.util.DataCleaner;
import com.fenmerex.navi.utils.RestoreUtil;
import com.fenmerex.navi.viewer.setting.SettingPageViewer;

/**
 * The system settings: restore the default settings, clean the cache.
 */
public class SystemSettingPage extends BasePage {
    @Override
    protected BaseViewer createViewer() {
        return new SettingPageViewer(R.string.fdnavi_setting_system, 0) {
            @Override
            protected void bindBody(ViewGroup body) {
                Button restore = new Button(getContext());
                restore.setId(R.id.fdnavi_setting_restore);
                restore.setText(R.string.fdnavi_setting_restore);
                restore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RestoreUtil.restore(getContext());
                        ToastUtil.show(R.string.fdnavi_fd_kxz_restore);
                    }
                });
                Button clean = new Button(getContext());
                clean.setId(R.id.fdnavi_setting_clean);
                clean.setText(R.string.fdnavi_setting_clean);
                clean.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cleaner is given the application context, not the page's, and only
                        // reads the cache folder from it.
                        DataCleaner.clean(getContext().getApplicationContext());
                        ToastUtil.show(R.string.fdnavi_fd_kxz_clean);
                    }
                });
                // Restore is added before clean, so it comes first in the body's child order.
                body.addView(restore);
                body.addView(clean);
            }
        };
    }
}
