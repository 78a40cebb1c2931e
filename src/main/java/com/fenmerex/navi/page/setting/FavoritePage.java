/*
 * Shows the favourites on the shared settings page. rows() queries the favourite category, keeps
 * the places it found and turns each into a name and address row. A click on a row opens that
 * place on the browse map. Row positions line up with the kept list because both come from the
 * same query.
 */
package com.fenmerex.navi.page.setting;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderConfigs;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.query.bean.Poi;
import com.fenmerex.navi.page.map.BrowseMapPage;
import com.fenmerex.navi.viewer.setting.SettingPageViewer;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites, a row each (name and address); a row shows its place on the map.
 */
public class FavoritePage extends BasePage {
    @Override
    protected BaseViewer createViewer() {
        return new SettingPageViewer(R.string.fdnavi_setting_favorite, R.string.fdnavi_setting_favorite_none) {
            private List<Poi> favorites = new ArrayList<Poi>();

            @Override
            protected List<String> rows() {
                // Stored in the field so onRowClick can map a row position back to its place. The
                // list stays empty until rows() runs.
                favorites = FavoriteProviderUtil.queryDatasByCategory(getContext(), FavoriteProviderConfigs.CATEGORY_FAVORITE);
                List<String> rows = new ArrayList<String>();
                for (Poi p : favorites) {
                    rows.add(p.getName() + "\n" + p.getAddress());
                }
                return rows;
            }

            @Override
            protected void onRowClick(int position) {
                BrowseMapPage map = new BrowseMapPage();
                // The "poi" key makes BrowseMapPage build MapDetailViewer in place of the main
                // map.
                map.getPageData().getBundle().putSerializable("poi", favorites.get(position));
                PageManager.go(map);
            }
        };
    }
}
