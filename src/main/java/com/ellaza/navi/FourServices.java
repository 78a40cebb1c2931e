/*
 * Wraps a native search for service points that can be filtered by car type, car brand and
 * keyword, and serves as one shared instance. init must succeed first, and it needs NativeEnv
 * initialized and the main thread. Until then, every lookup and query method skips the native call
 * and returns a neutral value: 0, null, -1, an empty array or false. Results are fetched in two
 * steps: run query or queryByBrand, optionally reorder them with requestSort, then read
 * getResultNumber and page through getResultByIndex or getResults.
 */
package com.ellaza.navi;

import android.graphics.Point;
import android.text.TextUtils;

import com.ellaza.mapdal.InitializationException;
import com.ellaza.mapdal.NativeEnv;

public class FourServices {
    private static final String TAG = "[FourServices]";
    /**
     * Static, so it is shared by all callers. It is set from nativeInit's result, so a failed init
     * leaves it false and a later init call tries again.
     */
    private static boolean mInited = false;
    public static final int INVALID_INDEX = -1;

    private FourServices() {
    }

    private static class SingletonHolder {
        /**
         * The holder idiom creates the instance on the first getInstance call, and JVM class
         * initialization ensures only one is ever made.
         */
        public static final FourServices instance = new FourServices();

        private SingletonHolder() {
        }
    }

    public static FourServices getInstance() {
        return SingletonHolder.instance;
    }

    public boolean isInited() {
        return mInited;
    }

    public void init() throws Exception {
        // The NativeEnv check comes first, so init throws even when this service is already
        // initialized. After one successful init, further calls do nothing.
        if (!NativeEnv.isInited()) {
            throw new InitializationException("NativeEnv is not initialized, so that FourService cann't be initialized!");
        }
        if (!mInited) {
            NativeEnv.enforceMainThread();
            mInited = nativeInit();
        }
    }

    public void cleanup() {
        // The main-thread check runs even when there is nothing to release. The flag is cleared
        // before nativeCleanup, so getters go back to neutral values.
        NativeEnv.enforceMainThread();
        if (mInited) {
            mInited = false;
            nativeCleanup();
        }
    }

    public int getCarTypeNumber() {
        if (!mInited) {
            return 0;
        }
        return nativeGetCarTypeNumber();
    }

    public String getCarTypeByIndex(int index) {
        if (!mInited) {
            return null;
        }
        // Asks for one entry starting at index. An empty array and an empty string both become
        // null, so callers see a single "absent" value.
        String[] carType = nativeGetCarTypeByIndex(index, 1);
        if (carType.length == 0 || TextUtils.isEmpty(carType[0])) {
            return null;
        }
        return carType[0];
    }

    public String[] getCarTypes(int startIndex, int number) {
        if (!mInited) {
            return null;
        }
        // Unlike getCarTypeByIndex, the native array is returned as-is, with no filtering of empty
        // entries.
        return nativeGetCarTypeByIndex(startIndex, number);
    }

    public int queryCarBrands(String brand, String startFrom) {
        if (!mInited) {
            return 0;
        }
        return nativeQueryCarBrands(brand, startFrom);
    }

    public String getCarBrandByIndex(int index) {
        String brand;
        // Because of short-circuit evaluation, the native lookup runs only when initialized. A
        // null or empty brand both yield null.
        if (mInited && !TextUtils.isEmpty(brand = nativeGetCarBrandByIndex(index))) {
            return brand;
        }
        return null;
    }

    /**
     * Values accepted by requestSort: distance is 0 and keyword is 1.
     */
    public class SortRule {
        public static final int distance = 0;
        public static final int keyword = 1;

        public SortRule() {
        }
    }

    public void requestSort(int sortRule) {
        if (mInited) {
            nativeRequestSort(sortRule);
        }
    }

    public void query(Point location, int adminCode, String keyword, String carType, String carBrand) {
        if (mInited) {
            // navId -1 is the default for the shorter overload. The native success flag is
            // discarded. A null location throws here once initialized.
            nativeQuery(location.x, location.y, adminCode, keyword, carType, carBrand, -1);
        }
    }

    public void query(Point location, int adminCode, String keyword, String carType, String carBrand, int navId) {
        if (mInited) {
            nativeQuery(location.x, location.y, adminCode, keyword, carType, carBrand, navId);
        }
    }

    public int getResultNumber() {
        if (!mInited) {
            return 0;
        }
        return nativeGetResultNumber();
    }

    // Both indices are inclusive.
    public FourServicesInfo[] getResultByIndex(int startIndex, int endIndex) {
        // Rejects reversed or negative ranges. The count is end - start + 1, so indices 3..7 ask
        // for 5 results.
        if (!mInited || startIndex > endIndex || startIndex < 0 || endIndex < 0) {
            return null;
        }
        return nativeGetResultByIndex(startIndex, (endIndex - startIndex) + 1);
    }

    public FourServicesInfo[] getResults(int startIndex, int number) {
        if (!mInited) {
            return null;
        }
        // Takes a count directly and does no range checking, unlike getResultByIndex.
        return nativeGetResultByIndex(startIndex, number);
    }

    public int getCarBrandIndex(String brand) {
        if (mInited) {
            return nativeGetCarBrandIndex(brand);
        }
        // -1 matches INVALID_INDEX.
        return -1;
    }

    public String[] getAllBrands() {
        if (mInited) {
            return nativeGetAllBrands();
        }
        // Returns an empty array rather than null when not initialized, unlike the other array
        // getters.
        return new String[0];
    }

    public boolean queryByBrand(Point location, int adminCode, String carBrand) {
        if (mInited) {
            // Unlike query, this passes the native success flag back to the caller.
            return nativeQueryByBrand(location.x, location.y, adminCode, carBrand, -1);
        }
        return false;
    }

    public boolean queryByBrand(Point location, int adminCode, String carBrand, int navId) {
        if (mInited) {
            return nativeQueryByBrand(location.x, location.y, adminCode, carBrand, navId);
        }
        return false;
    }

    private static native void nativeCleanup();

    private static native String[] nativeGetAllBrands();

    private static native String nativeGetCarBrandByIndex(int index);

    private static native int nativeGetCarBrandIndex(String brand);

    private static native String[] nativeGetCarTypeByIndex(int startIndex, int number);

    private static native int nativeGetCarTypeNumber();

    private static native FourServicesInfo[] nativeGetResultByIndex(int startIndex, int number);

    private static native int nativeGetResultNumber();

    private static native boolean nativeInit();

    private static native boolean nativeQuery(int x, int y, int adminCode, String keyword, String carType, String carBrand, int navId);

    private static native boolean nativeQueryByBrand(int x, int y, int adminCode, String carBrand, int navId);

    private static native int nativeQueryCarBrands(String brand, String startFrom);

    private static native void nativeRequestSort(int sortRule);
}
