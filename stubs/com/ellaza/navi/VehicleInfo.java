// Stand-in for the navigation engine's vehicle record (native library libsdk.so).
package com.ellaza.navi;

public class VehicleInfo {
    public float height, width, length;
    public int weight, payload, axelWeight, axelCount, purpose;
    public boolean hasPassport;
    public int seatNum, truckLoadType, truckType, truckFunction, energyType, emissionStandard;
    public String plateNumber;
    public int plateColor;
    public boolean isTemporaryPlate;
}
