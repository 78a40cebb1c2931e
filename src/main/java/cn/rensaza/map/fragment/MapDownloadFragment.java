/*
 * Lists downloadable city maps and drives a per-city action sheet that starts, pauses, upgrades or
 * deletes a city's map download. On resume it registers three broadcast receivers and asks
 * MapStatsService for the city list. The list receiver rebuilds downloadCities and a SparseArray
 * keyed by each city's hashCode. Rows for cities not yet filled in request stats when bound, and
 * the stats and progress receivers update entries in place and notify the adapter. User actions
 * change a DownloadCity's state locally, refresh its row, and send an "add" or "remove" command to
 * MapDownloadService. State codes follow the dialog's comments: 0 waiting, 1 downloading, 2
 * paused, 3 complete, 4 update available.
 */
package cn.rensaza.map.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.rensaza.CityInfo;
import cn.rensaza.CityUtil;
import cn.rensaza.DownloadCity;
import cn.rensaza.Latlon;
import cn.rensaza.TKMapView;
import cn.rensaza.TigerMapSDK;
import cn.rensaza.map.R;
import cn.rensaza.map.widget.DividerItemDecoration;
import cn.rensaza.service.MapDownloadService;
import cn.rensaza.service.MapStatsService;

import java.util.ArrayList;
import java.util.List;

public class MapDownloadFragment extends Fragment implements View.OnClickListener {
    public static final String FRAGMENT_STACK = "map_download";
    private Context context;
    private RecyclerView recyclerView;
    /**
     * Maps DownloadCity.hashCode() to the instance currently held in downloadCities, so a city's
     * row is found by looking up that instance and calling indexOf on the list.
     */
    private SparseArray<DownloadCity> downloadCitySparseArray = new SparseArray<>();

    private ItemAdapter adapter;
    /**
     * Backing list for the adapter, in the order of the last list broadcast; it only ever holds
     * cities whose getMid() is 0.
     */
    private List<DownloadCity> downloadCities = new ArrayList<>();

    /**
     * One bottom sheet is reused for every row; mapTitle's tag holds the city the sheet currently
     * acts on.
     */
    private BottomSheetDialog mDialog;
    private TextView viewM;
    private TextView mapD;
    private TextView mapU;
    private TextView stopD;
    private TextView continueD;
    private TextView mapDelete;
    private TextView cancel;
    private TextView mapTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once here and used later for views, receivers and service starts.
        this.context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The RecyclerView is built in code and returned as the fragment's whole view.
        recyclerView = new RecyclerView(context);
        recyclerView.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin), 0, 0);
        recyclerView.setBackgroundColor(ContextCompat.getColor(context, R.color.normal_bg));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);

        // Built once per view creation; the seven action views all route to this fragment's
        // onClick, which tells them apart by id.
        mDialog = new BottomSheetDialog(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_map_download, container, false);
        mapTitle = (TextView) dialogView.findViewById(R.id.title);
        viewM = (TextView) dialogView.findViewById(R.id.view_map);
        mapD = (TextView) dialogView.findViewById(R.id.download_map);
        mapU = (TextView) dialogView.findViewById(R.id.upgrade_map);
        stopD = (TextView) dialogView.findViewById(R.id.stop_download);
        continueD = (TextView) dialogView.findViewById(R.id.continue_download);
        mapDelete = (TextView) dialogView.findViewById(R.id.delete_map);
        cancel = (TextView) dialogView.findViewById(R.id.cancel);
        mDialog.setContentView(dialogView);
        viewM.setOnClickListener(this);
        mapD.setOnClickListener(this);
        mapU.setOnClickListener(this);
        stopD.setOnClickListener(this);
        continueD.setOnClickListener(this);
        mapDelete.setOnClickListener(this);
        cancel.setOnClickListener(this);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Receivers are registered before the list request at the end of this method, so the
        // broadcast answering that request can be received.
        IntentFilter filter = new IntentFilter("action.com.tigerknows.stats.download.city.list.complate");
        context.registerReceiver(mStatsDownloadCityListBroadcastReceiver, filter);

        filter = new IntentFilter("action.com.tigerknows.stats.download.city.complate");
        context.registerReceiver(mStatsDownloadCityReceiver, filter);

        filter = new IntentFilter("action.com.tigerknows.map.download.progress");
        context.registerReceiver(mMapDownloadReceiver, filter);

        // Asks MapStatsService for the full city list; its reply arrives through
        // mStatsDownloadCityListBroadcastReceiver.
        Intent intent = new Intent("action.com.tigerknows.stats.download.city.list");
        intent.setClass(context, MapStatsService.class);
        context.startService(intent);
    }

    @Override
    public void onPause() {

        // Mirrors the three registrations in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two methods must stay paired.
        context.unregisterReceiver(mStatsDownloadCityListBroadcastReceiver);
        context.unregisterReceiver(mStatsDownloadCityReceiver);
        context.unregisterReceiver(mMapDownloadReceiver);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // The tag stays null until showBottomDialog has run once, so clicks before any city has
        // been chosen do nothing.
        if (mapTitle.getTag() == null) {
            return;
        }
        final DownloadCity downloadCity = (DownloadCity) mapTitle.getTag();
        switch (v.getId()) {
            case R.id.view_map:
                mDialog.dismiss();
                // Leaves the download screen by popping the parent fragment's back stack, then
                // centres the activity's map on the city at zoom 14; when getCityCenterPosition
                // returns null the map is left as it was.
                getParentFragment().getFragmentManager().popBackStack();
                TKMapView mapView = (TKMapView) getActivity().findViewById(R.id.map_view);
                Latlon latlon = mapView.getCityCenterPosition(CityUtil.getCityid(downloadCity.cityInfo.getCName()));
                if(latlon != null) {
                    mapView.clearMap();
                    mapView.centerOnPosition(latlon);
                    mapView.setZoomLevel(14);
                }
                break;
            case R.id.download_map:
                download(downloadCity);
                mDialog.dismiss();
                break;
            case R.id.upgrade_map:
                upgrade(downloadCity);
                mDialog.dismiss();
                break;
            case R.id.stop_download:
                stop(downloadCity);
                mDialog.dismiss();
                break;
            // Continuing reuses download(), which resets the state to 0 and sends "add" again.
            case R.id.continue_download:
                download(downloadCity);
                mDialog.dismiss();
                break;
            case R.id.delete_map:
                delete(downloadCity);
                mDialog.dismiss();
                break;
            case R.id.cancel:
                mDialog.dismiss();
                break;
        }
    }

    /**
     * Opens the sheet only for cities already filled in by the stats service. With nothing
     * downloaded it shows only the download action; otherwise the state picks the set: 0 or 1 view
     * and stop, 2 view, continue and delete, 4 view, upgrade and delete, 3 view and delete. Any
     * other state keeps whatever visibility the previous showing left.
     */
    private void showBottomDialog(DownloadCity downloadCity){
        if(!downloadCity.isStatsed){
            return;
        }
        mapTitle.setText(downloadCity.cityInfo.getCName());
        mapTitle.setTag(downloadCity);
        int status = downloadCity.state;
        // For example, a deleted city (size 0, state 2) lands here and is offered only the
        // download action.
        if(downloadCity.downloadedSize == 0) {
            viewM.setVisibility(View.GONE);
            mapD.setVisibility(View.VISIBLE);
            mapU.setVisibility(View.GONE);
            continueD.setVisibility(View.GONE);
            mapDelete.setVisibility(View.GONE);
            stopD.setVisibility(View.GONE);
        }else {
            if (status == 0 || status == 1) { // 等待下载或正在下载
                viewM.setVisibility(View.VISIBLE);
                mapD.setVisibility(View.GONE);
                mapU.setVisibility(View.GONE);
                continueD.setVisibility(View.GONE);
                mapDelete.setVisibility(View.GONE);
                stopD.setVisibility(View.VISIBLE);
            } else if (status == 2) { // 已暂停
                viewM.setVisibility(View.VISIBLE);
                mapD.setVisibility(View.GONE);
                mapU.setVisibility(View.GONE);
                continueD.setVisibility(View.VISIBLE);
                mapDelete.setVisibility(View.VISIBLE);
                stopD.setVisibility(View.GONE);
            } else if (status == 4) { // 有更新
                viewM.setVisibility(View.VISIBLE);
                mapD.setVisibility(View.GONE);
                mapU.setVisibility(View.VISIBLE);
                continueD.setVisibility(View.GONE);
                mapDelete.setVisibility(View.VISIBLE);
                stopD.setVisibility(View.GONE);
            } else if (status == 3) { // 下载完成
                viewM.setVisibility(View.VISIBLE);
                mapD.setVisibility(View.GONE);
                mapU.setVisibility(View.GONE);
                continueD.setVisibility(View.GONE);
                mapDelete.setVisibility(View.VISIBLE);
                stopD.setVisibility(View.GONE);
            }
        }
        mDialog.show();
    }

    /**
     * Sends one command to MapDownloadService: the city info under "extra_city_info" when it is
     * non-null, plus the operation code string.
     */
    private void operateDownloadCity(CityInfo cityInfo, String operation) {
        final Intent intent = new Intent(context, MapDownloadService.class);
        if (cityInfo != null) {
            intent.putExtra("extra_city_info", cityInfo);
        }
        intent.putExtra("extra_operation_code", operation);
        context.startService(intent);
    }

    /**
     * Marking the city waiting (0) right away lets the row show "waiting" before any progress
     * arrives; the progress receiver later moves it to 1.
     */
    private void download(DownloadCity downloadCity) {
        downloadCity.state = 0;
        // The row index comes from the SparseArray's stored instance, so this works even when
        // downloadCity is not the object held in the list.
        adapter.notifyItemChanged(downloadCities.indexOf(downloadCitySparseArray.get(downloadCity.hashCode())));
        operateDownloadCity(downloadCity.cityInfo, "add");
    }

    /**
     * Removes the city's existing data through the SDK and zeroes downloadedSize before re-adding
     * it, so the upgrade downloads from the start.
     */
    private void upgrade(DownloadCity downloadCity) {
        TigerMapSDK.removeCityData(downloadCity.cityInfo.getMid(), downloadCity.cityInfo.getCName());
        downloadCity.downloadedSize = 0;
        download(downloadCity);
    }

    /**
     * Pausing sets state 2 and sends the same "remove" command that delete uses.
     */
    private void stop(DownloadCity downloadCity) {
        downloadCity.state = 2;
        adapter.notifyItemChanged(downloadCities.indexOf(downloadCitySparseArray.get(downloadCity.hashCode())));
        operateDownloadCity(downloadCity.cityInfo, "remove");
    }

    /**
     * Deletion runs only after the user confirms. On OK it sends "remove", sets state 2 with size
     * 0, removes the data and refreshes the row, which then shows the download icon again through
     * updateDownloading's first branch.
     */
    private void delete(final DownloadCity downloadCity) {
        new AlertDialog.Builder(context)
                .setMessage(getString(R.string.delete_city_map_tip))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        operateDownloadCity(downloadCity.cityInfo, "remove");
                        downloadCity.state = 2;
                        downloadCity.downloadedSize = 0;
                        TigerMapSDK.removeCityData(downloadCity.cityInfo.getMid(), downloadCity.cityInfo.getCName());
                        adapter.notifyItemChanged(downloadCities.indexOf(downloadCitySparseArray.get(downloadCity.hashCode())));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Reads downloadCities directly, so the list must be changed only together with a matching
     * notify call.
     */
    public class ItemAdapter extends RecyclerView.Adapter<VH> {

        @Override
        public VH onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_map, parent, false);
            final VH vh = new VH(view);
            vh.titleText = (TextView) view.findViewById(R.id.title);
            vh.sizeText = (TextView) view.findViewById(R.id.size);
            vh.statusText = (TextView) view.findViewById(R.id.status);
            vh.downloadImv = (ImageView) view.findViewById(R.id.download);
            vh.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            return vh;
        }

        @Override
        public void onBindViewHolder(final VH holder, int position) {
            // An unfilled city sends a stats request each time it is bound, until the reply
            // replaces it with an entry marked isStatsed.
            final DownloadCity downloadCity = downloadCities.get(position);
            if(!downloadCity.isStatsed) {
                Intent intent = new Intent("action.com.tigerknows.stats.download.city");
                intent.setClass(context, MapStatsService.class);
                intent.putExtra("extra_download_city", downloadCity);
                context.startService(intent);
            }
            holder.titleText.setText(downloadCity.cityInfo.getCName());
            // getTotalSizeTip() is parsed as a double, so a non-numeric tip throws
            // NumberFormatException here.
            holder.sizeText.setText(context.getString(R.string.total_size, Double.parseDouble(downloadCity.getTotalSizeTip())));
            // Hidden by default because holders are recycled; updateDownloading shows it again for
            // started cities.
            holder.progressBar.setVisibility(View.GONE);
            if(downloadCity.isStatsed) {
                holder.updateDownloading(downloadCity);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showBottomDialog(downloadCity);
                    }
                });

                holder.downloadImv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        download(downloadCity);
                    }
                });
            } else {
                // Clearing the listeners keeps a recycled holder from acting on the city it showed
                // before.
                holder.itemView.setOnClickListener(null);
                holder.downloadImv.setOnClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            return downloadCities.size();
        }
    }

    /**
     * The row views are assigned by onCreateViewHolder, not by this constructor.
     */
    public class VH extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView sizeText;
        private TextView statusText;
        private ImageView downloadImv;
        private ProgressBar progressBar;

        public VH(View itemView) {
            super(itemView);
        }

        /**
         * A city with nothing downloaded that is not waiting shows only the download icon.
         * Otherwise the bar and status are shown: a percent of 0.42 gives progress 42, and sizes
         * are divided by 1024 twice, so 5242880 shows as 5.0.
         */
        public void updateDownloading(DownloadCity downloadCity) {
            float persent = downloadCity.getPercent();

            // A waiting city (state 0) with size 0 still takes the progress branch, so "waiting"
            // appears right after download().
            if (downloadCity.downloadedSize == 0 && downloadCity.state != 0) {
                progressBar.setVisibility(View.GONE);
                downloadImv.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress((int) (persent * 100));
                downloadImv.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                sizeText.setText(context.getString(R.string.downloading_size, downloadCity.downloadedSize / 1024f / 1024f, downloadCity.totalSize / 1024f / 1024f));
                statusText.setTextColor(ContextCompat.getColor(context, R.color.app_blue));
                if (downloadCity.state == 4) {
                    statusText.setText(context.getString(R.string.may_upgrade));
                } else if (downloadCity.state == 1) {
                    statusText.setText(context.getString(R.string.downloading));
                } else if (downloadCity.state == 0) {
                    statusText.setText(context.getString(R.string.waiting_download));
                } else if (downloadCity.state == 3) {
                    // Completion can be set from 98% in the progress receiver, so the total is
                    // shown as both values and the bar is forced to 100.
                    sizeText.setText(context.getString(R.string.downloading_size, downloadCity.totalSize / 1024f / 1024f, downloadCity.totalSize / 1024f / 1024f));
                    progressBar.setProgress(100);
                    statusText.setText(context.getString(R.string.download_completed));
                    statusText.requestLayout();
                } else {
                    // State 2 and any unlisted state both show "paused".
                    statusText.setText(context.getString(R.string.paused));
                }
            }
        }

    }

    /**
     * Rebuilds both collections from scratch on every list broadcast, keeping only cities whose
     * mid is 0, then redraws all rows.
     */
    private BroadcastReceiver mStatsDownloadCityListBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("extra_download_city_list")) {
                ArrayList<DownloadCity> downloadCities = intent.getParcelableArrayListExtra("extra_download_city_list");
                MapDownloadFragment.this.downloadCities.clear();
                downloadCitySparseArray.clear();
                for (DownloadCity downloadCity : downloadCities) {
                    if(downloadCity.cityInfo.getMid() == 0){
                        MapDownloadFragment.this.downloadCities.add(downloadCity);
                        downloadCitySparseArray.put(downloadCity.hashCode(), downloadCity);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    };

    private BroadcastReceiver mStatsDownloadCityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("extra_download_city")) {
                DownloadCity downloadCity = intent.getParcelableExtra("extra_download_city");
                downloadCity.isStatsed = true;
                // The old instance is looked up by hashCode to find the row the received parcel
                // should replace.
                int position = downloadCities.indexOf(downloadCitySparseArray.get(downloadCity.hashCode()));
                // A city that is not listed (mid != 0, or a list since rebuilt) has no row.
                if (position < 0) {
                    return;
                }
                // The parcel is a new object, so it replaces the old entry at the same position
                // and the SparseArray is re-pointed below. Later indexOf lookups in download, stop
                // and the receivers depend on both holding the same instance.
                downloadCities.remove(position);
                downloadCities.add(position, downloadCity);
                adapter.notifyItemChanged(position);
                downloadCitySparseArray.put(downloadCity.hashCode(), downloadCity);
            }
        }
    };

    private BroadcastReceiver mMapDownloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.hasExtra("extra_city_info") && intent.hasExtra("extra_total_size")
                    && intent.hasExtra("extra_download_size")) {
                CityInfo cityInfo = intent.getParcelableExtra("extra_city_info");
                // Both sizes fall back to 0, but hasExtra has already been checked above.
                int totalSize = intent.getIntExtra("extra_total_size", 0);
                int downloadSize = intent.getIntExtra("extra_download_size", 0);
                // DownloadCity.hashCode() is its CityInfo's hash, so the CityInfo finds the row.
                DownloadCity downloadCity = downloadCitySparseArray.get(cityInfo.hashCode());
                // Cities not in the list, and paused, completed and upgradable ones, ignore progress.
                if(downloadCity != null && (downloadCity.state == 0 || downloadCity.state == 1)) {
                    downloadCity.totalSize = totalSize;
                    downloadCity.downloadedSize = downloadSize;
                    // The first progress report moves a waiting city to downloading.
                    if (downloadCity.state == 0) {
                        downloadCity.state = 1;
                    }
                    // 下载进度达到 98% 即视为下载完成
                    if (downloadCity.downloadedSize / (float)downloadCity.totalSize >= 0.98f) {
                        downloadCity.state = 3;
                    }
                    // The row is found through the SparseArray instance, the same object updated
                    // above.
                    adapter.notifyItemChanged(downloadCities.indexOf(downloadCitySparseArray.get(downloadCity.hashCode())));
                }
            }
        }
    };
}
