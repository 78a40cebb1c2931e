/*
 * Shows the candidate routes between two points for one travel mode (drive, bus or walk) and
 * starts navigation from them. The mode comes from the fragment arguments, and the endpoints come
 * from setData or doQuery. query asks the presenter for results, and the presenter answers through
 * the onRequest* callbacks. Those callbacks cache the result and call a handle* method, which
 * builds the list and reveals the sections. The finish flag and the cached results let a recreated
 * view redraw without a new request. Failures clear the cache and show a tap-to-retry view.
 */
package cn.rensaza.map.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.rensaza.map.Injection;
import cn.rensaza.map.R;
import cn.rensaza.map.contract.RouteListContract;
import cn.rensaza.map.data.remote.BusLineResult;
import cn.rensaza.map.data.remote.DriveResult;
import cn.rensaza.map.data.remote.IShowBus;
import cn.rensaza.map.data.remote.IShowWalk;
import cn.rensaza.map.presenter.RouteListPresenter;
import cn.rensaza.map.util.ActivityUtils;
import cn.rensaza.map.util.AmapNaviUtils;
import cn.rensaza.map.util.Utils;
import cn.rensaza.map.util.adapter.BusLineAdapter;
import cn.rensaza.map.util.adapter.DriveAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RouteListFragment extends Fragment implements RouteListContract.View {
    private static final String tag = "routeListFragment";

    /**
     * Mode values stored under the "mode" argument by the factory methods and read back in
     * onCreateView.
     */
    public static final int MODE_DRIVE = 0;
    public static final int MODE_BUS = 1;
    public static final int MODE_WALK = 2;

    /**
     * Fixed for the life of the fragment once onCreateView reads it; query() switches on it.
     */
    private int mode;

    private View mRefreshView; //刷新视图

    private View mContent;
    private LinearLayout mTopSection;
    private RelativeLayout mBodySection;
    private LinearLayout mBottomSection;
    private View mProgressBar;
    private ListView mRouteLsv;
    private TextView mStartTxv;
    private TextView mEndTxv;
    private Button mSimutateBtn;
    private Button mNavigateBtn;

    /**
     * Objects handed over through the onIShow* contract callbacks and only stored here.
     */
    private IShowBus iShowBus;
    private IShowWalk iShowWalk;
    private IShowWalk iShowCar;

    /**
     * Assigned only through setPresenter. The factory methods discard the presenter they build, so
     * query and onDestroy need setPresenter to have run first.
     */
    private RouteListContract.Presenter mPresenter;

    private DriveAdapter mDriveAdapter;
    private BusLineAdapter mBusLineAdapter;

    /**
     * startWord and endWord are the labels shown above the list. startStr and endStr are
     * "first,second" comma-separated coordinate pairs, used for the request strings and parsed by
     * the navigation buttons.
     */
    private String startWord;
    private String endWord;
    private String startStr;
    private String endStr;
    private String midStr; //途径点

    /**
     * Drive alternatives, one per strategy that survived de-duplication. It is replaced wholesale
     * by onRequestDriveZipSuccess, so other code must not keep a reference to the old list.
     */
    private List<DriveResult> mDriveResults = new ArrayList<>();
    private BusLineResult mBusLineResult;
    private DriveResult mWalkResult;

    /**
     * Set by each handle* method and cleared by setData, doQuery and onRequestFailed. Only when it
     * is true and the cache is non-empty does view creation reuse the cache.
     */
    private boolean finish = false; //是否已经完成了一次搜索

    @Override
    public void setPresenter(RouteListContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fields outlive the view, so when the view is recreated with finish set, the cached result is
     * redrawn instead of requested again. getArguments() must be non-null, which the factory
     * methods guarantee.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mode = getArguments().getInt("mode");

        final View root = inflater.inflate(R.layout.fragment_route_list, container, false);

        mContent = root.findViewById(R.id.content_section);
        mRefreshView = root.findViewById(R.id.refresh_view);
        mProgressBar = root.findViewById(R.id.progress_bar);
        mTopSection = (LinearLayout) root.findViewById(R.id.top_section);
        mBodySection = (RelativeLayout) root.findViewById(R.id.body_section);
        mBottomSection = (LinearLayout) root.findViewById(R.id.bottom_section);
        mRouteLsv = (ListView) root.findViewById(R.id.route_lsv);
        mStartTxv = (TextView) root.findViewById(R.id.start_txv);
        mEndTxv = (TextView) root.findViewById(R.id.end_txv);
        mSimutateBtn = (Button) root.findViewById(R.id.simulate_btn); //SIMULATE BTN
        mNavigateBtn = (Button) root.findViewById(R.id.navigate_btn); //NAVIGATE

        // Everything starts hidden. query shows the progress bar, a handle* method reveals the
        // sections, and onRequestFailed reveals the retry view.
        mProgressBar.setVisibility(View.GONE);
        mRefreshView.setVisibility(View.GONE);
        mTopSection.setVisibility(View.GONE);
        mBodySection.setVisibility(View.GONE);
        mBottomSection.setVisibility(View.GONE);

        //刷新界面
        mRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新请求
                query(mode, 0);
            }
        });

        //加载数据
        switch (mode) {
            // Same decision as query(), kept inline here.
            case MODE_DRIVE:
                if (!finish || mDriveResults.size() == 0) {
                    query(MODE_DRIVE, 0);
                } else {
                    handleDrives();
                }
                break;
            case MODE_BUS:
                if (!finish || mBusLineResult == null) {
                    query(MODE_BUS, 0);
                } else {
                    handleBusLine();
                }
                break;
            case MODE_WALK:
                if (!finish || mWalkResult == null) {
                    query(MODE_WALK, 0);
                } else {
                    handleWalk();
                }
                break;
        }

        mNavigateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation only runs after endpoints are set and at least one drive result
                // exists. Walk and bus modes never fill mDriveResults, so the button does nothing
                // there.
                if (startStr == null || endStr == null || mDriveResults.isEmpty()) {
                    return;
                }

                // Splits "a,b" on the comma and parses both halves as doubles; a string without a
                // comma or with non-numeric parts throws here.
                double startLatLng = Double.parseDouble(startStr.split(",")[0]);
                double startLngLng = Double.parseDouble(startStr.split(",")[1]);
                double endLatLng = Double.parseDouble(endStr.split(",")[0]);
                double endLngLng = Double.parseDouble(endStr.split(",")[1]);

                // With location off, a dialog offers a jump to the system location settings
                // instead of starting navigation; the user must tap the button again afterwards.
                if (Utils.checkGpsStatus(getActivity())) {
                    AmapNaviUtils.startNavi(getActivity().getApplicationContext(), startLatLng, startLngLng, endLatLng, endLngLng);
                } else {
                    AlertDialog.Builder gpsDialog = new AlertDialog.Builder(getActivity());
                    gpsDialog.setTitle(R.string.prompt);
                    gpsDialog.setMessage(R.string.navi_no_gps_prompt);
                    gpsDialog.setPositiveButton(R.string.navi_go_gps, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent gpsOptionsIntent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            getActivity().startActivity(gpsOptionsIntent);
                        }
                    });
                    gpsDialog.create().show();
                }
            }
        });

        // Same guard, parsing and GPS check as the navigate button, but it calls startEmulatorNavi
        // with the activity rather than the application context.
        mSimutateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startStr == null || endStr == null || mDriveResults.isEmpty()) {
                    return;
                }

                double startLatLng = Double.parseDouble(startStr.split(",")[0]);
                double startLngLng = Double.parseDouble(startStr.split(",")[1]);
                double endLatLng = Double.parseDouble(endStr.split(",")[0]);
                double endLngLng = Double.parseDouble(endStr.split(",")[1]);

                if (Utils.checkGpsStatus(getActivity())) {
                    AmapNaviUtils.startEmulatorNavi(getActivity(), startLatLng, startLngLng, endLatLng, endLngLng);
                } else {
                    AlertDialog.Builder gpsDialog = new AlertDialog.Builder(getActivity());
                    gpsDialog.setTitle(R.string.prompt);
                    gpsDialog.setMessage(R.string.navi_no_gps_prompt);
                    gpsDialog.setPositiveButton(R.string.navi_go_gps, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent gpsOptionsIntent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            getActivity().startActivity(gpsOptionsIntent);
                        }
                    });
                    gpsDialog.create().show();
                }
            }
        });

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mPresenter.disSubscribe();
    }

    /**
     * Appends the result and asks again while count is below 3. Rendering happens only once count
     * reaches 3.
     */
    @Override
    public void onRequestDriveSuccess(int count, @NonNull DriveResult result) {
        mContent.setVisibility(View.VISIBLE);

        mDriveResults.add(result);

        if (count < 3) {
            query(MODE_DRIVE, count);
        } else {
            handleDrives();
        }
    }

    /**
     * The zip request returns all strategies at once, so the list is swapped rather than appended
     * to.
     */
    @Override
    public void onRequestDriveZipSuccess(@NonNull List<DriveResult> results) {
        mContent.setVisibility(View.VISIBLE);

        //赋予新的结果
        mDriveResults = results;

        handleDrives();
    }

    @Override
    public void onRequestBusLineSuccess(@NonNull BusLineResult result) {
        mContent.setVisibility(View.VISIBLE);

        mBusLineResult = result;

        handleBusLine();
    }

    @Override
    public void onRequestWalkSuccess(@NonNull DriveResult driveResult) {
        mContent.setVisibility(View.VISIBLE);

        mWalkResult = driveResult;

        handleWalk();
    }

    /**
     * Drops every cached result, so the next view creation or retry queries again. A
     * NullPointerException is shown as missing bus data; any other error is shown as a network
     * error.
     */
    @Override
    public void onRequestFailed(@NonNull Throwable e) {
        mProgressBar.setVisibility(View.GONE);

        finish = false;
        mDriveResults.clear();
        mBusLineResult = null;
        mWalkResult = null;

        mTopSection.removeAllViews();

        TextView motify = (TextView) mRefreshView.findViewById(R.id.error_message);
        if (e instanceof NullPointerException) {
            motify.setText(getString(R.string.bus_data_miss));
        } else {
            motify.setText(getString(R.string.network_connect_error));
        }

        mRefreshView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onIShowWalk(@NonNull IShowWalk iShowWalk) {
        this.iShowWalk = iShowWalk;
    }

    @Override
    public void onIShowCar(@NonNull IShowWalk iShowCar) {
        this.iShowCar = iShowCar;
    }

    @Override
    public void onIShowBus(@NonNull IShowBus iShowBus) {
        this.iShowBus = iShowBus;
    }

    /**
     * Returns silently when either endpoint is empty, leaving the view blank. For example, a view
     * created before setData shows nothing until doQuery runs.
     */
    private void query(int mode, int count) {
        if (TextUtils.isEmpty(startStr) || TextUtils.isEmpty(endStr)) {
            return;
        }
        mRefreshView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        // Drive sends three requests that differ only in the final strategy value (0, 1, 2), which
        // obtainStyleBtn later reads back as parameters.style. Walk reuses the same format with
        // strategy 3.
        if (mode == MODE_DRIVE) {
            //查询混合策略
            String query1 = String.format(getString(R.string.query_drive), startStr, endStr, midStr, 0);
            String query2 = String.format(getString(R.string.query_drive), startStr, endStr, midStr, 1);
            String query3 = String.format(getString(R.string.query_drive), startStr, endStr, midStr, 2);

            mPresenter.queryDriveRouteZip(query1, query2, query3, "search");
        } else if (mode == MODE_BUS) {
            mPresenter.queryBusLine(String.format(getString(R.string.query_bus_line), startStr, endStr, 1), "busline");
        } else if (mode == MODE_WALK) {
            mPresenter.queryWalkRoute(String.format(getString(R.string.query_drive), startStr, endStr, midStr, 3), "search");
        }
    }

    /**
     * Builds one equal-width strategy tab for the top section. Its tag is the strategy number, and
     * tapping it swaps the list adapter's data to this result.
     */
    private TextView obtainStyleBtn(final DriveResult driveResult) {
        final TextView btn = new TextView(getActivity());

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT);

        params.weight = 1;
        int padding = Utils.dip2px(getActivity(), 10);
        params.setMargins(padding, padding, padding, padding);

        btn.setLayoutParams(params);

        btn.setTag(driveResult.parameters.style);

        //最快路线和步行默认选中
        if (driveResult.parameters.style == 0 || driveResult.parameters.style == 3) {
            btn.setBackgroundResource(R.drawable.v_ic_blue_bg);
            btn.setTextColor(getResources().getColor(R.color.white));
        } else {
            btn.setBackgroundResource(R.drawable.v_ic_gray_bg);
            btn.setTextColor(getResources().getColor(R.color.black_dark));
        }

        //设置 TextView 的字体大小
        btn.setTextSize(10);
        btn.setGravity(Gravity.CENTER);

        String text = "";
        // Style 3 has no label, so walk text is only the distance.
        switch (driveResult.parameters.style) {
            case 0:
                text = "最快路线\n";
                break;
            case 1:
                text = "最短路线\n";
                break;
            case 2:
                text = "少走高速\n";
                break;
        }
        // Distance is formatted to one decimal in the device locale. For example, style 1 with
        // distance 8.24 gives "最短路线\n8.2公里".
        text += String.format(Locale.getDefault(), "%.1f", driveResult.distance) + "公里";


        SpannableStringBuilder style = new SpannableStringBuilder(text);

        // The span enlarges everything after the newline. In the example the newline is at index
        // 4, so indices 5 to the end are enlarged. With no newline (style 3), indexOf gives -1 and
        // the span starts at 0, enlarging the whole text.
        int start = text.indexOf("\n");
        int end = text.length();

        style.setSpan(new AbsoluteSizeSpan(Utils.sp2px(getActivity(), 20)), start + 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        btn.setText(style);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the highlight from every tab before marking this one, so exactly one tab
                // looks selected. The cast assumes the top section holds only these TextViews.
                for (int i = 0; i < mTopSection.getChildCount(); i++) {
                    TextView child = (TextView) mTopSection.getChildAt(i);
                    child.setBackgroundResource(R.drawable.v_ic_gray_bg);
                    child.setTextColor(getResources().getColor(R.color.black_dark));
                }

                btn.setBackgroundResource(R.drawable.v_ic_blue_bg);
                btn.setTextColor(getResources().getColor(R.color.white));

                if (mDriveAdapter != null) {
                    mDriveAdapter.replaceData(driveResult);
                }
            }
        });

        return btn;
    }

    /**
     * Requires mDriveResults to hold at least one result, because get(0) seeds the adapter. The
     * strategy tabs go on top, the list in the body, and the navigation buttons at the bottom.
     */
    private void handleDrives() {
        mProgressBar.setVisibility(View.GONE);

        mStartTxv.setText(startWord);
        mEndTxv.setText(endWord);

        //结果去重
        for (int i = 0; i < mDriveResults.size() - 1; i++) {
            for (int j = mDriveResults.size() - 1; j > i; j--) {
                if (mDriveResults.get(j).equals(mDriveResults.get(i))) {
                    mDriveResults.remove(j);
                }
            }
        }

        finish = true;

        // Cleared first so a redraw or a second response does not stack another set of tabs.
        mTopSection.removeAllViews();

        //获取主要View
        for (DriveResult result : mDriveResults) {
            mTopSection.addView(obtainStyleBtn(result));
        }

        mDriveAdapter = new DriveAdapter(mDriveResults.get(0));
        mDriveAdapter.setOnClickListener(new DriveAdapter.OnClickListener() {
            @Override
            public void onDetailClick(int position) {
                // Looks up the "traffic_home" fragment in the parent's manager and sets isBack
                // before pushing the detail page. This assumes a parent fragment exists and that
                // the tag resolves to a TrafficHomeFragment; otherwise it throws.
                TrafficHomeFragment parent = (TrafficHomeFragment) getParentFragment().getFragmentManager().findFragmentByTag("traffic_home");
                parent.isBack = true;

                WalkResultFragment homeFragment = new WalkResultFragment();
                // Passes the adapter's current data, which is whichever strategy tab was last
                // selected, not necessarily the first result.
                homeFragment.setData(mDriveAdapter.getData(), position);

                ActivityUtils.addFragmentToActivityStack(getParentFragment().getFragmentManager(), homeFragment, R.id.fragment_body, "traffic_result");
            }
        });

        mRouteLsv.setAdapter(mDriveAdapter);

        mTopSection.setVisibility(View.VISIBLE);
        mBodySection.setVisibility(View.VISIBLE);
        mBottomSection.setVisibility(View.VISIBLE);
    }

    /**
     * Bus mode shows only the body section. Tapping a row opens the bus detail page with the whole
     * result, the row position and both raw endpoints.
     */
    private void handleBusLine() {
        mProgressBar.setVisibility(View.GONE);

        mStartTxv.setText(startWord);
        mEndTxv.setText(endWord);

        finish = true;

        mBusLineAdapter = new BusLineAdapter(mBusLineResult);
        mRouteLsv.setAdapter(mBusLineAdapter);

        mRouteLsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrafficHomeFragment parent1 = (TrafficHomeFragment) getParentFragment().getFragmentManager().findFragmentByTag("traffic_home");
                parent1.isBack = true;

                BusInfoFragment homeFragment = new BusInfoFragment();
                homeFragment.setData(mBusLineResult, position, startStr, endStr);

                ActivityUtils.addFragmentToActivityStack(getParentFragment().getFragmentManager(), homeFragment, R.id.fragment_body, "traffic_result");
            }
        });

        mBodySection.setVisibility(View.VISIBLE);
    }

    /**
     * Walk mode reuses the drive tab and adapter with a single result. The bottom section stays
     * hidden, so the navigation buttons are not shown.
     */
    private void handleWalk() {
        mProgressBar.setVisibility(View.GONE);

        mStartTxv.setText(startWord);
        mEndTxv.setText(endWord);

        finish = true;

        mTopSection.removeAllViews();

        //获取主要View
        mTopSection.addView(obtainStyleBtn(mWalkResult));

        mDriveAdapter = new DriveAdapter(mWalkResult);
        mDriveAdapter.setOnClickListener(new DriveAdapter.OnClickListener() {
            @Override
            public void onDetailClick(int position) {
                TrafficHomeFragment parent = (TrafficHomeFragment) getParentFragment().getFragmentManager().findFragmentByTag("traffic_home");
                parent.isBack = true;

                WalkResultFragment homeFragment = new WalkResultFragment();
                homeFragment.setData(mWalkResult, position);

                ActivityUtils.addFragmentToActivityStack(getParentFragment().getFragmentManager(), homeFragment, R.id.fragment_body, "traffic_result");
            }
        });

        mRouteLsv.setAdapter(mDriveAdapter);

        mTopSection.setVisibility(View.VISIBLE);
        mBodySection.setVisibility(View.VISIBLE);
    }

    /**
     * Stores new endpoints and drops cached results without requesting. The request happens when
     * the view is next created, since finish is false.
     */
    public void setData(String startWord, String endWord, String startStr, String endStr, String midStr) {
        finish = false;

        this.startWord = startWord;
        this.endWord = endWord;
        this.startStr = startStr;
        this.endStr = endStr;
        this.midStr = midStr;

        mDriveResults.clear();
        mBusLineResult = null;
        mWalkResult = null;
    }

    /**
     * Like setData, but it hides the current content and requests immediately. It therefore needs
     * the view to exist already, because mContent and the other views are touched.
     */
    public void doQuery(String startWord, String endWord, String startStr, String endStr, String midStr) {
        finish = false;

        this.startWord = startWord;
        this.endWord = endWord;
        this.startStr = startStr;
        this.endStr = endStr;
        this.midStr = midStr; //途经点

        mDriveResults.clear();
        mBusLineResult = null;
        mWalkResult = null;

        mContent.setVisibility(View.GONE);

        query();
    }

    /**
     * Requests afresh unless a cached result for the current mode exists with finish set. Callers
     * that reset finish always get a new request.
     */
    private void query() {
        //加载数据
        switch (mode) {
            case MODE_DRIVE:
                if (!finish || mDriveResults.size() == 0) {
                    query(MODE_DRIVE, 0);
                } else {
                    handleDrives();
                }
                break;
            case MODE_BUS:
                if (!finish || mBusLineResult == null) {
                    query(MODE_BUS, 0);
                } else {
                    handleBusLine();
                }
                break;
            case MODE_WALK:
                if (!finish || mWalkResult == null) {
                    query(MODE_WALK, 0);
                } else {
                    handleWalk();
                }
                break;
        }
    }

    /**
     * Each factory wires a fresh presenter to the new fragment with the shared repository and
     * scheduler, then stores the mode in the arguments. The three factories differ only in the
     * mode value.
     */
    public static RouteListFragment getDriveFragment(Context context) {
        RouteListFragment fragment = new RouteListFragment();

        new RouteListPresenter(
                Injection.provideRepository(context),
                fragment,
                Injection.provideSchedulerProvider()
        );

        Bundle bundle = new Bundle();
        bundle.putInt("mode", MODE_DRIVE);

        fragment.setArguments(bundle);
        return fragment;
    }

    public static RouteListFragment getBusFragment(Context context) {
        RouteListFragment fragment = new RouteListFragment();

        new RouteListPresenter(
                Injection.provideRepository(context),
                fragment,
                Injection.provideSchedulerProvider()
        );

        Bundle bundle = new Bundle();
        bundle.putInt("mode", MODE_BUS);

        fragment.setArguments(bundle);
        return fragment;
    }

    public static RouteListFragment getWalkFragment(Context context) {
        RouteListFragment fragment = new RouteListFragment();

        new RouteListPresenter(
                Injection.provideRepository(context),
                fragment,
                Injection.provideSchedulerProvider()
        );

        Bundle bundle = new Bundle();
        bundle.putInt("mode", MODE_WALK);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean interceptBackPressed() {
        return false;
    }
}
