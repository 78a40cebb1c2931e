/*
 * Shows the stored vehicle in the page's edit fields and writes them back on save. bindBody
 * inflates the layout into the viewer's body, fills plate, weight, length, width and height from
 * VehicleController when a vehicle is stored, and hooks up the save button. The click reads the
 * fields back through field and number and hands the vehicle to VehicleController. Both steps go
 * through the controller, so the page keeps no state of its own between showing and saving.
 */
package com.fenmerex.navi.page.setting;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.android.controller.VehicleController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.BasePage;
import com.ellaza.android.mapbarmap.core.page.BaseViewer;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.navi.VehicleInfo;
import com.fenmerex.navi.util.env.AppEnvironment;
import com.fenmerex.navi.viewer.setting.SettingPageViewer;

/**
 * The vehicle the routes are planned for: plate, weight and size, edited and kept by "save".
 */
public class SettingVehicleManagementPage extends BasePage {
    @Override
    protected BaseViewer createViewer() {
        return new SettingPageViewer(R.string.fdnavi_setting_vehicle, 0) {
            @Override
            protected void bindBody(final ViewGroup body) {
                LayoutInflater.from(getContext()).inflate(R.layout.fdnavi_setting_vehicle, body, true);
                // With no stored vehicle the fields keep whatever text the layout gives them.
                VehicleInfo v = VehicleController.getInstance().getVehicleInfo();
                if (v != null) {
                    field(body, R.id.fdnavi_setting_vehicle_plate).setText(v.plateNumber);
                    field(body, R.id.fdnavi_setting_vehicle_weight).setText(String.valueOf(v.weight));
                    field(body, R.id.fdnavi_setting_vehicle_length).setText(String.valueOf(v.length));
                    field(body, R.id.fdnavi_setting_vehicle_width).setText(String.valueOf(v.width));
                    field(body, R.id.fdnavi_setting_vehicle_height).setText(String.valueOf(v.height));
                }
                body.findViewById(R.id.fdnavi_setting_vehicle_save).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The fields the page does not show stay as they were; a new vehicle is of the app's kind.
                        VehicleInfo v = VehicleController.getInstance().getVehicleInfo();
                        if (v == null) {
                            v = new VehicleInfo();
                            v.purpose = AppEnvironment.getInstance().getVehicleType();
                        }
                        // Only the plate is trimmed here, and an empty plate field is stored as
                        // the empty string.
                        v.plateNumber = field(body, R.id.fdnavi_setting_vehicle_plate).getText().toString().trim();
                        // The weight is kept as an int, so the cast drops the fraction: "12.7" is
                        // stored as 12, and an empty field as 0.
                        v.weight = (int) number(body, R.id.fdnavi_setting_vehicle_weight);
                        v.length = number(body, R.id.fdnavi_setting_vehicle_length);
                        v.width = number(body, R.id.fdnavi_setting_vehicle_width);
                        v.height = number(body, R.id.fdnavi_setting_vehicle_height);
                        // The vehicle is handed back even when it is the instance read from the
                        // controller, so the change always goes through the controller's setter.
                        VehicleController.getInstance().setVehicleInfo(v);
                        ToastUtil.show(R.string.fdnavi_setting_vehicle_saved);
                    }
                });
            }
        };
    }

    /**
     * Every id looked up through here is cast to a TextView, so each must name a text view in the
     * inflated layout.
     */
    private static TextView field(View body, int id) {
        return (TextView) body.findViewById(id);
    }

    /** The field's number; 0 when it is empty or no number. */
    private static float number(View body, int id) {
        try {
            // Besides plain decimals, parseFloat also reads forms such as "1e2", which gives 100;
            // only text it cannot parse reaches the catch.
            return Float.parseFloat(field(body, id).getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
