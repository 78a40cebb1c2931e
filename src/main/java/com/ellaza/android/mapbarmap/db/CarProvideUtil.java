package com.ellaza.android.mapbarmap.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellaza.android.bean.truck.Information;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.google.gson.Gson;

/**
 * The user's truck record: the vehicle of the vehicle settings (VehicleController's "vehicle" in
 * the settings file "navi_settings"), kept there with its sync state.
 */
public class CarProvideUtil {
    private static SharedPreferences preferences() {
        return GlobalUtil.getContext().getSharedPreferences("navi_settings", Context.MODE_PRIVATE);
    }

    /** Null while no vehicle is set. */
    public static synchronized Information queryCar() {
        String json = preferences().getString("vehicle", null);
        return json == null ? null : new Gson().fromJson(json, Information.class);
    }

    /** Saves the record as the stored vehicle. */
    public static synchronized void saveCar(Information information) {
        preferences().edit().putString("vehicle", new Gson().toJson(information)).apply();
    }

    /** Saves the record when it is the stored one (the same hash). */
    public static synchronized void updateCarByHash(Information information) {
        Information car = queryCar();
        if (car != null && car.getHash() == information.getHash()) {
            preferences().edit().putString("vehicle", new Gson().toJson(information)).commit();
        }
    }

    /** Removes the stored vehicle when it is this record (the same hash). */
    public static synchronized void deleteCar(Information information) {
        Information car = queryCar();
        if (car != null && car.getHash() == information.getHash()) {
            preferences().edit().remove("vehicle").commit();
        }
    }
}
