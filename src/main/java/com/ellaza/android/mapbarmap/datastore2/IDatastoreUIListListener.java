package com.ellaza.android.mapbarmap.datastore2;

/**
 * Hears the data store: the package list is (re)loaded, a download progresses, a download's state
 * changes, a package enters or leaves the downloading list.
 */
public interface IDatastoreUIListListener {
    void onDatastoreListInit(boolean isInitDone);

    void onDatastoreDownloadingProgressUpdate(String key);

    void onDatastoreDownloadingListStatusUpdate(String key);

    void onDatastoreDownloadingListStructUpdated(String key);
}
