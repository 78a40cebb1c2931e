package com.fenmerex.navi.page.setting;

import com.ellaza.android.controller.VehicleController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.navi.VehicleInfo;
import com.fenmerex.navi.viewer.setting.SettingPageViewer;

import java.util.ArrayList;
import java.util.List;

/**
 * The vehicle the routes are planned for: plate, weight and size.
 */
public class SettingVehicleManagementPage extends BasePage {
    @Override
    protected BaseViewer createViewer() {
        return new SettingPageViewer(R.string.fdnavi_setting_vehicle, R.string.fdnavi_setting_vehicle_none) {
            @Override
            protected List<String> rows() {
                List<String> rows = new ArrayList<String>();
                VehicleInfo v = VehicleController.getInstance().getVehicleInfo();
                if (v != null) {
                    rows.add(getContext().getString(R.string.fdnavi_setting_vehicle_plate, v.plateNumber));
                    rows.add(getContext().getString(R.string.fdnavi_setting_vehicle_weight, v.weight));
                    rows.add(getContext().getString(R.string.fdnavi_setting_vehicle_size, v.length, v.width, v.height));
                }
                return rows;
            }
        };
    }
}
