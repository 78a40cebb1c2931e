package cn.rensaza;

import cn.rensaza.config.AppConfig;

/**
 * The SDK's downloader keeps its version-list address, list file and region list in statics from
 * the first test of the JVM; tests with their own server and data path renew them.
 */
public final class SdkDownloads {

    public static void reset() {
        MapDatDownload.stop();
        synchronized (MapDatDownload.regionMetas) {
            MapDatDownload.regionMetas.clear();
        }
        MapDatDownload.downloadFailed = false;
        // A new item also makes the empty list file under this test's data path.
        MapDatDownload.versionListItem = new MapDatDownload.DownloadItem(String.format(AppConfig.getDownloadUrlFormat(),
                AppConfig.getServerHost(), "verlist"), "verlist", 0, MapDatDownload.versionListItem.processor);
    }
}
