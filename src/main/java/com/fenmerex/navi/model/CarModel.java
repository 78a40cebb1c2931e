package com.fenmerex.navi.model;

import android.text.TextUtils;

import com.ellaza.android.bean.truck.Information;

/**
 * A truck as the cloud keeps it, by its plate: plate, kind, energy and emission class, weights (kg),
 * axles and size (m).
 */
public class CarModel {
    private String plateNumber;
    private int plateColor, truckType, energyType, emissionStandard, weight, payload, axelCount, axelWeight;
    private float height, width, length;

    /** Null for a truck without a plate: the cloud can't keep it. */
    public static CarModel toCar(Information information) {
        if (TextUtils.isEmpty(information.plateNumber)) {
            return null;
        }
        CarModel car = new CarModel();
        car.plateNumber = information.plateNumber;
        car.plateColor = information.plateColor;
        car.truckType = information.truckType;
        car.energyType = information.energyType;
        car.emissionStandard = information.emissionStandard;
        car.weight = information.weight;
        car.payload = information.payload;
        car.axelCount = information.axelCount;
        car.axelWeight = information.axelWeight;
        car.height = information.height;
        car.width = information.width;
        car.length = information.length;
        return car;
    }
}
