/*
 * Settings screen that opens sub-pages (offline maps, about, collections, inspection or login) in
 * its own child container. It also handles the version check, city change, the location settings
 * shortcut and the Wi-Fi-only upgrade switch. The title text follows the open sub-page, and
 * interceptBackPressed pops the child stack, restoring the settings title when the last page
 * closes. A version check shows a progress dialog and calls presenter.checkVersion; the presenter
 * replies through update or noUpdate. The root view and presenter are created on the first
 * inflation and reused afterwards.
 */
package cn.rensaza.map.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.rensaza.CityUtil;
import cn.rensaza.Latlon;
import cn.rensaza.TKMapView;
import cn.rensaza.map.Injection;
import cn.rensaza.map.R;
import cn.rensaza.map.contract.SettingContract;
import cn.rensaza.map.network.CookieCache;
import cn.rensaza.map.network.Download;
import cn.rensaza.map.network.NetWork;
import cn.rensaza.map.presenter.SettingPresenter;
import cn.rensaza.map.util.Settings;
import cn.rensaza.map.util.Utils;
import cn.rensaza.map.widget.ProgressDialog;

import java.util.ArrayList;

public class SettingFragment extends Fragment implements SettingContract.View {

    /**
     * Built once and returned unchanged by later onCreateView calls, so listeners and the
     * presenter are set up only once.
     */
    private View root;

    /**
     * Created in onCreateView. setPresenter ignores its argument, so this is the only presenter
     * used.
     */
    private SettingContract.Presenter presenter;

    TextView title;
    /**
     * Argument key. The fragment must be created with an arguments bundle, because onCreateView
     * reads it with no null check.
     */
    public static final String CURR_CITY = "curr_city";
    public static final String CITY_ID = "city_id";
    /**
     * Null until the first version-check click, and replaced by a new dialog on each click.
     */
    private ProgressDialog progressDialog;

    public SettingFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (root != null) {
            return root;
        }
        root = inflater.inflate(R.layout.activity_setting, container, false);
        presenter = new SettingPresenter(Injection.provideRepository(getActivity()), this, Injection.provideSchedulerProvider());
        title = (TextView) root.findViewById(R.id.setting_title);
        TextView textView = (TextView) root.findViewById(R.id.version_sub_title);
        // Shows the installed version, also sent to checkVersion.
        textView.setText(getString(R.string.local_version, Utils.getAppInstalledVersion(getActivity())));

        textView = (TextView) root.findViewById(R.id.city_sub_title);
        // Displays the city passed in arguments under CURR_CITY; a missing key shows as null in
        // the formatted text.
        textView.setText(getString(R.string.local_city, getArguments().getString(CURR_CITY)));
        View view = root.findViewById(R.id.offline_map);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText(getString(R.string.offline_map));
                // Sub-pages go into the child fragment manager's back stack, so
                // interceptBackPressed can pop them one at a time.
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_body, new MapDownloadFragment())
                        .addToBackStack("map_download").commit();
            }
        });
        view = root.findViewById(R.id.location_setting);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system location-source settings screen instead of handling location
                // here.
                Intent intent = new Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        Switch aSwitch = (Switch) root.findViewById(R.id.upgrade_in_wifi);
        // The same "upgrade_with_wifi" key decides in update whether a download may run over
        // mobile data; it defaults to false.
        aSwitch.setChecked(Settings.getInstance(getActivity()).getBoolean("upgrade_with_wifi", false));
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Settings.getInstance(getActivity()).putBoolean("upgrade_with_wifi", isChecked);
            }
        });
        root.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit first closes an open sub-page. Only when none is open does it pop this
                // fragment from the parent manager.
                if (!interceptBackPressed()) {
                    getFragmentManager().popBackStack();
                }
            }
        });

        root.findViewById(R.id.change_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // Cities of the province named by the zhejiang string. A null or empty list shows
                // no dialog at all.
                final ArrayList<String> mCitylist = CityUtil.getCitylistByProvinceName(getString(R.string.zhejiang));
                if (mCitylist != null && !mCitylist.isEmpty()) {
                    final String[] mCityNames = (String[]) mCitylist.toArray(new String[mCitylist.size()]);
                    builder.setTitle(R.string.change_city);
                    builder.setItems(mCityNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The pop is asynchronous, so getActivity() on the next lines still
                            // returns the host.
                            getFragmentManager().popBackStack();
                            TKMapView tkMapView = (TKMapView) getActivity().findViewById(R.id.map_view);
                            // The city id is found from the chosen name. If the map knows no
                            // center for it, the map is left unchanged.
                            Latlon latlon = tkMapView.getCityCenterPosition(CityUtil.getCityid(mCityNames[which]));
                            if (null != latlon) {
                                tkMapView.clearMap();
                                tkMapView.centerOnPosition(latlon);
                                // After clearing, the map is centered on the city at a fixed zoom
                                // of 14.
                                tkMapView.setZoomLevel(14);
                            }
                        }
                    });
                    builder.create().show();
                }
            }
        });
        root.findViewById(R.id.check_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = new ProgressDialog(getActivity(), "正在检查程序版本", null);
                progressDialog.show();
                // The reply arrives later through update or noUpdate, which close this dialog.
                presenter.checkVersion(Utils.getAppInstalledVersion(getActivity()));
            }
        });
        root.findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText(getString(R.string.about_app));
                // Uses the same entry name as the offline-map page; back handling pops by count,
                // so the name has no effect there.
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_body, new AboutFragment())
                        .addToBackStack("map_download").commit();
            }
        });
        root.findViewById(R.id.my_collections).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText(getString(R.string.point_collection));
                getChildFragmentManager().beginTransaction().replace(R.id.fragment_body, new CollectionFragment())
                        .addToBackStack("collection").commit();
            }
        });
        root.findViewById(R.id.xunjian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                title.setText(R.string.xunjian);
                //判断是否已登陆
                if (CookieCache.getInstance().hasCookies(NetWork.xunJianUrl)) {
                    getChildFragmentManager().beginTransaction().replace(R.id.fragment_body, new XunJianFragment())
                            .addToBackStack(null).commit();
                } else {
                    // The argument is the system name passed to the login page.
                    Fragment fragment = LoginFragment.getInstance("省市县巡检系统");

                    getChildFragmentManager().beginTransaction().replace(R.id.fragment_body, fragment)
                            .addToBackStack(null).commit();
                }


            }
        });
        return root;
    }

    @Override
    public void setPresenter(SettingContract.Presenter presenter) {

    }

    @Override
    public void update(final String version, String changeLog, final String url) {
        // Guarded because only the check_version click creates the dialog.
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.version_change_log, null, false);
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(view);
        ((TextView) view.findViewById(R.id.change_log)).setText(getString(R.string.version_place_holder, version) + "\n" + "新版特性" + changeLog);
        view.findViewById(R.id.ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The ignore flag key is built from version_tag and the version, so skipping one
                // version does not skip later ones.
                Settings.getInstance(getActivity()).putBoolean(getString(R.string.version_tag, version), true);
            }
        });
        view.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Blocks only on a connected, non-Wi-Fi network with the switch off. On Wi-Fi, or
                // when Utils.isConnected reports no connection, the download starts.
                if (Utils.isConnected(getActivity()) && !Utils.isWifi(getActivity())
                        && !Settings.getInstance(getActivity()).getBoolean("upgrade_with_wifi", false)) {
                    Toast.makeText(getActivity(), "不允许在流量环境下下载数据,请到设置中更改", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.start_download), Toast.LENGTH_SHORT).show();
                    new Download(getActivity(), url).start();
                }
            }
        });
        dialog.show();
        // Width is changed after show; if there is no window, the dialog keeps its default size.
        Window dialogWindow = dialog.getWindow();
        if (dialogWindow == null) {
            return;
        }
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The dialog width reuses the nav_header_height dimension.
        lp.width = getResources().getDimensionPixelSize(R.dimen.nav_header_height);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void noUpdate() {
        if (null != progressDialog) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean interceptBackPressed() {
        // With one sub-page open, for example offline maps, the count is 1, so the title returns
        // to settings and that entry is popped. True consumes the back press; with no entries,
        // false lets the parent handle it.
        if (this.getChildFragmentManager().getBackStackEntryCount() > 0) {
            if (getChildFragmentManager().getBackStackEntryCount() == 1) {
                title.setText(R.string.setting);
            }
            this.getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }
}
