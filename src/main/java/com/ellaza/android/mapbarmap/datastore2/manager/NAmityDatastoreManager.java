/*
 * Runs downloads of offline map packages. onList turns the server's list into items and Package
 * records. downloadItem and the calls like it turn a province into its cities and queue them, and
 * next starts one Transfer at a time on the single worker thread. Transfers post progress and
 * their outcome back through the main-looper handler, where onFinished installs the file, records
 * it in the index and starts the next package. The transfer field marks the one running download,
 * and callbacks from any other Transfer are ignored; this is how pause and delete cancel. The
 * cached downloading and downloaded lists are dropped on each state change and rebuilt when next
 * asked for.
 */
package com.ellaza.android.mapbarmap.datastore2.manager;

import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.NaviApplication;
import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.mapbarmap.core.util.SdcardUtil;
import com.ellaza.android.mapbarmap.datastore.EnumDownloadState;
import com.ellaza.android.mapbarmap.datastore2.EnumDownloadType;
import com.ellaza.android.mapbarmap.datastore2.EnumHierarchy;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreUIListListener;
import com.ellaza.android.mapbarmap.datastore2.utils.NDatastoreDbUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.fenmerex.navi.util.serviceurl.ServiceUrlManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The offline map data store: the package list of the data server (base data "cn", cameras
 * "cn/cmr", then each province followed by its cities), downloads one at a time that resume where
 * they stopped, the installed versions and the listeners of the data page.
 * <p>
 * A package is stored in the offline data folder as its key with '_' for '/' plus ".json" (where
 * the engine reads it), first as ".tmp" while it loads; datastore.index there records the version
 * and description of each installed package. States change on the main thread; the list and the
 * files are fetched on one worker thread.
 */
public class NAmityDatastoreManager {
    /** The data server's service type in ServiceUrlManager. */
    public static final int SERVER_TYPE = 12;
    /**
     * Created when the class loads; getInstance always returns this object.
     */
    private static final NAmityDatastoreManager instance = new NAmityDatastoreManager();

    /** Server facts of a package beside its item. */
    private static class Package {
        /**
         * parent is the key of the province a city belongs to, empty for top-level packages; md5
         * is the hex digest the finished file must match.
         */
        String parent, md5;
        /**
         * localVersion is the installed version read from the index, -1 while nothing is
         * installed; comparing it with version marks an item for update.
         */
        int version, localVersion = -1;
    }

    /** One file transfer on the worker; cancelled when its package is paused or deleted. */
    private class Transfer implements Runnable {
        /**
         * These are captured once at construction, so a list refresh during the transfer does not
         * change the url or digest it uses.
         */
        final String key, url, md5;
        final long size;
        final File tmp;
        /**
         * volatile because the main thread sets it while the worker's read loop checks it.
         */
        volatile boolean cancelled;

        Transfer(LogicDatastoreItem item) {
            key = item.getKey();
            url = baseUrl + "/file/" + key;
            // packages must already hold the key, as it does for every item built by onList.
            md5 = packages.get(key).md5;
            size = item.getTotalSize();
            tmp = tmpFile(key);
        }

        @Override
        public void run() {
            boolean ok = false;
            HttpURLConnection c = null;
            try {
                // Bytes kept on disk from an earlier, stopped attempt; 0 when the tmp file does
                // not exist.
                long have = tmp.length();
                c = (HttpURLConnection) new URL(url).openConnection();
                if (have > 0) {
                    // Asks only for the rest of the file; for example, with 1000 bytes kept the
                    // header is "bytes=1000-".
                    c.setRequestProperty("Range", "bytes=" + have + "-");
                }
                int code = c.getResponseCode();
                // 200 sends the whole file and 206 only the requested range; any other code except
                // 416 is a failure.
                if (code == 200 || code == 206) {
                    tmp.getParentFile().mkdirs();
                    // The file is appended to only on 206; on 200 the tmp file is overwritten,
                    // since the body starts at byte 0.
                    try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(tmp, code == 206)) {
                        // The byte count restarts from zero when the server ignored the range.
                        have = code == 206 ? have : 0;
                        byte[] buf = new byte[4096];
                        int n;
                        // Checking cancelled before each read stops the loop soon after a pause or
                        // delete; the partial file is kept for a later resume.
                        while (!cancelled && (n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                            have += n;
                            // Each post carries the byte count at that moment, copied into a final
                            // for the anonymous class.
                            final long loaded = have;
                            // Progress is posted to the main thread once for each block of up to
                            // 4096 bytes.
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    onProgress(Transfer.this, loaded);
                                }
                            });
                        }
                    }
                } else if (code != 416) {
                    throw new IOException("HTTP " + code);
                }
                // The download succeeds only when it was not cancelled and the digest of the whole
                // tmp file equals the server's md5.
                ok = !cancelled && md5.equals(md5(tmp));
                // A complete but corrupt file is deleted so the retry starts from byte 0; a
                // cancelled one is kept.
                if (!cancelled && !ok) {
                    tmp.delete();
                }
            } catch (IOException e) {
                // Network and file errors are only logged; ok stays false, so the package ends as
                // failed if this is still the current transfer.
                Log.w(LogTag.DATA_STORE, key + " " + e);
            } finally {
                if (c != null) {
                    c.disconnect();
                }
            }
            final boolean done = ok;
            // The outcome is posted after success, failure or cancel; onFinished drops it when
            // this transfer is no longer current.
            main.post(new Runnable() {
                @Override
                public void run() {
                    onFinished(Transfer.this, done);
                }
            });
        }
    }

    /**
     * Handler on the main looper; every callback from the worker comes back through it.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Single-thread executor made by start, so list fetches, transfers and tmp deletes run one at
     * a time in the order they were submitted; it is null before start and after destory.
     */
    private ExecutorService worker;
    private String baseUrl;
    /**
     * Iteration works on a snapshot, so adding a listener during a callback does not disturb the
     * loop in progress.
     */
    private final List<IDatastoreUIListListener> listeners = new CopyOnWriteArrayList<IDatastoreUIListListener>();
    /** All packages in list order. */
    private final Map<String, LogicDatastoreItem> items = new LinkedHashMap<String, LogicDatastoreItem>();
    /**
     * Server facts for each key, filled alongside items in onList.
     */
    private final Map<String, Package> packages = new HashMap<String, Package>();
    /** Keys asked for before the list came. */
    private final Set<String> requested = new LinkedHashSet<String>();
    /** Waiting keys in turn. */
    private final List<String> queue = new ArrayList<String>();
    /**
     * The one running download, or null; next sets it and stopTransfer and onFinished clear it.
     */
    private Transfer transfer;
    /**
     * False until the first list arrives; until then downloadItem stores keys in requested.
     */
    private boolean listLoaded;
    private boolean someOneDownloaded;
    /**
     * Caches built on first use and cleared by setNeedsRefresh; callers get the same list object
     * until it is cleared.
     */
    private List<LogicDatastoreItem> downloadingList, downloadedTree;

    public static NAmityDatastoreManager getInstance() {
        return instance;
    }

    public void addInnerStatusListener(IDatastoreUIListListener listener) {
        // The contains check keeps a listener from being added, and notified, twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Reads the package list from the data server (again, when already started). */
    public void start() {
        // The executor is made once and reused on later calls.
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
        refresh();
    }

    /** Fetches the package list; the listeners hear onDatastoreListInit when it is in. */
    public void refresh() {
        // baseUrl is read again on each refresh, and Transfers created afterwards use the new
        // value.
        baseUrl = ServiceUrlManager.getInstance().getInfosBean(SERVER_TYPE).getUrl();
        final String url = baseUrl + "/list";
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // Reads the whole response as one string: the \A delimiter matches only at the
                    // start of the input, so next returns everything.
                    final JSONArray list = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                            .getJSONArray("packages");
                    // The parsed list is handed to the main thread so that items are rebuilt there
                    // and not on the worker.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            onList(list);
                        }
                    });
                } catch (IOException | JSONException e) {
                    // A failed fetch is only logged; listeners hear nothing and the old list
                    // stays.
                    Log.w(LogTag.DATA_STORE, "list " + e);
                }
            }
        });
    }

    /** Stops the transfer under way; its package stays paused where it stopped. */
    public void stop() {
        // The loop keeps the list fetched at its start even though each pause clears the cache; a
        // waiting item that next promotes to LOADING is still reached and paused.
        for (LogicDatastoreItem item : getDownloadingList()) {
            if (item.getState() == EnumDownloadState.FLAG_LOADING || item.getState() == EnumDownloadState.FLAG_WAITING_LOAD) {
                pause(item, false);
            }
        }
    }

    /**
     * Shuts down the worker, letting tasks already submitted finish; a later start makes a new
     * one.
     */
    public void destory() {
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
        listeners.clear();
    }

    private void onList(JSONArray list) {
        // Installed versions come from datastore.index, so a fresh list still knows what is on
        // disk.
        JSONObject installed = readIndex();
        // Items from the previous list are kept aside so that a download state survives a refresh.
        Map<String, LogicDatastoreItem> old = new HashMap<String, LogicDatastoreItem>(items);
        items.clear();
        packages.clear();
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.optJSONObject(i);
            LogicDatastoreItem item = new LogicDatastoreItem();
            Package pack = new Package();
            item.setKey(p.optString("key"));
            item.setName(p.optString("name"));
            item.setSortIndex(i);
            item.setDescription(p.optString("description"));
            item.setTotalSize(p.optLong("size"));
            pack.parent = p.optString("parent");
            pack.version = p.optInt("version");
            pack.md5 = p.optString("md5");
            item.setHierarchy(pack.parent.isEmpty() ? EnumHierarchy.Province : EnumHierarchy.City);
            // A child is counted only when its parent came earlier in the list, so the server must
            // list each province before its cities.
            if (!pack.parent.isEmpty() && items.containsKey(pack.parent)) {
                LogicDatastoreItem parent = items.get(pack.parent);
                parent.setChildCount(parent.getChildCount() + 1);
            }
            JSONObject local = installed.optJSONObject(item.getKey());
            item.setLocalDataDescription(local == null ? "" : local.optString("description"));
            if (local != null) {
                pack.localVersion = local.optInt("version");
                // For example, installed version 3 against server version 4 gives
                // TYPE_NEED_UPDATE, while an equal or higher local version gives TYPE_DOWNLOADED.
                item.setDownloadType(pack.localVersion < pack.version ? EnumDownloadType.TYPE_NEED_UPDATE : EnumDownloadType.TYPE_DOWNLOADED);
                // The whole package size, cast to int, is used as the update size.
                item.setIncrementUpdateDataSize((int) item.getTotalSize());
            }
            LogicDatastoreItem before = old.get(item.getKey());
            // A package in any download state keeps its state and progress across a refresh.
            if (before != null && before.getState() != EnumDownloadState.FLAG_NONE) {
                item.setState(before.getState());
                item.setDownloadedSize(before.getDownloadedSize());
                item.setDownloadProgress(before.getDownloadProgress());
            } else if (tmpFile(item.getKey()).exists()) {
                item.setState(EnumDownloadState.FLAG_PAUSE);
                setLoaded(item, tmpFile(item.getKey()).length());
            }
            items.put(item.getKey(), item);
            packages.put(item.getKey(), pack);
        }
        listLoaded = true;
        // Keys asked for before the list came are now downloaded in the order they were asked for.
        for (String key : new ArrayList<String>(requested)) {
            downloadItem(key);
        }
        requested.clear();
        // The cached lists hold the replaced items, so they are dropped.
        setNeedsRefresh();
        for (IDatastoreUIListListener l : listeners) {
            l.onDatastoreListInit(true);
        }
    }

    public LogicDatastoreItem getLogicDatastoreItem(String key) {
        return items.get(key);
    }

    public EnumHierarchy getItemHierarchyByKey(String key) {
        LogicDatastoreItem item = items.get(key);
        return item == null ? null : item.getHierarchy();
    }

    public int getItemChildCountByKey(String key) {
        LogicDatastoreItem item = items.get(key);
        return item == null ? 0 : item.getChildCount();
    }

    public String getKeyByItemName(String name) {
        // A linear scan that returns the first match in list order, or null when no name matches.
        for (LogicDatastoreItem item : items.values()) {
            if (item.getName().equals(name)) {
                return item.getKey();
            }
        }
        return null;
    }

    /** Every package: the base data, the cameras, each province followed by its cities. */
    public List<LogicDatastoreItem> getMapdataTreeList() {
        // Returns a new list on each call, so callers can change it without touching the store.
        return new ArrayList<LogicDatastoreItem>(items.values());
    }

    /** Packages waiting, loading, paused or failed. */
    public List<LogicDatastoreItem> getDownloadingList() {
        if (downloadingList == null) {
            downloadingList = new ArrayList<LogicDatastoreItem>();
            for (LogicDatastoreItem item : items.values()) {
                if (isInDownload(item)) {
                    downloadingList.add(item);
                }
            }
        }
        return downloadingList;
    }

    /** Installed packages not in a download, each city after its province. */
    public List<LogicDatastoreItem> getDownloadedTreeList() {
        if (downloadedTree == null) {
            downloadedTree = new ArrayList<LogicDatastoreItem>();
            // Tracks the last province seen, which relies on each city following its province in
            // list order.
            LogicDatastoreItem province = null;
            for (LogicDatastoreItem item : items.values()) {
                if (item.getHierarchy() == EnumHierarchy.Province) {
                    province = item;
                }
                if (item.getDownloadType() != EnumDownloadType.TYPE_NONE && !isInDownload(item)) {
                    // A city's province is added once, before its first installed city, even when
                    // the province itself is not installed.
                    if (item.getHierarchy() == EnumHierarchy.City && !downloadedTree.contains(province)) {
                        downloadedTree.add(province);
                    }
                    downloadedTree.add(item);
                }
            }
        }
        return downloadedTree;
    }

    /** The lists are built again when next asked for. */
    public void setNeedsRefresh() {
        downloadingList = null;
        downloadedTree = null;
    }

    private static boolean isInDownload(LogicDatastoreItem item) {
        // FLAG_NONE and FLAG_CANCLE both count as not being in a download.
        return item.getState() != EnumDownloadState.FLAG_NONE && item.getState() != EnumDownloadState.FLAG_CANCLE;
    }

    /** Installed packages with a newer version on the server, or null for none. */
    public List<String> getNeedUpdateItems() {
        List<String> keys = new ArrayList<String>();
        for (LogicDatastoreItem item : items.values()) {
            if (item.getDownloadType() == EnumDownloadType.TYPE_NEED_UPDATE) {
                keys.add(item.getKey());
            }
        }
        // An empty result is returned as null, unlike getPauseAndFailedItems, which returns an
        // empty list.
        return keys.isEmpty() ? null : keys;
    }

    public List<String> getPauseAndFailedItems() {
        List<String> keys = new ArrayList<String>();
        for (LogicDatastoreItem item : items.values()) {
            if (item.getState() == EnumDownloadState.FLAG_PAUSE || item.getState() == EnumDownloadState.FLAG_FAILED) {
                keys.add(item.getKey());
            }
        }
        return keys;
    }

    /** The versions of the data installed, e.g. "2024年夏季版". */
    public String[] retainLockDescriptions() {
        // The LinkedHashSet drops repeated descriptions and keeps first-seen order; for example,
        // three packages of two versions give two strings.
        Set<String> descriptions = new LinkedHashSet<String>();
        for (LogicDatastoreItem item : items.values()) {
            if (item.getDownloadType() != EnumDownloadType.TYPE_NONE) {
                descriptions.add(item.getLocalDataDescription());
            }
        }
        return descriptions.toArray(new String[0]);
    }

    /** The data version installed for the province's cities (the newest), -1 for none. */
    public int getNaviVersion(String province) {
        // The province is found by its display name and its cities by parent key; an unknown name
        // gives -1.
        String key = getKeyByItemName(province);
        int version = -1;
        for (LogicDatastoreItem item : items.values()) {
            Package pack = packages.get(item.getKey());
            // Only the province's cities are counted, not the province itself, whose parent is
            // empty.
            if (key != null && pack.parent.equals(key) && pack.localVersion > version) {
                version = pack.localVersion;
            }
        }
        return version;
    }

    /** A package finished loading since the last {@link #cleanDownloadedStatus()}. */
    public boolean hasSomeOneDownloaded() {
        return someOneDownloaded;
    }

    public void cleanDownloadedStatus() {
        someOneDownloaded = false;
    }

    /** Downloads the package (a province: its cities) unless it is installed or loading. */
    public void downloadItem(String key) {
        // Before the list is in, the key is only remembered, and onList replays it.
        if (!listLoaded) {
            requested.add(key);
            return;
        }
        for (LogicDatastoreItem item : leaves(key)) {
            // Skips installed packages and those that are already waiting, loading, paused or
            // failed.
            if (item.getDownloadType() == EnumDownloadType.TYPE_NONE && !isInDownload(item)) {
                enqueue(item);
            }
        }
    }

    /** Downloads the package, or its newer version when it is installed. */
    public void downloadOrUpgradeItem(String key) {
        for (LogicDatastoreItem item : leaves(key)) {
            // Unlike downloadItem, this does not wait for the list and also takes TYPE_NEED_UPDATE
            // packages; a key asked for before the list came finds no items and does nothing.
            if (item.getDownloadType() != EnumDownloadType.TYPE_DOWNLOADED && !isInDownload(item)) {
                enqueue(item);
            }
        }
    }

    /** The user pauses: the package stays paused when Wi-Fi comes back. */
    public void pauseDownloadingItem(String key) {
        for (LogicDatastoreItem item : leaves(key)) {
            pause(item, true);
        }
    }

    public void pauseDownloadingItems(String[] keys) {
        for (String key : keys) {
            for (LogicDatastoreItem item : leaves(key)) {
                // These pauses pass byUser false, so nothing is recorded through
                // NDatastoreDbUtils.
                pause(item, false);
            }
        }
    }

    public void resumeDownloadingItem(String key) {
        for (LogicDatastoreItem item : leaves(key)) {
            // Only paused items are queued again; enqueue keeps their progress, and the transfer
            // resumes from the tmp file's length.
            if (item.getState() == EnumDownloadState.FLAG_PAUSE) {
                enqueue(item);
            }
        }
    }

    public void resumeDownloadingItems(String[] keys) {
        for (String key : keys) {
            resumeDownloadingItem(key);
        }
    }

    public void retryDownloadingItem(String key) {
        for (LogicDatastoreItem item : leaves(key)) {
            // A failed item restarts from whatever remains of its tmp file, which is empty when a
            // digest mismatch deleted it.
            if (item.getState() == EnumDownloadState.FLAG_FAILED) {
                enqueue(item);
            }
        }
    }

    public void retryDownloadingItems(String[] keys) {
        for (String key : keys) {
            retryDownloadingItem(key);
        }
    }

    /** Removes the package's data (a province: its cities'), installed or partly loaded. */
    public void deleteItem(String key) {
        // The index is read once, changed for each leaf and written once after the loop.
        JSONObject installed = readIndex();
        for (LogicDatastoreItem item : leaves(key)) {
            // Cancels this item's running transfer; its worker loop stops after the current read.
            stopTransfer(item);
            queue.remove(item.getKey());
            final File tmp = tmpFile(item.getKey());
            // The tmp delete is queued on the worker behind the cancelled transfer, so it runs
            // after that transfer stops writing; this needs start to have made the worker.
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    tmp.delete();
                }
            });
            dataFile(item.getKey()).delete();
            installed.remove(item.getKey());
            // Setting localVersion to -1 keeps getNaviVersion from counting this package.
            packages.get(item.getKey()).localVersion = -1;
            item.setState(EnumDownloadState.FLAG_NONE);
            item.setDownloadType(EnumDownloadType.TYPE_NONE);
            item.setLocalDataDescription("");
            setLoaded(item, 0);
            notifyStruct(item.getKey());
        }
        writeIndex(installed);
        // Starts the next waiting package if the deleted one was the one running.
        next();
    }

    public void deleteItems(String[] keys) {
        for (String key : keys) {
            deleteItem(key);
        }
    }

    /** The package itself when it has no children, else its children. */
    private List<LogicDatastoreItem> leaves(String key) {
        List<LogicDatastoreItem> leaves = new ArrayList<LogicDatastoreItem>();
        LogicDatastoreItem item = items.get(key);
        // A package with no children is its own leaf; a province with cities yields its cities,
        // not itself; an unknown key yields an empty list.
        if (item != null && item.getChildCount() == 0) {
            leaves.add(item);
        } else if (item != null) {
            for (LogicDatastoreItem child : items.values()) {
                // Children are found by scanning the parent key of every package.
                if (key.equals(packages.get(child.getKey()).parent)) {
                    leaves.add(child);
                }
            }
        }
        return leaves;
    }

    private void enqueue(LogicDatastoreItem item) {
        // entering is true only when the item was not waiting, loading, paused or failed; it
        // decides which listener event fires.
        boolean entering = !isInDownload(item);
        item.setState(EnumDownloadState.FLAG_WAITING_LOAD);
        if (entering) {
            // A new entry starts its progress from any tmp file already on disk.
            setLoaded(item, tmpFile(item.getKey()).length());
        }
        // Keys are added at the end, so packages load in the order they were asked for.
        queue.add(item.getKey());
        NDatastoreDbUtils.deleteDbDataByKeyForUser(item.getKey());
        if (entering) {
            notifyStruct(item.getKey());
        } else {
            notifyStatus(item.getKey());
        }
        // next starts this item right away when nothing is loading.
        next();
    }

    private void pause(LogicDatastoreItem item, boolean byUser) {
        // Only waiting or loading items change; paused, failed and idle ones are left as they are.
        if (item.getState() == EnumDownloadState.FLAG_WAITING_LOAD || item.getState() == EnumDownloadState.FLAG_LOADING) {
            stopTransfer(item);
            queue.remove(item.getKey());
            item.setState(EnumDownloadState.FLAG_PAUSE);
            if (byUser) {
                NDatastoreDbUtils.setByUserBehavior(item.getKey());
            }
            notifyStatus(item.getKey());
            // Freeing the slot lets the next waiting package start.
            next();
        }
    }

    private void stopTransfer(LogicDatastoreItem item) {
        // Only the running transfer can be cancelled, since a waiting item has none yet.
        if (transfer != null && transfer.key.equals(item.getKey())) {
            transfer.cancelled = true;
            // Clearing the field makes onProgress and onFinished drop any callbacks the cancelled
            // transfer still posts.
            transfer = null;
        }
    }

    /** Starts the next waiting package when none is loading. */
    private void next() {
        if (transfer == null && !queue.isEmpty()) {
            // Takes the oldest waiting key and marks it LOADING before the transfer runs on the
            // worker.
            LogicDatastoreItem item = items.get(queue.remove(0));
            item.setState(EnumDownloadState.FLAG_LOADING);
            transfer = new Transfer(item);
            worker.execute(transfer);
            notifyStatus(item.getKey());
        }
    }

    private void onProgress(Transfer t, long loaded) {
        // This identity check ignores posts from a cancelled or replaced transfer.
        if (t == transfer) {
            setLoaded(items.get(t.key), loaded);
            for (IDatastoreUIListListener l : listeners) {
                l.onDatastoreDownloadingProgressUpdate(t.key);
            }
        }
    }

    private void onFinished(Transfer t, boolean ok) {
        if (t != transfer) {
            return;
        }
        transfer = null;
        LogicDatastoreItem item = items.get(t.key);
        if (ok) {
            File data = dataFile(t.key);
            data.delete();
            // Renaming the verified tmp file into place gives the engine the new data under the
            // .json name.
            t.tmp.renameTo(data);
            Package pack = packages.get(t.key);
            JSONObject installed = readIndex();
            try {
                // The index entry under the key stores the server version and description, for
                // example {"version":4,"description":...}.
                installed.put(t.key, new JSONObject().put("version", pack.version).put("description", item.getDescription()));
            } catch (JSONException e) {
                // A JSONException here becomes an unchecked error instead of being logged.
                throw new IllegalStateException(e);
            }
            writeIndex(installed);
            pack.localVersion = pack.version;
            item.setLocalDataDescription(item.getDescription());
            item.setDownloadType(EnumDownloadType.TYPE_DOWNLOADED);
            item.setState(EnumDownloadState.FLAG_NONE);
            // Stays true until cleanDownloadedStatus.
            someOneDownloaded = true;
            notifyStruct(t.key);
        } else {
            // Transfer has already kept or deleted the tmp file, and a retry resumes from whatever
            // remains.
            item.setState(EnumDownloadState.FLAG_FAILED);
            notifyStatus(t.key);
        }
        next();
    }

    private static void setLoaded(LogicDatastoreItem item, long loaded) {
        // The size is cast to int; progress is the fraction of the total, so 250 of 1000 bytes
        // gives 0.25, and a zero total gives 0.
        item.setDownloadedSize((int) loaded);
        item.setDownloadProgress(item.getTotalSize() > 0 ? (float) loaded / item.getTotalSize() : 0);
    }

    private void notifyStatus(String key) {
        // Clears the cached lists before listeners read them again; this event is for a state
        // change of an item that stays in the download list.
        setNeedsRefresh();
        for (IDatastoreUIListListener l : listeners) {
            l.onDatastoreDownloadingListStatusUpdate(key);
        }
    }

    private void notifyStruct(String key) {
        // Used when an item enters or leaves the download list, or is installed or deleted.
        setNeedsRefresh();
        for (IDatastoreUIListListener l : listeners) {
            l.onDatastoreDownloadingListStructUpdated(key);
        }
    }

    private static File dir() {
        // Rooted at NaviApplication.baseDir plus the offline data path, so SdcardUtil must be set
        // before any file is touched.
        return new File(NaviApplication.baseDir, SdcardUtil.offlineDataPath);
    }

    private static File dataFile(String key) {
        // For example, the key "cn/cmr" maps to cn_cmr.json.
        return new File(dir(), key.replace('/', '_') + ".json");
    }

    private static File tmpFile(String key) {
        return new File(dir(), key.replace('/', '_') + ".json.tmp");
    }

    private static JSONObject readIndex() {
        File index = new File(dir(), "datastore.index");
        if (index.exists()) {
            try (InputStream in = new FileInputStream(index)) {
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            } catch (IOException | JSONException e) {
                Log.w(LogTag.DATA_STORE, "index " + e);
            }
        }
        // A missing or unreadable index counts as nothing installed.
        return new JSONObject();
    }

    private static void writeIndex(JSONObject installed) {
        // Creates the folder first so the first install can write the index; a write error is only
        // logged.
        dir().mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir(), "datastore.index"))) {
            out.write(installed.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            Log.w(LogTag.DATA_STORE, "index " + e);
        }
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lowercase hex digits, giving 32 characters for the 16-byte
                // digest.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this only wraps a case that cannot occur.
            throw new IllegalStateException(e);
        }
    }
}
