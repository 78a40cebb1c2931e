package cn.rensaza.location;

import cn.rensaza.model.XMapData;
import cn.rensaza.model.data.DataReader;

/**
 * Builds a LocationModel from a reader; this is the type of LocationModel.Initializer.
 */
class LocationModel$1 implements XMapData.XMapInitializer {
    @Override
    public LocationModel init(DataReader reader) throws cn.vellavex.android.b.a_2 {
        return new LocationModel(reader);
    }
}
