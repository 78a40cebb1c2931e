package com.ellaza.android.mapbarmap.datastore2.manager;

/**
 * The offline data store, as far as search needs it; the offline data (issue 17) brings the rest.
 * No province has offline navigation data here yet.
 */
public class NAmityDatastoreManager {
    private static final NAmityDatastoreManager INSTANCE = new NAmityDatastoreManager();

    public static NAmityDatastoreManager getInstance() {
        return INSTANCE;
    }

    /** The version of the province's offline navigation data; -1 when it has none. */
    public int getNaviVersion(String province) {
        return -1;
    }
}
