package com.ellaza.android.util.storage;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.mapbarmap.core.util.SdcardUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.io.File;

/**
 * The storage the app writes to and how much room is left on it.
 */
public class StorageHelper {
    public static class Storage {
        private final File dir;

        Storage(File dir) {
            this.dir = dir;
        }

        public Quota getQuota() {
            return new Quota(dir);
        }
    }

    public static class Quota {
        private final File dir;

        Quota(File dir) {
            this.dir = dir;
        }

        /** Bytes free for the app on the volume of the folder (of its nearest existing parent). */
        public long getFreeSpace() {
            File f = dir.getAbsoluteFile();
            while (!f.exists() && f.getParentFile() != null) {
                f = f.getParentFile();
            }
            return f.getUsableSpace();
        }
    }

    /** The offline data folder's storage, or with false the app's own files folder. */
    public static Storage getStorage(boolean offlineData) {
        if (offlineData) {
            return new Storage(new File(NaviApplication.baseDir, SdcardUtil.offlineDataPath));
        }
        return new Storage(GlobalUtil.getContext().getFilesDir());
    }
}
