// Stand-in for the navigation engine's world (city) table (native library libsdk.so), as far as
// search needs it; issue 17 brings the offline data. A city's id is its admin code; the stand-in
// holds no per-city offline data.
package com.ellaza.mapdal;

public class WorldManager {
    private static final WorldManager INSTANCE = new WorldManager();

    public static WorldManager getInstance() {
        return INSTANCE;
    }

    public int getIdByAdminCode(int adminCode) {
        return adminCode;
    }

    public boolean dataExist(int id) {
        return false;
    }
}
