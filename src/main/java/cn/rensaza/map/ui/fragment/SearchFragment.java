/*
 * Runs the map search screen in two modes chosen by the "searchScene" argument: point search,
 * which opens result lists or feature details, and way search, which returns one chosen place to a
 * target fragment through onActivityResult. Each text change calls tip, which builds a MapSearch
 * from the visible map or the anchor and asks the view model for suggestions; the LiveData
 * observers then swap the keyword layout for the tip list. Submitting text, tapping a preset
 * keyword or tapping the tip list's more row calls search, which clears the box and opens
 * FeatureListFragment. initView must run before any click, because it sets searchScene, which the
 * click listeners and adapters read later.
 */
package cn.rensaza.map.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.rensaza.map.AppExecutor;
import cn.rensaza.map.R;
import cn.rensaza.map.mvvm.AbsLifecycleFragment;
import cn.rensaza.map.mvvm.ViewModelFactory;
import cn.rensaza.map.network.HttpHelper;
import cn.rensaza.map.ui.MainActivity;
import cn.rensaza.map.ui.adapter.OnItemClickListener;
import cn.rensaza.map.ui.adapter.ViewHolder;
import cn.rensaza.map.ui.data.AppDatabase;
import cn.rensaza.map.ui.data.dto.Feature;
import cn.rensaza.map.ui.data.dto.MapSearch;
import cn.rensaza.map.ui.data.dto.TdtFeature;
import cn.rensaza.map.ui.data.entity.FeatureEntity;
import cn.rensaza.map.ui.data.entity.HistoryEntity;
import cn.rensaza.map.ui.data.source.SearchRepository;
import cn.rensaza.map.ui.viewmodel.SearchViewModel;
import cn.rensaza.map.util.ActivityUtils;
import cn.rensaza.map.util.MapUtils;
import cn.rensaza.map.util.SystemUtils;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares its view model with the three inner adapters, which call mViewModel directly to record,
 * update or delete history when a row is tapped.
 */
public class SearchFragment extends AbsLifecycleFragment<SearchViewModel> implements View.OnClickListener {

    public static final int POI_SEARCH = 0;
    public static final int WAY_SEARCH = 1;

    private static final String TAG = SearchFragment.class.getSimpleName();
    /**
     * Parallel to mNSearchIds: a word at index i is searched by the category codes at the same
     * index, and a code string may hold several comma-separated codes.
     */
    private static final String[] mNSearchWords = new String[]{"餐饮", "购物", "酒店"};
    private static final String[] mNSearchIds = new String[]{"120203,120201,120202,120204", "150102", "120101,120102,120103"};
    /**
     * Parallel to mZSearchIds, with sixteen entries each. Search and tip send these words through
     * MapSearch.zwfwSearch instead of the map category search.
     */
    private static final String[] mZSearchWords = new String[]{
            "政务办事", "教育", "婚育收养", "福利救助",
            "银行", "纳税", "就医保健", "公共交通",
            "自驾出行", "场馆设施", "旅游", "司法",
            "求职", "环境保护", "防灾减灾", "基础信息"};
    private static final String[] mZSearchIds = new String[]{
            "215", "40", "41", "42", "51", "44", "45", "46", "47", "48", "49", "50", "43", "130", "137", "140"};
    @BindView(R.id.keyword_layout)
    LinearLayout mKeywordLayout;
    @BindView(R.id.tdt_recycler)
    RecyclerView mNormalRecyclerView;
    @BindView(R.id.zwfw_recycler)
    RecyclerView mZwfwRecyclerView;
    @BindView(R.id.tdt_card)
    CardView mTdtCardView;
    @BindView(R.id.zwfw_card)
    CardView mZwfwCardView;
    @BindView(R.id.history_recycler)
    RecyclerView mHistoryRecyclerView;
    @BindView(R.id.search_go)
    TextView mSearchGoTextView;
    @BindView(R.id.search_cancel)
    LinearLayout mCancelSearchView;
    @BindView(R.id.loc_poi)
    TextView mLocPoiActionView;
    @BindView(R.id.way_poi)
    TextView mWayPoiActionView;
    @BindView(R.id.search_edit)
    EditText mSearchEditView;
    @BindView(R.id.exit)
    ImageView mExitView;
    @BindView(R.id.nested_scroll_view)
    NestedScrollView mFragmentContent;
    @BindView(R.id.tip_layout)
    CardView mTipLayout;
    @BindView(R.id.tip_recycler)
    RecyclerView mTipListRecyclerView;
    @BindView(R.id.way_card)
    CardView mWayCardView;
    /**
     * Holds POI_SEARCH or WAY_SEARCH. It is filled in initView from the arguments and stays 0,
     * which equals POI_SEARCH, until then.
     */
    private int searchScene;
    private OnItemClickListener<HistoryEntity> mHistoryClickListener = new OnItemClickListener<HistoryEntity>() {
        @Override
        public void onItemClick(HistoryEntity data) {
            // Word records run the search again. Any other type is treated as a stored feature and
            // handled by the mode.
            if (data.getType().equals("wordHistory")) {
                search(data.getWord());
            } else {
                FeatureEntity featureEntity = data.getFeatureEntity();
                if (searchScene == POI_SEARCH) {
                    // In point mode the stored entity is turned back into a Feature with
                    // retrieve() and shown on the map detail screen. In way mode only its name and
                    // coordinates are returned.
                    ActivityUtils.addFragmentToActivityStack(getFragmentManager(),
                            MapFeatureFragment.newInstance(featureEntity.retrieve()),
                            R.id.fragment_body, "mapFeature");
                } else if (searchScene == WAY_SEARCH) {
                    wayCallback(featureEntity.getName(), new LatLng(featureEntity.getLatitude(), featureEntity.getLongitude()));
                }
            }
        }
    };
    private OnItemClickListener<Feature> mFeatureClickListener = new OnItemClickListener<Feature>() {
        @Override
        public void onItemClick(Feature feature) {
            // Used by TipAdapter rows. TipAdapter records the feature into history before it calls
            // this listener.
            if (searchScene == POI_SEARCH) {
                ActivityUtils.addFragmentToActivityStack(getFragmentManager(),
                        MapFeatureFragment.newInstance(feature),
                        R.id.fragment_body, "mapFeature");
            } else if (searchScene == WAY_SEARCH) {
                wayCallback(feature.getName(), feature.getPosition());
            }
        }
    };

    /**
     * Builds a point-search screen. The anchor is optional; when it is absent, dataObserve posts
     * null for it, and searches then use the visible map bounds instead of a circle around the
     * anchor.
     */
    public static SearchFragment newInstance(Feature anchor) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("searchScene", POI_SEARCH);
        if (anchor != null) {
            bundle.putParcelable("anchor", anchor);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds a way-search screen whose result goes to targetFragment with requestCode through
     * wayCallback. This is the only factory that sets a target fragment, which wayCallback needs.
     */
    public static SearchFragment newInstance(Fragment targetFragment, int requestCode) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("searchScene", WAY_SEARCH);
        fragment.setArguments(bundle);
        fragment.setTargetFragment(targetFragment, requestCode);
        return fragment;
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    protected void registerComponent() {
        // Loads the history list only once the view exists, so the HistoryAdapter's observer has a
        // list to update.
        if (mRootView != null) {
            mViewModel.getAllHistoryWords();
        }
    }

    @Override
    protected void unregisterComponent() {

    }

    @Override
    public void onClick(View v) {
        // Clearing the text in the search_cancel branch also fires afterTextChanged with an empty
        // value, which hides the clear button and shows the keyword layout again.
        switch (v.getId()) {
            case R.id.exit:
                getFragmentManager().popBackStack();
                break;
            case R.id.search_cancel:
                mSearchEditView.setText(null);
                break;
            case R.id.search_go:
                // String.valueOf turns the Editable into plain text, so an empty box gives "" and
                // shows the toast instead of running a search.
                String word = String.valueOf(mSearchEditView.getText());
                if (!TextUtils.isEmpty(word)) {
                    search(word);
                } else {
                    Toast.makeText(getContext(), R.string.toast_input_word, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.way_poi:
                // Opens PoiFragment with this fragment passed in.
                ActivityUtils.addFragmentToActivityStack(getFragmentManager(),
                        PoiFragment.newInstance(this), R.id.fragment_body, "poi");
                break;
            case R.id.loc_poi:
                // Uses the host MainActivity's last known location. When there is no fix, the
                // click does nothing.
                LatLng last = ((MainActivity) getActivity()).getLastKnownLocation();
                if (last != null) {
                    wayCallback("我的位置", last);
                }
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        // Adds the status bar height to the top padding so the search bar sits below the status
        // bar.
        mRootView.setPadding(mRootView.getPaddingLeft(),
                mRootView.getPaddingTop() + SystemUtils.getStatusBarHeight(getContext()),
                mRootView.getPaddingRight(),
                mRootView.getPaddingBottom());
        // Handles every editor action the same way, whatever actionId holds: it hides the keyboard
        // and searches the current text. Returning true marks the action as handled.
        mSearchEditView.setOnEditorActionListener((v, actionId, event) -> {
            SystemUtils.hideSoftInput(getActivity());
            String word = mSearchEditView.getText().toString();
            if (!TextUtils.isEmpty(word)) {
                search(word);
            } else {
                Toast.makeText(getContext(), R.string.toast_input_word, Toast.LENGTH_SHORT).show();
            }
            return true;
        });
        mSearchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit asks for suggestions, so a request is built for every
                // character typed.
                if (!TextUtils.isEmpty(s)) {
                    mCancelSearchView.setVisibility(View.VISIBLE);
                    tip(s.toString());
                } else {
                    // INVISIBLE keeps the clear button's space in the layout, so the search box
                    // does not shift. After the view model's HTTP subscription is cancelled, the
                    // tip list is replaced by the keyword layout.
                    mCancelSearchView.setVisibility(View.INVISIBLE);
                    mViewModel.cancelHttpSubscribe();
                    mKeywordLayout.setVisibility(View.VISIBLE);
                    mTipLayout.setVisibility(View.GONE);
                }
            }
        });
        // Both preset keyword grids use four columns, so the sixteen service words fill four rows
        // and the three general words fill one row.
        GridLayoutManager normalLayoutManager = new GridLayoutManager(getContext(), 4);
        mNormalRecyclerView.setLayoutManager(normalLayoutManager);
        // search is passed as the click callback, so tapping a preset word runs the same path as
        // typing it and submitting.
        SearchKeywordAdapter normalAdapter = new SearchKeywordAdapter(mNSearchWords, this::search);
        mNormalRecyclerView.setAdapter(normalAdapter);
        GridLayoutManager zwfwLayoutManager = new GridLayoutManager(getContext(), 4);
        mZwfwRecyclerView.setLayoutManager(zwfwLayoutManager);
        SearchKeywordAdapter zwfwAdapter = new SearchKeywordAdapter(mZSearchWords, this::search);
        mZwfwRecyclerView.setAdapter(zwfwAdapter);
        LinearLayoutManager historyLayoutManager = new LinearLayoutManager(getContext());
        mHistoryRecyclerView.setLayoutManager(historyLayoutManager);
        HistoryAdapter historyAdapter = new HistoryAdapter(mHistoryClickListener);
        mHistoryRecyclerView.setAdapter(historyAdapter);
        LinearLayoutManager tipListLayoutManager = new LinearLayoutManager(getContext());
        mTipListRecyclerView.setLayoutManager(tipListLayoutManager);
        TipAdapter tipAdapter = new TipAdapter(mFeatureClickListener);
        mTipListRecyclerView.setAdapter(tipAdapter);
        mExitView.setOnClickListener(this);
        mCancelSearchView.setOnClickListener(this);
        mSearchGoTextView.setOnClickListener(this);
        mWayPoiActionView.setOnClickListener(this);
        mLocPoiActionView.setOnClickListener(this);
        // Falls back to POI_SEARCH when the argument is missing.
        searchScene = getArguments().getInt("searchScene", POI_SEARCH);
        // Way mode hides both preset keyword cards and shows the way card in their place.
        if (searchScene == WAY_SEARCH) {
            mTdtCardView.setVisibility(View.GONE);
            mZwfwCardView.setVisibility(View.GONE);
            mWayCardView.setVisibility(View.VISIBLE);
        }
        // Deferred through AppExecutor.execUI. In point mode the content starts 240 px higher at
        // 40% opacity, then slides to 0 and fades to full opacity over 320 ms. Other modes show it
        // at once.
        AppExecutor.execUI(() -> {
            if (searchScene != POI_SEARCH) {
                mFragmentContent.setVisibility(View.VISIBLE);
                return;
            }
            mFragmentContent.setTranslationY(-240);
            mFragmentContent.setAlpha(0.4f);
            mFragmentContent.setVisibility(View.VISIBLE);
            mFragmentContent.animate().translationY(0).alpha(1).setDuration(320).start();
        });
    }

    @Override
    protected void dataObserve() {
        mViewModel.getAnchorLiveData().observe(this, new Observer<Feature>() {
            @Override
            public void onChanged(Feature feature) {
                if (feature != null) {
                    // Names longer than eight characters are cut to their first nine characters
                    // plus an ellipsis before being placed in the hint. For example, a name of
                    // twelve characters shows nine and then "…".
                    String anchor = feature.getName().length() > 8 ? feature.getName().substring(0, 9) + "…" : feature.getName();
                    mSearchEditView.setHint(String.format("在\"%s\"附近搜索", anchor));
                }
            }
        });
        mViewModel.getHistoryListLivaData().observe(this, new Observer<List<HistoryEntity>>() {
            @Override
            public void onChanged(List<HistoryEntity> records) {
                ((HistoryAdapter) mHistoryRecyclerView.getAdapter()).update(records);
            }
        });
        // Tips arrive here after tip() calls tipList. The adapter receives the text as it is now,
        // to highlight matches, and the user's location, or else the map centre, to measure
        // distances.
        mViewModel.getTipListLiveData().observe(this, features -> {
            mKeywordLayout.setVisibility(View.GONE);
            mTipLayout.setVisibility(View.VISIBLE);
            ((TipAdapter) mTipListRecyclerView.getAdapter()).update(features,
                    mSearchEditView.getText().toString(), ((MainActivity) getActivity()).getLastKnownLocationOrCenter());
        });
        // Posts the anchor from the arguments, or null when none was given. search and tip then
        // read it back with getValue to choose circle or bounds queries.
        mViewModel.getAnchorLiveData().postValue(getArguments().getParcelable("anchor"));
        mViewModel.getAllHistoryWords();
        MapboxMap mapboxMap = ((MainActivity) getActivity()).getMapboxMap();
        // Sends the camera target with longitude first, then latitude.
        mViewModel.gecodingRegion(mapboxMap.getCameraPosition().target.getLongitude(), mapboxMap.getCameraPosition().target.getLatitude());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The soft keyboard is shown and hidden with the lifecycle only in point mode. Way mode
        // leaves it alone.
        if (searchScene == POI_SEARCH) {
            SystemUtils.showSoftInput(getActivity(), mSearchEditView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchScene == POI_SEARCH) {
            SystemUtils.hideSoftInput(getActivity());
        }
    }

    @Override
    protected SearchViewModel createViewModel() {
        // The repository gets the history DAO from the app database and two HTTP services from
        // HttpHelper. The factory hands it to the SearchViewModel that ViewModelProviders returns
        // for this fragment.
        return ViewModelProviders.of(this,
                ViewModelFactory.factory(SearchRepository.getInstance(AppDatabase.getInstance(getContext()).getHistoryDao(),
                        HttpHelper.getInstance().tdtService(), HttpHelper.getInstance().zwfwService())))
                .get(SearchViewModel.class);
    }

    /**
     * Pops this fragment off the back stack first, then calls the target fragment's
     * onActivityResult directly with RESULT_OK. The extras are "PoiName" as a String and
     * "PoiPosition" as a Parcelable LatLng.
     */
    private void wayCallback(String name, LatLng position) {
        getFragmentManager().popBackStack();
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("PoiName", name);
        bundle.putParcelable("PoiPosition", position);
        data.putExtras(bundle);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
    }

    /**
     * Clearing the text first fires the TextWatcher's empty branch, so pending tips are cancelled
     * before the result screen opens. The word is already held in the parameter, so clearing the
     * box does not lose it.
     */
    private void search(String word) {
        mSearchEditView.setText(null);
        mTipLayout.setVisibility(View.GONE);
        mKeywordLayout.setVisibility(View.VISIBLE);
        MapboxMap mapboxMap = ((MainActivity) getActivity()).getMapboxMap();
        MapView mapView = ((MainActivity) getActivity()).getMapView();
        Projection projection = mapboxMap.getProjection();
        //获取屏幕左下角的地图坐标
        LatLng bottomLeftPoint = projection.fromScreenLocation(new PointF(0, mapView.getHeight()));
        //获取屏幕右上角的地图坐标
        LatLng topRightPoint = projection.fromScreenLocation(new PointF(mapView.getWidth(), 0));
        // Screen y grows downward, so (0, height) is the bottom-left corner. This gives
        // "minLon,minLat,maxLon,maxLat"; for example, corners at (120.1, 30.2) and (120.3, 30.4)
        // give "120.1,30.2,120.3,30.4".
        String bounds = bottomLeftPoint.getLongitude() + "," + bottomLeftPoint.getLatitude() + "," + topRightPoint.getLongitude() + "," + topRightPoint.getLatitude();
        LatLng center = mapboxMap.getCameraPosition().target;
        // With an anchor, the query becomes a circle around the anchor's position with radius
        // 200000 instead of the visible bounds. The zoom comes from the camera in both cases.
        boolean isAnchor = false;
        Feature anchor = mViewModel.getAnchorLiveData().getValue();
        if (anchor != null) {
            isAnchor = true;
            center = anchor.getPosition();
        }
        double zoom = mapboxMap.getCameraPosition().zoom;
        // Matching is exact and case-sensitive against the preset words. A match searches by the
        // category codes at the same index, and the word is not added to history.
        for (int i = 0; i < mNSearchWords.length; i++) {
            if (word.equals(mNSearchWords[i])) {
                MapSearch mapSearch;
                if (isAnchor) {
                    mapSearch = MapSearch.circleSearchByCode(true, 1, 10, center, 200000, zoom, mNSearchIds[i], word);
                } else {
                    mapSearch = MapSearch.searchByCode(1, 10, bounds, zoom, mNSearchIds[i], word);
                }
                ActivityUtils.addFragmentToActivityStack(getFragmentManager(),
                        FeatureListFragment.newInstance(mapSearch, this), R.id.fragment_body, "zwfw");
                return;
            }
        }
        for (int i = 0; i < mZSearchWords.length; i++) {
            if (word.equals(mZSearchWords[i])) {
                String areaCode = mViewModel.getAreaCode();
                // When the view model has no area code yet, a fixed default code is used so the
                // service search still has one.
                if (areaCode == null) {
                    areaCode = "330000000";
                }
                // Service searches ignore the anchor and always send the visible map as a polygon
                // from getMapViewPort.
                MapSearch mapSearch = MapSearch.zwfwSearch(word, mZSearchIds[i],
                        1, 10, getMapViewPort(), null, null, areaCode);
                ActivityUtils.addFragmentToActivityStack(getFragmentManager(),
                        FeatureListFragment.newInstance(mapSearch, this), R.id.fragment_body, "zwfw");
                return;
            }
        }
        // Only free-typed keywords reach this point, so only they are saved as word history.
        mViewModel.insertHistoryWord(word);
        MapSearch mapSearch;
        if (isAnchor) {
            mapSearch = MapSearch.circleSearchByKeyword(true, 1, 10, center, 200000, zoom, word);
        } else {
            mapSearch = MapSearch.searchByKeyword(1, 10, bounds, zoom, word);
        }
        ActivityUtils.addFragmentToActivityStack(getFragmentManager(),
                FeatureListFragment.newInstance(mapSearch, this), R.id.fragment_body, "zwfw");
    }

    /**
     * Builds the same three kinds of request as search, in the same order, but sends them to
     * tipList for inline suggestions. It does not clear the box, save history or open a new
     * screen.
     */
    private void tip(String word) {
        MapboxMap mapboxMap = ((MainActivity) getActivity()).getMapboxMap();
        MapView mapView = ((MainActivity) getActivity()).getMapView();
        Projection projection = mapboxMap.getProjection();
        //获取屏幕左下角的地图坐标
        LatLng bottomLeftPoint = projection.fromScreenLocation(new PointF(0, mapView.getHeight()));
        //获取屏幕右上角的地图坐标
        LatLng topRightPoint = projection.fromScreenLocation(new PointF(mapView.getWidth(), 0));
        String bounds = bottomLeftPoint.getLongitude() + "," + bottomLeftPoint.getLatitude() + "," + topRightPoint.getLongitude() + "," + topRightPoint.getLatitude();
        LatLng center = mapboxMap.getCameraPosition().target;
        boolean isAnchor = false;
        Feature anchor = mViewModel.getAnchorLiveData().getValue();
        if (anchor != null) {
            isAnchor = true;
            center = anchor.getPosition();
        }
        double zoom = mapboxMap.getCameraPosition().zoom;
        // A typed word that exactly matches a preset word gets category-code suggestions rather
        // than keyword suggestions.
        for (int i = 0; i < mNSearchWords.length; i++) {
            if (word.equals(mNSearchWords[i])) {
                MapSearch mapSearch;
                if (isAnchor) {
                    mapSearch = MapSearch.circleSearchByCode(true, 1, 10, center, 200000, zoom, mNSearchIds[i], word);
                } else {
                    mapSearch = MapSearch.searchByCode(1, 10, bounds, zoom, mNSearchIds[i], word);
                }
                mViewModel.tipList(mapSearch);
                return;
            }
        }
        for (int i = 0; i < mZSearchWords.length; i++) {
            if (word.equals(mZSearchWords[i])) {
                // Uses the same default area code as search when the view model has none.
                String areaCode = mViewModel.getAreaCode();
                if (areaCode == null) {
                    areaCode = "330000000";
                }
                MapSearch mapSearch = MapSearch.zwfwSearch(word, mZSearchIds[i],
                        1, 10, getMapViewPort(), null, null, areaCode);
                mViewModel.tipList(mapSearch);
                return;
            }
        }
        // The 10 passed here matches TipAdapter, which adds a "more" row only when exactly ten
        // features come back.
        MapSearch mapSearch;
        if (isAnchor) {
            mapSearch = MapSearch.circleSearchByKeyword(true, 1, 10, center, 200000, zoom, word);
        } else {
            mapSearch = MapSearch.searchByKeyword(1, 10, bounds, zoom, word);
        }
        mViewModel.tipList(mapSearch);
    }

    /**
     * Projects all four screen corners to map coordinates, because a rotated or tilted map may not
     * give an axis-aligned rectangle.
     */
    private String getMapViewPort() {
        MapboxMap mapboxMap = ((MainActivity) getActivity()).getMapboxMap();
        MapView mapView = ((MainActivity) getActivity()).getMapView();
        Projection projection = mapboxMap.getProjection();
        //获取屏幕左下角的地图经纬度坐标
        LatLng bottomLeftPoint = projection.fromScreenLocation(new PointF(0, mapView.getHeight()));
        //获取屏幕右下角的地图经纬度坐标
        LatLng bottomRightPoint = projection.fromScreenLocation(new PointF(mapView.getWidth(), mapView.getHeight()));
        //获取屏幕右上角的地图经纬度坐标
        LatLng topRightPoint = projection.fromScreenLocation(new PointF(mapView.getWidth(), 0));
        //获取屏幕左上角的地图经纬度坐标
        LatLng topLeftPoint = projection.fromScreenLocation(new PointF(0, 0));
        // Forms a closed ring: bottom-left, bottom-right, top-right, top-left, then bottom-left
        // again. Longitude and latitude are joined by "+" and points by ",". For example,
        // "POLYGON((120.1+30.2,120.3+30.2,120.3+30.4,120.1+30.4,120.1+30.2))".
        return "POLYGON((" + bottomLeftPoint.getLongitude() + "+" + bottomLeftPoint.getLatitude() + ","
                + bottomRightPoint.getLongitude() + "+" + bottomRightPoint.getLatitude() + ","
                + topRightPoint.getLongitude() + "+" + topRightPoint.getLatitude() + ","
                + topLeftPoint.getLongitude() + "+" + topLeftPoint.getLatitude() + ","
                + bottomLeftPoint.getLongitude() + "+" + bottomLeftPoint.getLatitude() + "))";
    }

    /**
     * Shows a fixed array of words as centred, clickable text cells and reports the tapped word
     * through the listener.
     */
    public class SearchKeywordAdapter extends RecyclerView.Adapter<ViewHolder> {

        private String[] words;
        private OnItemClickListener<String> onItemClickListener;

        public SearchKeywordAdapter(String[] data, OnItemClickListener<String> onItemClickListener) {
            this.words = data;
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Builds the cell in code instead of inflating a layout: full width, 14sp grey text, a
            // selectable background and 12dp of vertical padding.
            TextView view = new TextView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setFocusable(true);
            view.setClickable(true);
            view.setTextSize(14);
            view.setBackground(SystemUtils.getSelectableItemBackground(getActivity()));
            view.setGravity(Gravity.CENTER);
            view.setTextColor(Color.parseColor("#585858"));
            int padding = SystemUtils.dip2px(parent.getContext(), 12);
            view.setPadding(0, padding, 0, padding);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(words[position]);
            if (onItemClickListener != null) {
                // The lambda captures the position it was bound with and reads the word at that
                // index when tapped.
                holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(words[position]));
            }
        }

        @Override
        public int getItemCount() {
            return words.length;
        }
    }

    /**
     * Lists word and feature history, followed by one extra row that clears all history. The row
     * types are chosen from each record's type string.
     */
    public class HistoryAdapter extends RecyclerView.Adapter<ViewHolder> {

        private static final int WORD_TYPE = 1;
        private static final int FEATURE_TYPE = 2;
        private static final int CLEAR_TYPE = 3;
        private List<HistoryEntity> data = new ArrayList<>();
        private OnItemClickListener<HistoryEntity> onItemClickListener;

        public HistoryAdapter(OnItemClickListener<HistoryEntity> onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Keeps the given list as it is and redraws every row.
         */
        public void update(List<HistoryEntity> records) {
            data = records;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // An empty list reports no rows, so the super type returned here is never inflated.
            if (data.isEmpty()) {
                return super.getItemViewType(position);
            } else {
                // The index just past the last record is the clear row. For example, three records
                // fill positions 0 to 2, and position 3 clears.
                if (position == data.size()) {
                    return CLEAR_TYPE;
                } else if (data.get(position).getType().equals("wordHistory")) {
                    return WORD_TYPE;
                } else {
                    return FEATURE_TYPE;
                }
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case WORD_TYPE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_word, parent, false);
                    break;
                case FEATURE_TYPE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_point, parent, false);
                    break;
                // The default branch covers CLEAR_TYPE.
                default:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_clear_history, parent, false);
            }
            return new ViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case WORD_TYPE:
                    TextView word = holder.itemView.findViewById(R.id.word);
                    HistoryEntity keyword = data.get(position);
                    word.setText(keyword.getWord());
                    holder.itemView.setOnClickListener(v -> {
                        // The record's id is cleared before it goes to updateHistory, and only
                        // then is the listener called to search the word again.
                        keyword.setId(null);
                        mViewModel.updateHistory(keyword);
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(keyword);
                        }
                    });
                    break;
                case FEATURE_TYPE:
                    TextView name = holder.itemView.findViewById(R.id.name);
                    TextView type = holder.itemView.findViewById(R.id.type);
                    TextView address = holder.itemView.findViewById(R.id.address);
                    TextView distance = holder.itemView.findViewById(R.id.distance);
                    LinearLayout wayLayout = holder.itemView.findViewById(R.id.way);
                    HistoryEntity tdtFeature = data.get(position);
                    FeatureEntity featureEntity = tdtFeature.getFeatureEntity();
                    name.setText(featureEntity.getName());
                    if (!TextUtils.isEmpty(featureEntity.getSubject())) {
                        type.setText(featureEntity.getSubject());
                        type.setVisibility(View.VISIBLE);
                    } else {
                        type.setVisibility(View.GONE);
                    }
                    address.setText(featureEntity.getAddress());
                    // The "go here" label is shown only in point mode. In way mode the distance
                    // view is hidden.
                    if (searchScene == POI_SEARCH) {
                        distance.setText("去这里");
                        distance.setVisibility(View.VISIBLE);
                    } else {
                        distance.setVisibility(View.GONE);
                    }
                    // The way row always opens WayFragment for this stored place, whatever the
                    // mode.
                    wayLayout.setOnClickListener(v -> ActivityUtils.addFragmentToActivityStack(getFragmentManager(),
                            WayFragment.newInstance(featureEntity.retrieve()), R.id.fragment_body, "way"));
                    holder.itemView.setOnClickListener(v -> {
                        tdtFeature.setId(null);
                        mViewModel.updateHistory(tdtFeature);
                        if (onItemClickListener != null) {
                            // Reads the record again by position when the row is tapped, instead
                            // of using the captured entity.
                            onItemClickListener.onItemClick(data.get(position));
                        }
                    });
                    break;
                case CLEAR_TYPE:
                    // Asks the view model to delete all history. The list is not cleared here, so
                    // the new state arrives through the history observer.
                    holder.itemView.setOnClickListener(v -> mViewModel.deleteAllHistoryWords());
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The clear row is added only when there is at least one record.
            if (data.isEmpty()) {
                return 0;
            } else {
                return data.size() + 1;
            }
        }
    }

    /**
     * Shows suggestion features with the typed keyword highlighted and a distance to the current
     * position. When exactly ten results arrive, it adds a row that runs the full search.
     */
    public class TipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int NORMAL_TYPE = 1;
        private static final int MORE_TYPE = 2;
        private List<Feature> data = new ArrayList<>();
        private OnItemClickListener<Feature> onItemClickListener;
        private String keyword;
        private LatLng currentPosition;
        private int focusedColor;

        public TipAdapter(OnItemClickListener<Feature> onItemClickListener) {
            // The highlight colour is parsed once here, not on every bind.
            focusedColor = Color.parseColor("#3C69EF");
            this.onItemClickListener = onItemClickListener;
        }

        /**
         * Keeps the keyword with the data, so the highlight and the more row use the text as it
         * was when these results were shown.
         */
        public void update(List<Feature> data, String keyword, LatLng currentPosition) {
            this.data = data;
            this.keyword = keyword;
            this.currentPosition = currentPosition;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            if (data.size() < 10) {
                return NORMAL_TYPE;
            } else {
                // Position 10 is the more row; every other position is a feature row.
                if (position == 10) {
                    return MORE_TYPE;
                }
                return NORMAL_TYPE;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == NORMAL_TYPE) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_point, parent, false));
            } else {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_result, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == NORMAL_TYPE) {
                Feature feature = data.get(position);
                TextView name = holder.itemView.findViewById(R.id.name);
                TextView type1 = holder.itemView.findViewById(R.id.type);
                TextView address = holder.itemView.findViewById(R.id.address);
                TextView distance = holder.itemView.findViewById(R.id.distance);
                LinearLayout wayLayout = holder.itemView.findViewById(R.id.way);
                // Only the first occurrence of the keyword is coloured. For example, the name
                // "City Library" with the keyword "Lib" gets the span from 5 to 8.
                SpannableStringBuilder styledName = new SpannableStringBuilder(feature.getName());
                if (keyword != null) {
                    if (feature.getName().contains(keyword)) {
                        styledName.setSpan(new ForegroundColorSpan(focusedColor), feature.getName().indexOf(keyword),
                                feature.getName().indexOf(keyword) + keyword.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                name.setText(styledName);
                // The subject label exists only on TdtFeature results. Other feature types always
                // hide it.
                if (feature instanceof TdtFeature) {
                    TdtFeature tdtFeature = (TdtFeature) feature;
                    if (!TextUtils.isEmpty(tdtFeature.getSubject())) {
                        type1.setText(tdtFeature.getSubject());
                        type1.setVisibility(View.VISIBLE);
                    } else {
                        type1.setVisibility(View.GONE);
                    }
                } else {
                    type1.setVisibility(View.GONE);
                }
                SpannableStringBuilder styledAddress = new SpannableStringBuilder(feature.getAddress());
                if (keyword != null) {
                    if (feature.getAddress().contains(keyword)) {
                        styledAddress.setSpan(new ForegroundColorSpan(focusedColor), feature.getAddress().indexOf(keyword),
                                feature.getAddress().indexOf(keyword) + keyword.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                address.setText(styledAddress);
                // Measured from the location passed to update, which is the last known fix or the
                // map centre.
                distance.setText(MapUtils.distanceStr(currentPosition, feature.getPosition()));
                wayLayout.setOnClickListener(v -> ActivityUtils.addFragmentToActivityStack(getFragmentManager(),
                        WayFragment.newInstance(feature), R.id.fragment_body, "way"));
                holder.itemView.setOnClickListener(v -> {
                    // Tapping a suggestion stores it as feature history before the mode-specific
                    // listener runs.
                    mViewModel.insertHistoryFeature(feature);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(feature);
                    }
                });
            } else if (type == MORE_TYPE) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs the full search with the stored keyword. search clears the text box
                        // and opens the result list.
                        search(keyword);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Exactly ten results give eleven rows, with the more row at index 10. Any other count
            // shows one row per result.
            if (data.size() == 10) {
                return 11;
            } else {
                return data.size();
            }
        }
    }
}
