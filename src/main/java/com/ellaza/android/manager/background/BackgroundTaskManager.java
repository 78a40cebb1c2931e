package com.ellaza.android.manager.background;

import com.ellaza.android.controller.DatastoreController2;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreUIListListener;
import com.ellaza.android.mapbarmap.datastore2.manager.NAmityDatastoreManager;

/**
 * Work the app does in the background: each time the data list has come from the server, the base
 * data and the city the user is in are fetched while on Wi-Fi.
 */
public class BackgroundTaskManager {
    private static final BackgroundTaskManager instance = new BackgroundTaskManager();
    private final IDatastoreUIListListener dataTasks = new IDatastoreUIListListener() {
        @Override
        public void onDatastoreListInit(boolean isInitDone) {
            if (isInitDone) {
                DatastoreController2.getInstance().downloadAndUpdateBasicDataInWifi();
            }
        }

        @Override
        public void onDatastoreDownloadingProgressUpdate(String key) {
        }

        @Override
        public void onDatastoreDownloadingListStatusUpdate(String key) {
        }

        @Override
        public void onDatastoreDownloadingListStructUpdated(String key) {
        }
    };

    public static BackgroundTaskManager getInstance() {
        return instance;
    }

    public void start() {
        NAmityDatastoreManager.getInstance().addInnerStatusListener(dataTasks);
    }
}
