package com.fenmerex.navi.page.setting;

import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.fenmerex.navi.viewer.setting.OfflineDataViewer;

/**
 * The offline map data page: the data packages to download and those downloading or downloaded.
 */
public class OfflineDataPage extends BasePage {
    @Override
    protected BaseViewer createViewer() {
        return new OfflineDataViewer();
    }
}
