/*
 * Runs a route-planning screen. The user picks a start, up to three intermediate points and an
 * end, and the chosen points go to three RouteListFragment pages (drive, public transport, walk)
 * shown in a tabbed ViewPager. Each point is chosen by pushing an InputSearchFragment, and the
 * field indicator records which slot setPoint later fills; setData can also supply start and end
 * before the view exists. The point buttons share one parent whose children run start, mids, end,
 * and that child order mirrors mMids index by index. Picking a history route, a full swap, or view
 * creation with a complete set of points builds "lon,lat" strings for the route pages.
 */
package cn.rensaza.map.fragment;

import android.content.Context;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.rensaza.Latlon;
import cn.rensaza.TKMapView;
import cn.rensaza.map.Injection;
import cn.rensaza.map.MainActivity;
import cn.rensaza.map.R;
import cn.rensaza.map.base.BaseFragmentAdapter;
import cn.rensaza.map.contract.TrafficHomeContract;
import cn.rensaza.map.data.DataQuery;
import cn.rensaza.map.data.TDTRoute;
import cn.rensaza.map.data.TDTWord;
import cn.rensaza.map.presenter.InputSearchPresenter;
import cn.rensaza.map.util.ActivityUtils;
import cn.rensaza.map.widget.SolidListView;

import java.util.ArrayList;
import java.util.List;

public class TrafficHomeFragment extends Fragment implements TrafficHomeContract.View {
    private final static String tag = "TrafficHomeFragment";
    /**
     * When set, checkToRoute refuses to route and onActivityCreated hides the history section,
     * then resets the flag so only one view creation is affected.
     */
    public boolean isBack;
    private TrafficHomeContract.Presenter mPresenter;
    private TKMapView mMapView;

    private SolidListView mHistoryWordLsv;
    private TextView mClearHistory;
    private ArrayAdapter<TDTRoute> mHistoryRouteAdapter;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private TrafficAdapter mTrafficAdapter;
    private ImageView mAddBtn;
    private Button mStartBtn;
    private Button mEndBtn;
    private View mHistoryWordSection;

    private TDTWord mStart;
    /**
     * Intermediate points in button order; a null entry is a slot added by the add button that has
     * no point chosen yet.
     */
    private List<TDTWord> mMids;
    private TDTWord mEnd;

    /**
     * Index of the button in the points row that the pending search will fill: 0 for start, the
     * last index for end, otherwise mid slot indicator - 1.
     */
    private int indicator;

    /**
     * Assigned by the TrafficAdapter constructor in onCreate, so they exist before any click
     * handler or onActivityCreated uses them.
     */
    private RouteListFragment mDriveFragment;
    private RouteListFragment mBusFragment;
    private RouteListFragment mWalkFragment;


    @Override
    public void setPresenter(TrafficHomeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mMids is created here rather than in onCreateView, so onCreateView can rebuild mid
        // buttons from points kept while the fragment instance lives.
        mMids = new ArrayList<>();
        List<TDTRoute> tdtRoutes = new ArrayList<>();
        mHistoryRouteAdapter = new ArrayAdapter<>(getActivity(), R.layout.history_route_item,
                R.id.route_txv, tdtRoutes);
        // Building the adapter also assigns the three route page fields; the title order drive,
        // public transport, walk matches makeFragment positions 0 to 2.
        mTrafficAdapter = new TrafficAdapter(this,
                new int[]{R.string.drive, R.string.public_transportation, R.string.walk});

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_traffic_home, container, false);

        mTabLayout = (TabLayout) root.findViewById(R.id.traffic_tabLayout);
        View trafficSwitchImv = root.findViewById(R.id.traffic_switch_imv);
        mHistoryWordSection = root.findViewById(R.id.history_word_section);
        mAddBtn = (ImageView) root.findViewById(R.id.add_btn);
        mStartBtn = (Button) root.findViewById(R.id.start_btn);
        mEndBtn = (Button) root.findViewById(R.id.end_btn);
        mHistoryWordLsv = (SolidListView) root.findViewById(R.id.history_word_lsv);
        mClearHistory = (TextView) root.findViewById(R.id.clear_history);
        mViewPager = (ViewPager) root.findViewById(R.id.view_pager);
        root.findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        mHistoryWordLsv.setAdapter(mHistoryRouteAdapter);
        mHistoryWordLsv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TDTRoute historyRoute = mHistoryRouteAdapter.getItem(position);
                if (historyRoute == null) {
                    return;
                }
                if (!checkTdtRoute(historyRoute)) {
                    return;
                }

                mStart = historyRoute.start;
                mEnd = historyRoute.end;
                // History routes may carry null mids, which become an empty list here.
                mMids = historyRoute.mids != null ? new ArrayList<>(historyRoute.mids)
                        : new ArrayList<TDTWord>();
                // Rebuild the mid buttons so they match mMids one to one.
                ViewGroup pointParent = (ViewGroup) mStartBtn.getParent();
                // Children are start, mids, end, so removing childCount - 2 views from index 1
                // drops every mid button; e.g. 4 children removes indices 1 and 2.
                pointParent.removeViews(1, pointParent.getChildCount() - 2);
                for (TDTWord mid : mMids) {
                    View button = obtainMidButton();
                    // Inserting at childCount - 1 puts the new button just before the end button.
                    pointParent.addView(button, pointParent.getChildCount() - 1);
                    ((TextView) button.findViewById(R.id.mid_txv)).setText(mid.word);
                }

                mStartBtn.setText(mStart.word.replace("\n", ""));
                mEndBtn.setText(mEnd.word.replace("\n", ""));

                mHistoryWordSection.setVisibility(View.GONE);
                StringBuilder start = new StringBuilder();
                StringBuilder end = new StringBuilder();
                StringBuilder way = new StringBuilder();
                // Coordinates are written lon first: a start at lat 30.2, lon 120.1 becomes
                // "120.1,30.2".
                start.append(mStart.latlon.lon).append(",").append(mStart.latlon.lat);
                end.append(mEnd.latlon.lon).append(",").append(mEnd.latlon.lat);
                if (mMids != null) {
                    for (TDTWord way_point : mMids) {
                        // Each waypoint adds a "lon,lat;" pair with a trailing semicolon, e.g. two
                        // mids give "120.1,30.2;120.3,30.4;", and no mids give an empty string.
                        way.append(way_point.latlon.lon).append(",").append(way_point.latlon.lat).append(";");
                    }
                }
                // A chosen history route is not saved again; all three pages are queried directly
                // with the same strings.
                mDriveFragment.doQuery(mStart.word, mEnd.word, start.toString(),end.toString(),way.toString());
                mBusFragment.doQuery(mStart.word, mEnd.word, start.toString(),end.toString(),way.toString());
                mWalkFragment.doQuery(mStart.word, mEnd.word, start.toString(),end.toString(),way.toString());
            }
        });
        mClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.deleteHistoryRoutes();
            }
        });

        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mTrafficAdapter);
        mTabLayout.setupWithViewPager(mViewPager, false);

        trafficSwitchImv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With only one end set, the point moves to the other side and the first is
                // cleared with no query; only a full swap can query, and it saves the swapped
                // route to history first.
                if (mStart == null && mEnd != null) {
                    mStart = mEnd;
                    mEnd = null;
                    mStartBtn.setText(mStart.word.replace("\n", ""));
                    mEndBtn.setText(null);
                } else if (mStart != null && mEnd == null) {
                    mEnd = mStart;
                    mStart = null;
                    mStartBtn.setText(null);
                    mEndBtn.setText(mEnd.word.replace("\n", ""));
                } else if (mStart == null && mEnd == null) {
                    return;
                } else {
                    TDTWord temp = mStart;
                    mStart = mEnd;
                    mEnd = temp;

                    mStartBtn.setText(mStart.word.replace("\n", ""));
                    mEndBtn.setText(mEnd.word.replace("\n", ""));

                    //查询路径
                    if (checkToRoute()) {
                        TDTRoute tdtRoute = new TDTRoute();
                        tdtRoute.start = mStart;
                        tdtRoute.mids = mMids;
                        tdtRoute.end = mEnd;
                        mPresenter.saveNewHistoryRoute(tdtRoute);
                        mHistoryWordSection.setVisibility(View.GONE);
                        StringBuilder start = new StringBuilder();
                        StringBuilder end = new StringBuilder();
                        StringBuilder way = new StringBuilder();
                        start.append(mStart.latlon.lon).append(",").append(mStart.latlon.lat);
                        end.append(mEnd.latlon.lon).append(",").append(mEnd.latlon.lat);
                        for (TDTWord way_point : mMids) {
                            way.append(way_point.latlon.lon).append(",").append(way_point.latlon.lat).append(";");
                        }
                        mDriveFragment.doQuery(mStart.word, mEnd.word, start.toString(),end.toString(),way.toString());
                        mBusFragment.doQuery(mStart.word, mEnd.word, start.toString(),end.toString(),way.toString());
                        mWalkFragment.doQuery(mStart.word, mEnd.word, start.toString(),end.toString(),way.toString());
                    }
                }
            }
        });
        mStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                obtainPoint(0);
            }
        });
        mEndBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The end button is always the last child, so its slot index is the child count
                // minus one.
                obtainPoint(getNumberOfPoints() - 1);
            }
        });

        mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) mStartBtn.getParent();
                // Start and end take two children, so this cap allows at most three mid buttons.
                if (parent.getChildCount() < 5) {
                    View button = obtainMidButton();
                    parent.addView(button, parent.getChildCount() - 1);
                    // The null placeholder keeps mMids the same length as the mid buttons, so
                    // later index arithmetic lines up.
                    mMids.add(null);
                }
            }
        });

        // Restores button text from points already held in fields, such as those passed to
        // setData.
        if (mStart != null) {
            mStartBtn.setText(mStart.word.replace("\n", ""));
        }
        if (mEnd != null) {
            mEndBtn.setText(mEnd.word.replace("\n", ""));
        }
        ViewGroup parent = (ViewGroup) mStartBtn.getParent();
        if (mMids != null) {

            // A null mid still gets a button, left without text, so checkToRoute treats the route
            // as incomplete.
            for (TDTWord mid : mMids) {
                View button = obtainMidButton();
                parent.addView(button, parent.getChildCount() - 1);
                if (mid != null) {
                    TextView viewById = (TextView) button.findViewById(R.id.mid_txv);
                    viewById.setText(mid.word);
                }
            }
        }
        // The presenter answers through showHistoryRoutes and the showExistHistoryWord /
        // showNoHistoryWords callbacks.
        mPresenter.loadHistoryRoutes();
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map view comes from the host activity; obtainPoint reads its zoom level, so this
        // lookup must run before any point button is tapped.
        mMapView = (TKMapView) getActivity().findViewById(R.id.map_view);

        //查询路径
        if (checkToRoute()) {
            TDTRoute tdtRoute = new TDTRoute();
            tdtRoute.start = mStart;
            tdtRoute.mids = mMids;
            tdtRoute.end = mEnd;
            mPresenter.saveNewHistoryRoute(tdtRoute);
            mHistoryWordSection.setVisibility(View.GONE);
            StringBuilder start = new StringBuilder();
            StringBuilder end = new StringBuilder();
            StringBuilder way = new StringBuilder();
            start.append(mStart.latlon.lon).append(",").append(mStart.latlon.lat);
            end.append(mEnd.latlon.lon).append(",").append(mEnd.latlon.lat);
            for (TDTWord way_point : mMids) {
                way.append(way_point.latlon.lon).append(",").append(way_point.latlon.lat).append(";");
            }
            mDriveFragment.setData(mStart.word, mEnd.word, start.toString(),end.toString(),way.toString());
            mBusFragment.setData(mStart.word, mEnd.word, start.toString(),end.toString(),way.toString());
            mWalkFragment.setData(mStart.word, mEnd.word, start.toString(),end.toString(),way.toString());
            mTrafficAdapter.notifyDataSetChanged();
        }
        // checkToRoute has already returned false while isBack was set, so a return from elsewhere
        // skips the query and only hides the history list.
        if (isBack) {
            mHistoryWordSection.setVisibility(View.GONE);
            isBack = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter unsubscribes when the fragment itself is destroyed, not when only its view
        // is torn down.
        mPresenter.disSubscribe();
    }

    @Override
    public void showHistoryRoutes(List<TDTRoute> list) {
        // Replaces the adapter content with the presenter's list, so an empty list clears the
        // history shown.
        mHistoryRouteAdapter.clear();
        mHistoryRouteAdapter.addAll(list);
    }

    @Override
    public void showExistHistoryWord() {
        mClearHistory.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoHistoryWords() {
        mClearHistory.setVisibility(View.GONE);
    }

    //加载中间点按钮，此方法用于创建并加载中间自由添加删除的按钮
    private View obtainMidButton() {

        // Inflated without a parent; callers insert it into the points row themselves.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.mid_point_button, null, false);
        view.findViewById(R.id.remove_mid_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) mStartBtn.getParent();
                int indexInParent = parent.indexOfChild(view);
                // A mid button's row index is one more than its mMids index because start sits at
                // index 0, so removing both keeps them aligned.
                mMids.remove(indexInParent - 1);
                parent.removeView(view);
            }
        });
        view.findViewById(R.id.mid_txv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewGroup parent = (ViewGroup) mStartBtn.getParent();
                int indexInParent = parent.indexOfChild(view);
                // Mid buttons pass their own row index, so setPoint writes mMids at index - 1;
                // e.g. the second mid in a 4-child row has index 2 and fills mMids[1].
                obtainPoint(indexInParent);
            }
        });
        return view;
    }

    /**
     * Builds a search query bounded by a fixed corner pair and area name with nearby off, records
     * the slot in indicator, and pushes the search fragment onto the activity stack under the tag
     * "input_search"; the presenter built for it is not stored here.
     */
    private void obtainPoint(int i) {
        InputSearchFragment fragment = new InputSearchFragment();
        new InputSearchPresenter(Injection.provideRepository(getActivity()), fragment,
                Injection.provideSchedulerProvider());
        DataQuery query = new DataQuery();
        Latlon tl = new Latlon(27.01, 118.0);
        Latlon rb = new Latlon(31.223, 123.267);
        // The map zoom level is truncated to an int for the query.
        query.setGeoArgs(tl, rb, (int) mMapView.getZoomLevel());
        query.atWhere = "浙江省";
        query.nearby = false;
        indicator = i;
        fragment.setData(query, 1);
        ActivityUtils.addFragmentToActivityStack(getFragmentManager(), fragment,
                R.id.fragment_body, "input_search");
    }

    //判断查路径途经点的合理性，如果合理返回true，否则返回false
    private boolean checkToRoute() {
        // Passes only when start and end are set with non-empty button text, every mid button has
        // text, and start and end coordinates differ; equal coordinates also show a toast.
        if (isBack) {
            return false;
        }
        boolean s = mStart != null && !TextUtils.isEmpty(mStartBtn.getText().toString());
        boolean m = false;
        ViewGroup parent = (ViewGroup) mStartBtn.getParent();
        // With no mids the row must hold exactly two children; otherwise the loop checks each mid
        // button's text and stops at the first empty one.
        if (mMids.size() == 0 && parent.getChildCount() == 2) {
            m = true;
        } else {
            for (int i = 0; i < mMids.size(); i++) {
                m = !TextUtils.isEmpty(((Button) parent.getChildAt(i + 1)
                        .findViewById(R.id.mid_txv)).getText().toString());
                if (!m) {
                    break;
                }
            }
        }
        boolean e = mEnd != null && !TextUtils.isEmpty(mEndBtn.getText().toString());
        if (s && e) {
            if (mStart.latlon.equals(mEnd.latlon)) {
                Toast.makeText(getActivity(), getString(R.string.start_equal_end),
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        if (s && m && e) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Replaces the coordinates of any point whose word is "我的位置" with the activity's current
     * location, writing into the route's own TDTWord objects; returns false with a toast if such a
     * point exists while no location is known.
     */
    private boolean checkTdtRoute(TDTRoute route) {
        TDTWord start = route.start;
        TDTWord end = route.end;
        List<TDTWord> mids = route.mids;
        // The host activity is cast to MainActivity to read the current location, which may be
        // null.
        Latlon myLocation = ((MainActivity) getActivity()).getMyLocation();
        if (start.word.equals("我的位置")) {
            if (myLocation == null) {
                Toast.makeText(getActivity(), R.string.not_my_location, Toast.LENGTH_SHORT).show();
                return false;
            }
            start.latlon = myLocation;
        }
        if (end.word.equals("我的位置")) {
            if (myLocation == null) {
                Toast.makeText(getActivity(), R.string.not_my_location, Toast.LENGTH_SHORT).show();
                return false;
            }
            end.latlon = myLocation;
        }
        if (mids != null) {
            for (TDTWord mid : mids) {
                if (mid.word.equals("我的位置")) {
                    if (myLocation == null) {
                        Toast.makeText(getActivity(), R.string.not_my_location, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    mid.latlon = myLocation;
                }
            }
        }
        return true;
    }

    /**
     * Counts every button in the row, start and end included.
     */
    private int getNumberOfPoints() {
        ViewGroup parent = (ViewGroup) mStartBtn.getParent();
        return parent.getChildCount();
    }

    /**
     * Stores a point in the slot chosen by the last obtainPoint; it changes only fields, and
     * onCreateView sets button text from them.
     */
    public void setPoint(TDTWord poi) {
        if (indicator == 0) {
            mStart = poi;
        } else if (indicator == getNumberOfPoints() - 1) {
            mEnd = poi;
        } else {
            // indicator - 1 turns the row index into an mMids index; the slot exists because a mid
            // button was tapped.
            mMids.set(indicator - 1, poi);
        }
    }

    @Override
    public boolean interceptBackPressed() {
        return false;
    }

    /**
     * Only stores the points; onCreateView shows them and onActivityCreated routes them if
     * checkToRoute passes.
     */
    public void setData(TDTWord start, TDTWord end) {
        mStart = start;
        mEnd = end;

    }


    private class TrafficAdapter extends BaseFragmentAdapter {

        private TrafficAdapter(Fragment fragment, int[] titleId) {
            super(fragment, titleId);
            // The route pages are created once here and the same instances are returned by
            // makeFragment.
            mDriveFragment = RouteListFragment.getDriveFragment(getActivity());
            mBusFragment = RouteListFragment.getBusFragment(getActivity());
            mWalkFragment = RouteListFragment.getWalkFragment(getActivity());
        }


        @Override
        protected Fragment makeFragment(int position) {
            switch (position) {
                case 0:
                    return mDriveFragment;
                case 1:
                    return mBusFragment;
                case 2:
                    return mWalkFragment;
                default:
                    // Only three titles are given, so positions beyond 2 have no page.
                    return null;
            }
        }

        @Override
        protected boolean fragmentNeedsRefresh(Object data) {
            return false;
        }

        @Override
        protected void onPagerSelected(Fragment fragment) {
        }
    }
}
