/*
 * Holds one longitude, latitude and accuracy reading, each read as a long from a DataReader under
 * field keys 1, 2 and 3 after the same reader is passed to the superclass constructor. The static
 * Initializer lets code holding an XMapData.XMapInitializer create instances without naming this
 * class.
 */
package cn.rensaza.location;

import cn.rensaza.model.BaseData;
import cn.rensaza.model.XMapData;
import cn.rensaza.model.data.DataReader;

public class LocationModel extends BaseData {
    
    public static final double FACTOR = 1e6;

    private long longitude;

    private long latitude;

    private long accuracy;

    public static final byte FIELD_LONGITUDE = 1;

    public static final byte FIELD_LATITUDE = 2;

    public static final byte FIELD_ACCURACY = 3;

    /**
     * Builds a LocationModel from a reader.
     */
    public static XMapData.XMapInitializer Initializer = new XMapData.XMapInitializer() {
        @Override
        public LocationModel init(DataReader reader) throws cn.vellavex.android.b.a_2 {
            return new LocationModel(reader);
        }
    };

    /**
     * The stored long is widened to float on return.
     */
    public float getAccuracy() {
        return accuracy;
    }

    public long getLatitude() {
        return latitude;
    }

    public long getLongitude() {
        return longitude;
    }

    public LocationModel(DataReader reader) throws cn.vellavex.android.b.a_2 {
        super(reader);
        // With a null reader all three values stay zero.
        if (reader == null) {
            return;
        }
        longitude = reader.getLong(FIELD_LONGITUDE);
        latitude = reader.getLong(FIELD_LATITUDE);
        accuracy = reader.getLong(FIELD_ACCURACY);
    }
}
