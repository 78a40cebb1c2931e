/*
 * Supplies compass headings in degrees to Mapbox's location component from device sensors. Adding
 * the first listener registers the sensors, and removing the last one unregisters them. Each
 * sensor event builds a rotation matrix, remaps it for the current display rotation, reads the
 * azimuth and sends it to every listener. The latest heading and accuracy are kept so they can be
 * polled.
 */
package cn.rensaza.map.mapbox;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.mapbox.mapboxsdk.location.CompassEngine;
import com.mapbox.mapboxsdk.location.CompassListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Compass heading for the location component, from the rotation-vector sensor (or, without one,
 * the accelerometer with the magnetic-field sensor), corrected for the screen's rotation. Sensors
 * are registered only while a listener is attached.
 */
public class OrientationCompassEngine implements CompassEngine, SensorEventListener {
    private final WindowManager windowManager;
    private final SensorManager sensorManager;
    private final List<CompassListener> compassListeners = new ArrayList<>();
    private final Sensor rotationVectorSensor;
    private final Sensor accelerometer;
    private final Sensor magnetometer;
    private final float[] rotationMatrix = new float[9];
    private final float[] remapped = new float[9];
    private final float[] orientation = new float[3];
    /**
     * The latest accelerometer and magnetometer readings, each null until it has arrived once.
     * They are used only on the fallback path.
     */
    private float[] gravity;
    private float[] geomagnetic;
    private float lastHeading;
    /**
     * Starts as unreliable, so an early accuracy report of that same value is not passed on.
     */
    private int lastAccuracy = SensorManager.SENSOR_STATUS_UNRELIABLE;

    public OrientationCompassEngine(WindowManager windowManager, SensorManager sensorManager) {
        this.windowManager = windowManager;
        this.sensorManager = sensorManager;
        rotationVectorSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    @Override
    public void addCompassListener(CompassListener compassListener) {
        // Sensors are registered only when the list goes from empty to non-empty. Later listeners
        // share the sensors that are already running.
        if (compassListeners.isEmpty()) {
            if (rotationVectorSensor != null) {
                sensorManager.registerListener(this, rotationVectorSensor, SensorManager.SENSOR_DELAY_UI);
            } else {
                sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
                sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
            }
        }
        compassListeners.add(compassListener);
    }

    @Override
    public void removeCompassListener(CompassListener compassListener) {
        compassListeners.remove(compassListener);
        if (compassListeners.isEmpty()) {
            // unregisterListener(this) drops every sensor this engine registered, whichever path
            // was used.
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public float getLastHeading() {
        return lastHeading;
    }

    @Override
    public int getLastAccuracySensorStatus() {
        return lastAccuracy;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
        } else {
            // Readings are copied so they outlive the event and can be paired with the other
            // sensor's next reading.
            if (type == Sensor.TYPE_ACCELEROMETER) gravity = event.values.clone();
            else if (type == Sensor.TYPE_MAGNETIC_FIELD) geomagnetic = event.values.clone();
            // No heading is sent until both readings exist and getRotationMatrix succeeds. It
            // returns false when it cannot build a matrix from the readings.
            if (gravity == null || geomagnetic == null
                    || !SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic)) {
                return;
            }
        }
        int x = SensorManager.AXIS_X, y = SensorManager.AXIS_Y;
        // Remaps the device axes to the screen's axes, so the heading follows the top of the
        // screen; ROTATION_0 keeps the defaults. Example: at ROTATION_90 the device y axis is used
        // as the screen x axis.
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                x = SensorManager.AXIS_Y;
                y = SensorManager.AXIS_MINUS_X;
                break;
            case Surface.ROTATION_180:
                x = SensorManager.AXIS_MINUS_X;
                y = SensorManager.AXIS_MINUS_Y;
                break;
            case Surface.ROTATION_270:
                x = SensorManager.AXIS_MINUS_Y;
                y = SensorManager.AXIS_X;
                break;
        }
        SensorManager.remapCoordinateSystem(rotationMatrix, x, y, remapped);
        SensorManager.getOrientation(remapped, orientation);
        // getOrientation gives the azimuth in radians from -π to π. Adding 360 and taking the
        // remainder maps it to 0–360, so -90° becomes 270°.
        lastHeading = (float) ((Math.toDegrees(orientation[0]) + 360) % 360);
        // A copy is iterated so a listener can add or remove listeners during the callback without
        // breaking the loop.
        for (CompassListener listener : new ArrayList<>(compassListeners)) {
            listener.onCompassChanged(lastHeading);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // One accuracy value is shared by all sensors, and only changes are reported.
        if (lastAccuracy != accuracy) {
            lastAccuracy = accuracy;
            for (CompassListener listener : new ArrayList<>(compassListeners)) {
                listener.onCompassAccuracyChange(accuracy);
            }
        }
    }
}
