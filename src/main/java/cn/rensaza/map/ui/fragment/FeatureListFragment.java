/*
 * Shows the results of a map search as a paged list. For the "zwfw" source it also adds a tab bar
 * with area and category filter panels that re-run the search. initView builds the adapters from
 * the MapSearch argument, and dataObserve registers the LiveData observers before it starts the
 * first search. Every later search, whether from scroll paging or a filter tap, changes the view
 * model's MapSearch and calls search again. Tapping a result either opens MapFeatureFragment with
 * up to ten results, or hands the place's name and position back to a target fragment when one is
 * set. Area filters also move the shared map camera and turn the visible screen area into a
 * polygon string used as the search bounds.
 */
package cn.rensaza.map.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rensaza.map.R;
import cn.rensaza.map.mvvm.AbsLifecycleFragment;
import cn.rensaza.map.mvvm.ViewModelFactory;
import cn.rensaza.map.ui.MainActivity;
import cn.rensaza.map.ui.adapter.OnItemClickListener;
import cn.rensaza.map.ui.adapter.ScrollLoadAdapter;
import cn.rensaza.map.ui.adapter.ViewHolder;
import cn.rensaza.map.ui.data.dto.Feature;
import cn.rensaza.map.ui.data.dto.MapSearch;
import cn.rensaza.map.ui.data.dto.TdtFeature;
import cn.rensaza.map.ui.data.dto.ZwfwFeature;
import cn.rensaza.map.ui.data.pojo.DistrictVo;
import cn.rensaza.map.ui.data.pojo.ZwfwCatalogVo;
import cn.rensaza.map.ui.data.source.FeatureListRepository;
import cn.rensaza.map.ui.viewmodel.FeatureListViewModel;
import cn.rensaza.map.util.ActivityUtils;
import cn.rensaza.map.util.MapUtils;
import cn.rensaza.map.util.SystemUtils;
import cn.rensaza.map.widget.CustomProgressDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Projection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host activity must be MainActivity, because this fragment reads its map, map view, last
 * location and view model by casting getActivity().
 */
public class FeatureListFragment extends AbsLifecycleFragment<FeatureListViewModel> implements View.OnClickListener {

    private final static String TAG = FeatureListFragment.class.getSimpleName();

    @BindView(R.id.feature_recycler)
    RecyclerView mFeatureRecyclerView;
    @BindView(R.id.tab_recycler)
    RecyclerView mTabRecyclerView;
    @BindView(R.id.city_recycler)
    RecyclerView mCityRecyclerView;
    @BindView(R.id.county_recycler)
    RecyclerView mCountyRecyclerView;
    @BindView(R.id.town_recycler)
    RecyclerView mTownRecyclerView;
    @BindView(R.id.subject_recycler)
    RecyclerView mSubjectRecyclerView;
    @BindView(R.id.search_keyword)
    TextView mKeywordTextView;
    @BindView(R.id.filter_city_county)
    LinearLayout mCityCountyLinearLayout;
    @BindView(R.id.filter_layout)
    FrameLayout mFilterLayout;
    @BindView(R.id.tab_layout)
    LinearLayout mTabLayout;
    @BindView(R.id.offline_layout)
    LinearLayout mOfflineLayout;

    /**
     * The map view and map are borrowed from the activity in registerComponent and are used only
     * by updateMapViewPort.
     */
    private MapView mMapView;
    private MapboxMap mMapboxMap;
    private CustomProgressDialog mProgressDialog;

    /**
     * The MapSearch is stored under "mapSearch", and initView reads it back under that key. The
     * target is set to targetFragment's own target and request code, not to targetFragment itself.
     * With a null argument no target is set, so item taps open the map view instead of returning a
     * result.
     */
    public static FeatureListFragment newInstance(MapSearch mapSearch, Fragment targetFragment) {
        FeatureListFragment fragment = new FeatureListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mapSearch", mapSearch);
        fragment.setArguments(bundle);
        if (null != targetFragment) {
            fragment.setTargetFragment(targetFragment.getTargetFragment(), targetFragment.getTargetRequestCode());
        }
        return fragment;
    }

    /**
     * Both the exit and research buttons pop the top back-stack entry.
     */
    @OnClick({R.id.exit, R.id.research})
    void exit() {
        getFragmentManager().popBackStack();
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.fragment_feature_list;
    }

    @Override
    protected void registerComponent() {
        // Both lookups must succeed before any area filter tap, because updateMapViewPort
        // dereferences these fields.
        mMapboxMap = ((MainActivity) getActivity()).getMapboxMap();
        mMapView = ((MainActivity) getActivity()).getMapView();
    }

    @Override
    protected void unregisterComponent() {

    }

    @Override
    protected void initView() {
        // Adds the status bar height to the existing top padding so the content starts below the
        // status bar.
        mRootView.setPadding(mRootView.getPaddingLeft(), mRootView.getPaddingTop() + SystemUtils.getStatusBarHeight(getContext()),
                mRootView.getPaddingRight(), mRootView.getPaddingBottom());

        final MapSearch mapSearch = getArguments().getParcelable("mapSearch");
        // The view model keeps this MapSearch. The scroll listener and the filter handlers later
        // change page, areaCode, bounds and resource fields on it before each search.
        mViewModel.setMapSearch(mapSearch);

        // Filter adapters exist only for the "zwfw" source. For other sources the tab, city,
        // county, town and subject lists get no adapter, and the casts in dataObserve and
        // TabAdapter run only in this mode.
        if (mapSearch.source.equals("zwfw")) {
            TabAdapter tabAdapter = new TabAdapter();
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
            mTabRecyclerView.setLayoutManager(layoutManager);
            mTabRecyclerView.setAdapter(tabAdapter);

            // All filter lists start empty. dataObserve fills them once the province tree and the
            // catalog list are available.
            FilterAdapter<DistrictVo> cityAdapter = new FilterAdapter<>(new ArrayList<>(), FilterAdapter.CITY_TYPE);
            LinearLayoutManager cityLayoutManager = new LinearLayoutManager(getContext());
            mCityRecyclerView.setLayoutManager(cityLayoutManager);
            mCityRecyclerView.setAdapter(cityAdapter);

            FilterAdapter<DistrictVo> countyAdapter = new FilterAdapter<>(new ArrayList<>(), FilterAdapter.COUNTY_TYPE);
            LinearLayoutManager countyLayoutManager = new LinearLayoutManager(getContext());
            mCountyRecyclerView.setLayoutManager(countyLayoutManager);
            mCountyRecyclerView.setAdapter(countyAdapter);

            FilterAdapter<DistrictVo> townAdapter = new FilterAdapter<>(new ArrayList<>(), FilterAdapter.TOWN_TYPE);
            // Towns use a four-column grid. The tab row above uses three columns, one per
            // TabAdapter label.
            GridLayoutManager townLayoutManager = new GridLayoutManager(getContext(), 4);
            mTownRecyclerView.setLayoutManager(townLayoutManager);
            mTownRecyclerView.setAdapter(townAdapter);

            FilterAdapter<ZwfwCatalogVo.Catalog> subjectAdapter = new FilterAdapter<>(new ArrayList<>(), FilterAdapter.SUBJECT_TYPE);
            LinearLayoutManager subjectLayoutManager = new LinearLayoutManager(getContext());
            mSubjectRecyclerView.setLayoutManager(subjectLayoutManager);
            mSubjectRecyclerView.setAdapter(subjectAdapter);

            mFilterLayout.setOnClickListener(this);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mFeatureRecyclerView.setLayoutManager(layoutManager);
        FeatureAdapter featureAdapter = new FeatureAdapter(mFeatureRecyclerView, mFeatureClickListener);
        // The distance origin is taken once, when the view is built. It does not follow later
        // location changes.
        featureAdapter.setCurrentPosition(((MainActivity) getActivity()).getLastKnownLocationOrCenter());

        // Each scroll-load request asks for the next page of the same search. For example, after
        // page 1 this requests page 2, and the feature observer then appends instead of resetting,
        // because page is no longer 1.
        featureAdapter.setOnScrollListener(index -> {
            mapSearch.page = mapSearch.page + 1;
            mViewModel.search(mapSearch);
        });

        mFeatureRecyclerView.setAdapter(featureAdapter);

        mProgressDialog = new CustomProgressDialog(getContext());
    }

    /**
     * With no target fragment the tap opens MapFeatureFragment; otherwise the tapped feature's
     * name and position go back to the target through wayCallback.
     */
    private OnItemClickListener<Feature> mFeatureClickListener = new OnItemClickListener<Feature>() {
        @Override
        public void onItemClick(@Nullable Feature value) {
            if (getTargetFragment() == null) {
                List<Feature> data = ((FeatureAdapter) mFeatureRecyclerView.getAdapter()).getData();
                // Only the first ten loaded results are passed along. With 23 loaded, indexes 0–9
                // go; with 4 loaded, all 4 go. The list is copied into a new ArrayList, not passed
                // as a subList view.
                ArrayList<Feature> features = new ArrayList<>(data.subList(0, data.size() < 10 ? data.size() : 10));
                MapFeatureFragment fragment = MapFeatureFragment.newInstance(mViewModel.getMapSearch(), features, value);
                ActivityUtils.addFragmentToActivityStack(getFragmentManager(), fragment, R.id.fragment_body, "mapFeature");
            } else {
                wayCallback(value.getName(), value.getPosition());
            }
        }
    };

    @Override
    protected void dataObserve() {
        MapSearch mapSearch = mViewModel.getMapSearch();

        mKeywordTextView.setText(mapSearch.tkey);
        // The dialog stays up until the first LiveData delivery; each observer below dismisses it.
        mProgressDialog.show(String.format(Locale.CHINA, "正在搜索“%s”", mapSearch.tkey));

        if (mapSearch.source.equals("zwfw")) {
            // The province tree comes from the activity's view model. When it is null, no area is
            // preselected and the city list stays empty.
            DistrictVo zhejiang = ((MainActivity) getActivity()).getMainViewModal().getZhejiang();

            if (zhejiang != null) {
                FilterAdapter<DistrictVo> cityAdapter = ((FilterAdapter<DistrictVo>) mCityRecyclerView.getAdapter());
                cityAdapter.update(zhejiang.children);
                // Finds the first county whose CODE starts with the search's areaCode and
                // preselects its city, county and towns. The labeled break stops at that first
                // match. For example, areaCode "12" matches county "1201" before "1202".
                outer:
                for (DistrictVo city : zhejiang.children) {
                    for (DistrictVo county : city.children) {
                        if (county.CODE.startsWith(mapSearch.areaCode)) {
                            // Must come after update(), because update() clears selectedItem for
                            // every type except county.
                            cityAdapter.selectedItem = city;
                            FilterAdapter<DistrictVo> countyAdapter = (FilterAdapter<DistrictVo>) mCountyRecyclerView.getAdapter();

                            // The county list starts with the city itself, followed by its
                            // counties. The city click handler in FilterAdapter builds the same
                            // shape.
                            List<DistrictVo> districts = new ArrayList<>();
                            districts.add(city);
                            districts.addAll(city.children);
                            countyAdapter.update(districts);
                            countyAdapter.selectedItem = county;
                            ((FilterAdapter<DistrictVo>) mTownRecyclerView.getAdapter()).update(county.children);
                            ((TabAdapter) mTabRecyclerView.getAdapter()).updateCounty(county.NAME);
                            break outer;
                        }
                    }
                }
            }

            // Catalogs feed the subject panel, and the third tab shows the first catalog's name. A
            // null delivery is treated as offline and shows the offline layout instead.
            mViewModel.getZwfwCatalogsLiveData().observe(this, catalogVos -> {
                mProgressDialog.dismiss();
                if (catalogVos != null) {
                    mOfflineLayout.setVisibility(View.GONE);
                    mTabLayout.setVisibility(View.VISIBLE);

                    FilterAdapter subjectAdapter = (FilterAdapter) mSubjectRecyclerView.getAdapter();
                    subjectAdapter.update(catalogVos);

                    ((TabAdapter) mTabRecyclerView.getAdapter()).updateSubject(catalogVos.get(0).NAME);
                } else {
                    mOfflineLayout.setVisibility(View.VISIBLE);
                }
            });
        }

        // A null feature list shows the offline layout, and any non-null list hides it.
        mViewModel.getFeatureListLiveData().observe(this, features -> {
            mProgressDialog.dismiss();
            if (features != null) {
                mOfflineLayout.setVisibility(View.GONE);
                FeatureAdapter featureAdapter = (FeatureAdapter) mFeatureRecyclerView.getAdapter();
                // A page-1 result starts a new search. Filter taps also set page to 1, so old rows
                // are cleared and the list scrolls back to the top before the new rows are added.
                if (mViewModel.getMapSearch().page == 1) {
                    featureAdapter.reset();
                    mFeatureRecyclerView.scrollToPosition(0);
                }
                // The second argument is true only when exactly ten features came back in this
                // page.
                featureAdapter.updateList(features, features.size() == 10);
            } else {
                mOfflineLayout.setVisibility(View.VISIBLE);
            }
        });

        // Starts the first request only after both observers are registered, so its result reaches
        // them.
        mViewModel.searchWithPid(mapSearch);
    }

    @Override
    protected FeatureListViewModel createViewModel() {
        return ViewModelProviders.of(this, ViewModelFactory.factory(FeatureListRepository.getInstance()))
                .get(FeatureListViewModel.class);
    }

    /**
     * Registered only in "zwfw" mode. Tapping the filter overlay itself closes it.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.filter_layout) {
            mFilterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * A scroll-loading list mixing two row layouts chosen by each feature's source, with a footer
     * row handled by the base class.
     */
    private class FeatureAdapter extends ScrollLoadAdapter<Feature> {

        private static final int ZWFW_TYPE = 2;
        private static final int TDT_TYPE = 3;

        private LatLng currentPosition;
        private OnItemClickListener<Feature> onItemClickListener;

        /**
         * Starts with an empty list and the no-more flag false, so loading more is allowed until
         * updateList says otherwise.
         */
        private FeatureAdapter(RecyclerView recyclerView, List<Feature> data, boolean isNoMore) {
            super(recyclerView, data, isNoMore);
        }

        private FeatureAdapter(RecyclerView recyclerView, OnItemClickListener<Feature> onItemClickListener) {
            this(recyclerView, new ArrayList<>(), false);
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public int getItemViewType(int position) {
            // The last adapter position is always the footer, type 1, and onCreateViewHolder gives
            // it the footer layout.
            if (position == getItemCount() - 1) {
                return 1;
            }

            return data.get(position).getSource().equals("zwfw") ? ZWFW_TYPE : TDT_TYPE;
        }

        public void setCurrentPosition(LatLng currentPosition) {
            this.currentPosition = currentPosition;
        }

        @Override
        protected void onBindNormalViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            Feature feature = data.get(position);

            // A "zwfw" feature is cast to ZwfwFeature and a "tdt" row to TdtFeature. The row type
            // comes only from getSource(), so the source string and the concrete class must agree.
            if (viewType == ZWFW_TYPE) {
                TextView nameTextView = holder.itemView.findViewById(R.id.feature_name);
                TextView addressTextView = holder.itemView.findViewById(R.id.feature_address);
                TextView phoneTextView = holder.itemView.findViewById(R.id.feature_phone);
                ImageView imageView = holder.itemView.findViewById(R.id.feature_image);

                ZwfwFeature zwfwFeature = (ZwfwFeature) feature;
                nameTextView.setText(zwfwFeature.getName());
                // The distance is prefixed to the address only when a current position exists;
                // otherwise only the address is shown.
                addressTextView.setText(null != currentPosition ?
                        MapUtils.distanceStr(currentPosition, zwfwFeature.getPosition()) + "  " + zwfwFeature.getAddress() : zwfwFeature.getAddress());
                phoneTextView.setText(String.format(Locale.CHINA, "电话:  %s", zwfwFeature.getPhone()));
                // Any load error shows the placeholder drawable, and successful loads cross-fade
                // in.
                Glide.with(imageView.getContext())
                        .applyDefaultRequestOptions(RequestOptions.errorOf(R.drawable.ic_place_holder))
                        .load(zwfwFeature.getImageUrl())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(imageView);
            } else if (viewType == TDT_TYPE) {
                TextView nameTextView = holder.itemView.findViewById(R.id.feature_name);
                TextView typeTextView = holder.itemView.findViewById(R.id.feature_type);
                TextView addressTextView = holder.itemView.findViewById(R.id.feature_address);
                TextView distanceTextView = holder.itemView.findViewById(R.id.feature_distance);
                LinearLayout layout = holder.itemView.findViewById(R.id.way);

                TdtFeature tdtFeature = (TdtFeature) feature;
                nameTextView.setText(tdtFeature.getName());
                // The subject label is hidden when the subject is null or empty.
                if (!TextUtils.isEmpty(tdtFeature.getSubject())) {
                    typeTextView.setVisibility(View.VISIBLE);
                    typeTextView.setText(tdtFeature.getSubject());
                } else {
                    typeTextView.setVisibility(View.GONE);
                }
                addressTextView.setText(tdtFeature.getAddress());
                // Unlike the "zwfw" branch, this passes currentPosition to distanceStr even when
                // it is null.
                distanceTextView.setText(MapUtils.distanceStr(currentPosition, tdtFeature.getPosition()));
                // Opens WayFragment under the back-stack tag "way", which is the tag that
                // wayCallback later pops back to.
                layout.setOnClickListener(view -> {
                    WayFragment fragment = WayFragment.newInstance(feature);
                    ActivityUtils.addFragmentToActivityStack(getFragmentManager(), fragment, R.id.fragment_body, "way");
                });
            }

            // Both row types report taps through the same listener, which is given the feature
            // captured at bind time.
            holder.itemView.setOnClickListener(view -> {
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(feature);
                }
            });
        }

        @Override
        protected void onLoadingMore(@NotNull RecyclerView.ViewHolder holder) {
            // The footer is visible while a further page is loading, and onLoadNoMore hides it.
            holder.itemView.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onLoadNoMore(@NotNull RecyclerView.ViewHolder holder) {
            holder.itemView.setVisibility(View.GONE);
        }

        @NotNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            // Any view type other than ZWFW_TYPE or TDT_TYPE, meaning the footer's 1, falls
            // through to the footer layout.
            RecyclerView.ViewHolder viewHolder;
            if (viewType == ZWFW_TYPE) {
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature_zwfw, parent, false));
            } else if (viewType == TDT_TYPE) {
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_feature_tdt, parent, false));
            } else {
                viewHolder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.footer, parent, false));
            }
            return viewHolder;
        }
    }

    /**
     * Pops every entry above the one tagged "way", leaving the "way" entry itself, because the
     * flags are 0 and not inclusive. It then calls the target's onActivityResult directly with
     * RESULT_OK and the extras PoiName and PoiPosition.
     */
    private void wayCallback(String name, LatLng position) {
        getFragmentManager().popBackStack("way", 0);
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("PoiName", name);
        bundle.putParcelable("PoiPosition", position);
        intent.putExtras(bundle);
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    /**
     * Each instance serves one filter level, fixed by viewType. selectedItem marks the highlighted
     * entry, and taps drive the next level down, the tab labels and a new search.
     */
    private class FilterAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

        private static final int CITY_TYPE = 1;
        private static final int COUNTY_TYPE = 2;
        private static final int TOWN_TYPE = 3;
        private static final int SUBJECT_TYPE = 4;

        private List<T> data;
        private T selectedItem;
        private int viewType;

        private FilterAdapter(List<T> data, int viewType) {
            this.data = data;
            this.viewType = viewType;
        }

        /**
         * Replaces the list and clears the selection, except in the county list (viewType 2),
         * where the previous selectedItem is kept.
         */
        private void update(List<T> newData) {
            this.data = newData;
            if (viewType != 2) {
                selectedItem = null;
            }
            notifyDataSetChanged();
        }

        /**
         * Used by TabAdapter to decide whether the town or subject panel can open.
         */
        private boolean haveData() {
            return !data.isEmpty();
        }

        @Override
        public int getItemViewType(int position) {
            // Every row in one adapter has the same type, so onCreateViewHolder sees the adapter's
            // own level.
            return viewType;
        }

        @NotNull
        @Override
        public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View view;
            // Only the city level (1) uses item_filter_1; counties, towns and subjects share
            // item_filter_2.
            if (viewType != 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_2, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_1, parent, false);
            }
            return new ViewHolder(view);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
            T item = data.get(position);
            // The item layout's root view must be a TextView, or this cast fails.
            TextView itemView = (TextView) holder.itemView;
            if (viewType == CITY_TYPE || viewType == COUNTY_TYPE || viewType == TOWN_TYPE) {

                DistrictVo districtVo = (DistrictVo) item;
                itemView.setText(districtVo.NAME);
                // Selection is compared by reference, so an equal but different object is not
                // highlighted.
                itemView.setSelected(item == selectedItem);

                // A tap records the selection and rebinds every row so that only the tapped one
                // shows as selected.
                itemView.setOnClickListener(v -> {
                    selectedItem = (T) districtVo;
                    notifyDataSetChanged();

                    if (viewType == CITY_TYPE) {
                        // Choosing a city only refreshes the county list, with the city first. It
                        // does not close the panel or search again.
                        List<DistrictVo> countys = new ArrayList<>();
                        countys.add(districtVo);
                        countys.addAll(districtVo.children);
                        ((FilterAdapter<DistrictVo>) mCountyRecyclerView.getAdapter()).update(countys);
                    } else if (viewType == COUNTY_TYPE) {
                        ((FilterAdapter<DistrictVo>) mTownRecyclerView.getAdapter()).update(districtVo.children);
                        ((TabAdapter) mTabRecyclerView.getAdapter()).updateCounty(districtVo.NAME);
                        ((TabAdapter) mTabRecyclerView.getAdapter()).updateTown("街道");
                        // The county tap resets the town tab to its default label, closes the
                        // overlay and searches the county's area from page 1.
                        mFilterLayout.setVisibility(View.GONE);

                        //更新区域
                        MapSearch mapSearch = mViewModel.getMapSearch();
                        mapSearch.areaCode = districtVo.CODE;
                        // CENTERY is parsed as latitude and CENTERX as longitude. A value that is
                        // not a number throws NumberFormatException here.
                        mapSearch.bounds = updateMapViewPort(new LatLng(Double.parseDouble(districtVo.CENTERY),
                                Double.parseDouble(districtVo.CENTERX)));
                        // Resetting to page 1 makes the feature observer clear the old results.
                        mapSearch.page = 1;
                        mViewModel.search(mapSearch);
                    } else if (viewType == TOWN_TYPE) {
                        ((TabAdapter) mTabRecyclerView.getAdapter()).updateTown(districtVo.NAME);
                        mFilterLayout.setVisibility(View.GONE);

                        //更新区域
                        MapSearch mapSearch = mViewModel.getMapSearch();
                        // Town taps search the same way as county taps, but have no lower level to
                        // refresh.
                        mapSearch.areaCode = districtVo.CODE;
                        mapSearch.bounds = updateMapViewPort(new LatLng(Double.parseDouble(districtVo.CENTERY),
                                Double.parseDouble(districtVo.CENTERX)));
                        mapSearch.page = 1;
                        mViewModel.search(mapSearch);
                    }
                });
            } else {
                ZwfwCatalogVo.Catalog catalog = (ZwfwCatalogVo.Catalog) item;
                itemView.setText(catalog.NAME);
                itemView.setSelected(item == selectedItem);

                itemView.setOnClickListener(v -> {
                    ((TabAdapter) mTabRecyclerView.getAdapter()).updateSubject(catalog.NAME);

                    //更新类别
                    mFilterLayout.setVisibility(View.GONE);
                    MapSearch mapSearch = mViewModel.getMapSearch();
                    // The category filter sends CODE_CH as resourceId and keeps the name
                    // alongside. Page 1 restarts the list.
                    mapSearch.resourceId = catalog.CODE_CH;
                    mapSearch.resourceName = catalog.NAME;
                    mapSearch.page = 1;
                    mViewModel.search(mapSearch);
                });
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Three tabs: area, town and category. Each opens its own panel inside the shared filter
     * overlay, and tapping the open tab again closes it.
     */
    private class TabAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * The default labels. updateCounty, updateTown and updateSubject overwrite indexes 0, 1
         * and 2.
         */
        private String[] data = {"浙江省", "街道", "类别"};
        /**
         * -1 means no tab is selected.
         */
        private int selectedPosition = -1;

        private void updateCounty(String value) {
            data[0] = value;
            notifyDataSetChanged();
        }

        private void updateTown(String value) {
            data[1] = value;
            notifyDataSetChanged();
        }

        private void updateSubject(String value) {
            data[2] = value;
            notifyDataSetChanged();
        }

        @NotNull
        @Override
        public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NotNull ViewHolder holder, final int position) {
            TextView view = holder.itemView.findViewById(R.id.tab);
            view.setText(data[position]);
            view.setSelected(position == selectedPosition);

            holder.itemView.setOnClickListener(v -> {
                boolean haveData;
                // At first this flag only records whether the overlay is open. The branches below
                // reuse it to record whether the chosen panel has items.
                if (mFilterLayout.getVisibility() == View.VISIBLE) {
                    haveData = true;
                } else {
                    haveData = false;
                }
                // Tapping the tab whose panel is already open closes the overlay and clears the
                // selection.
                if (haveData && view.isSelected()) {
                    mFilterLayout.setVisibility(View.GONE);
                    view.setSelected(false);
                    selectedPosition = -1;
                    notifyDataSetChanged();
                    return;
                }

                // The area panel always opens, since city data is not checked. The town and
                // category panels open only if their adapters hold items.
                if (position == 0) {
                    mTownRecyclerView.setVisibility(View.GONE);
                    mSubjectRecyclerView.setVisibility(View.GONE);
                    mCityCountyLinearLayout.setVisibility(View.VISIBLE);
                    haveData = true;
                } else if (position == 1) {
                    mCityCountyLinearLayout.setVisibility(View.GONE);
                    mSubjectRecyclerView.setVisibility(View.GONE);
                    mTownRecyclerView.setVisibility(View.VISIBLE);
                    haveData = ((FilterAdapter<DistrictVo>) mTownRecyclerView.getAdapter()).haveData();
                } else if (position == 2) {
                    mCityCountyLinearLayout.setVisibility(View.GONE);
                    mTownRecyclerView.setVisibility(View.GONE);
                    mSubjectRecyclerView.setVisibility(View.VISIBLE);
                    haveData = ((FilterAdapter<ZwfwCatalogVo.Catalog>) mSubjectRecyclerView.getAdapter()).haveData();
                }

                // When the chosen panel is empty, the overlay visibility and selectedPosition are
                // left as they were, although the panel switch above has already happened.
                if (haveData) {
                    mFilterLayout.setVisibility(View.VISIBLE);
                    view.setSelected(true);
                    selectedPosition = position;
                }
                // Rebinds all tabs so that only selectedPosition shows as selected.
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return data.length;
        }
    }

    /**
     * Centres the map on the given point at its current zoom and returns the visible screen
     * rectangle as a polygon string.
     */
    private String updateMapViewPort(LatLng position) {
        // The camera must move before the projection is read, so that the corners describe the new
        // view.
        mMapboxMap.moveCamera(CameraUpdateFactory.newLatLng(position));
        Projection projection = mMapboxMap.getProjection();
        // Screen corners are mapped to coordinates; pixel y grows downward, so height is the
        // bottom edge. On a 1080×1920 view the corners are (0,1920), (1080,1920), (1080,0) and
        // (0,0).
        LatLng bottomLeft = projection.fromScreenLocation(new PointF(0, mMapView.getHeight()));
        LatLng bottomRight = projection.fromScreenLocation(new PointF(mMapView.getWidth(), mMapView.getHeight()));
        LatLng topRight = projection.fromScreenLocation(new PointF(mMapView.getWidth(), 0));
        LatLng topLeft = projection.fromScreenLocation(new PointF(0, 0));
        // Each point is written as longitude "+" latitude. The ring runs bottom-left,
        // bottom-right, top-right, top-left and back to bottom-left, so the first point appears
        // twice and closes it.
        return "POLYGON((" + bottomLeft.getLongitude() + "+" + bottomLeft.getLatitude() + ","
                + bottomRight.getLongitude() + "+" + bottomRight.getLatitude() + ","
                + topRight.getLongitude() + "+" + topRight.getLatitude() + ","
                + topLeft.getLongitude() + "+" + topLeft.getLatitude() + ","
                + bottomLeft.getLongitude() + "+" + bottomLeft.getLatitude() + "))";
    }
}
