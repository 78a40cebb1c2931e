/*
 * Shows a detail panel for one selected map feature on top of a map owned by the host activity,
 * and marks that feature and any sibling search results on the map. registerComponent borrows the
 * map, the symbol, line and fill managers, the locate button and the tools layout from
 * MainActivity. initView and dataObserve use these, so they must already be set. dataObserve draws
 * one symbol per feature and records each symbol id against its feature in the view model. A
 * symbol tap then goes through selectFeature, which updates the panel, geometry, camera and
 * favorite state. unregisterComponent clears every annotation on the shared managers and restores
 * the tools layout.
 */
package cn.rensaza.map.ui.fragment;

import android.graphics.PointF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.collection.LongSparseArray;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import cn.rensaza.map.R;
import cn.rensaza.map.mvvm.AbsLifecycleFragment;
import cn.rensaza.map.mvvm.ViewModelFactory;
import cn.rensaza.map.ui.MainActivity;
import cn.rensaza.map.ui.data.AppDatabase;
import cn.rensaza.map.ui.data.dto.Feature;
import cn.rensaza.map.ui.data.dto.MapSearch;
import cn.rensaza.map.ui.data.dto.TdtFeature;
import cn.rensaza.map.ui.data.dto.ZwfwFeature;
import cn.rensaza.map.ui.data.pojo.ZwfwFeatureDetailVo;
import cn.rensaza.map.ui.data.source.MapFeatureRepository;
import cn.rensaza.map.ui.viewmodel.MapFeatureViewModel;
import cn.rensaza.map.util.ActivityUtils;
import cn.rensaza.map.util.SystemUtils;
import cn.rensaza.map.widget.behavior.BottomSheetBehaviorGoogleMapsLike;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.plugins.annotation.FillManager;
import com.mapbox.mapboxsdk.plugins.annotation.FillOptions;
import com.mapbox.mapboxsdk.plugins.annotation.LineManager;
import com.mapbox.mapboxsdk.plugins.annotation.LineOptions;
import com.mapbox.mapboxsdk.plugins.annotation.OnSymbolClickListener;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;

import java.util.ArrayList;
import java.util.List;

public class MapFeatureFragment extends AbsLifecycleFragment<MapFeatureViewModel>
        implements View.OnClickListener {

    private static final String TAG = MapFeatureFragment.class.getSimpleName();

    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;

    @BindView(R.id.feature_layout)
    LinearLayout mFeatureLayout;

    @BindView(R.id.close)
    ImageView mCloseActionView;

    @BindView(R.id.exit_1)
    ImageView mExitActionView1;

    @BindView(R.id.exit_2)
    ImageView mExitActionView2;

    @BindView(R.id.nearby)
    FrameLayout mNearbyView;

    @BindView(R.id.favorite)
    LinearLayout mFavoriteView;

    @BindView(R.id.favorite_icon)
    ImageView mFavoriteIconView;

    @BindView(R.id.way)
    FrameLayout mWayView;

    @BindView(R.id.search_keyword)
    TextView mKeywordTextView;

    @BindView(R.id.bottom_sheet)
    NestedScrollView mBottomSheetLayout;

    @BindView(R.id.feature_name)
    TextView mNameTextView;

    @BindView(R.id.feature_address)
    TextView mAddressTextView;

    @BindView(R.id.feature_full_name)
    TextView mFeatureFullNameTextView;

    @BindView(R.id.feature_type_level)
    TextView mFeatureTypeLevelTextView;

    @BindView(R.id.feature_phone)
    TextView mFeaturePhoneTextView;

    @BindView(R.id.feature_work_hour)
    TextView mFeatureWorkHourTextView;

    @BindView(R.id.image_pager)
    ViewPager mImagePager;

    private MapboxMap mMapboxMap;

    private SymbolManager mSymbolManager;

    private LineManager mLineManager;

    private FillManager mFillManager;

    private ImageView mLocateView;

    private LinearLayout mMapToolsLayout;

    /**
     * Builds the fragment for a single feature with no search context. Without "mapSearch" the
     * keyword bar shows the feature name. Without "mapShowFeatures" dataObserve draws only one
     * focused symbol, which taps cannot reselect.
     */
    public static MapFeatureFragment newInstance(Feature feature) {
        MapFeatureFragment fragment = new MapFeatureFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mapSelectedFeature", feature);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Builds the fragment for a search result list. The selected feature need not be in
     * showFeatureList, because dataObserve adds a focused symbol for it when it is missing.
     */
    public static MapFeatureFragment newInstance(MapSearch mapSearch, ArrayList<Feature> showFeatureList,
                                                 Feature selectedFeature) {
        MapFeatureFragment fragment = new MapFeatureFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mapSearch", mapSearch);
        bundle.putParcelableArrayList("mapShowFeatures", showFeatureList);
        bundle.putParcelable("mapSelectedFeature", selectedFeature);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.fragment_map_feature;
    }

    /**
     * Restyles every symbol on each tap. The tapped one gets the focused icon (name plus "X",
     * scale 0.56, lifted 20 px) and becomes the selection, and all others reset to the plain icon
     * at scale 1. The empty check skips single-feature mode, where the lone symbol was never
     * recorded in showFeatureArray.
     */
    private OnSymbolClickListener mSymbolClickListener = new OnSymbolClickListener() {
        @Override
        public void onAnnotationClick(Symbol symbol) {
            if (!mViewModel.getShowFeatureArray().isEmpty()) {
                LongSparseArray<Symbol> showedSymbolArray = mSymbolManager.getAnnotations();
                for (int i = 0; i < showedSymbolArray.size(); i++) {
                    Symbol item = showedSymbolArray.valueAt(i);
                    if (item == symbol) {
                        item.setIconImage(mViewModel.getIconImage() + "X");
                        item.setIconSize(0.56f);
                        item.setIconOffset(new PointF(0f, -20f));
                        // Looks up the feature by symbol id, the same key dataObserve used when it
                        // created the symbols.
                        selectFeature(mViewModel.getShowFeatureArray().get(item.getId()));
                    } else {
                        item.setIconImage(mViewModel.getIconImage());
                        item.setIconSize(1f);
                        item.setIconOffset(new PointF(0f, 0f));
                    }
                    showedSymbolArray.put(item.getId(), item);
                }
                // The per-symbol setters only change the objects in memory, so this pushes all the
                // style changes to the map in one refresh.
                mSymbolManager.updateSource();
            }
        }
    };

    @Override
    @SuppressWarnings({"ConstantConditions"})
    protected void registerComponent() {
        // The cast throws if the fragment is hosted by any other activity, so this fragment only
        // works inside MainActivity.
        MainActivity mainActivity = (MainActivity) getActivity();
        mMapboxMap = mainActivity.getMapboxMap();
        mSymbolManager = mainActivity.getSymbolManager();
        mLineManager = mainActivity.getLineManager();
        mFillManager = mainActivity.getFillManager();
        mLocateView = mainActivity.getLocateView();
        mMapToolsLayout = mainActivity.getMapToolsLayout();
        LocationComponent locationComponent = mainActivity.getLocationComponent();
        if (locationComponent != null) {
            // Stops location tracking from moving the camera, which would otherwise pull the view
            // away from the feature being shown.
            locationComponent.setCameraMode(CameraMode.NONE);
        }

        mSymbolManager.addClickListener(mSymbolClickListener);
        // Centers on the last known location only while the button is not selected, with bearing
        // and tilt reset to 0. The zoom is raised to at least 11, so a current zoom of 8 becomes
        // 11 and a zoom of 14 stays 14. With no fix yet, it only shows the locating toast.
        mLocateView.setOnClickListener(v -> {
            if (!mLocateView.isSelected()) {
                LatLng lastKnownPosition = mainActivity.getLastKnownLocation();
                if (lastKnownPosition != null) {
                    mLocateView.setSelected(true);
                    CameraPosition.Builder builder = new CameraPosition.Builder();
                    builder.target(lastKnownPosition);
                    if (mMapboxMap.getCameraPosition().zoom < 11.0) {
                        builder.zoom(11.0);
                    } else {
                        builder.zoom(mMapboxMap.getCameraPosition().zoom);
                    }
                    builder.bearing(0);
                    builder.tilt(0);
                    mMapboxMap.animateCamera(mapboxMap -> {
                        return builder.build();
                    });
                } else {
                    Toast.makeText(getContext(), getString(R.string.toast_locating),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Undoes registerComponent and initView on the shared map. deleteAll removes every symbol,
     * line and fill on those managers, not only the ones this fragment drew. The tools layout gets
     * back its translation and visibility, which initView and the sheet callback changed.
     */
    @Override
    protected void unregisterComponent() {
        mSymbolManager.removeClickListener(mSymbolClickListener);
        mSymbolManager.deleteAll();
        mLineManager.deleteAll();
        mFillManager.deleteAll();
        mLocateView.setOnClickListener(null);
        mMapToolsLayout.setTranslationY(0);
        mMapToolsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initView() {
        // 沉浸式模式
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(),
                mTitleBar.getPaddingTop() + SystemUtils.getStatusBarHeight(getContext()),
                mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        // Moves the second exit button down by the same status bar height that was added to the
        // title bar padding, so both clear the status bar.
        mExitActionView2.setTranslationY(SystemUtils.getStatusBarHeight(getContext()));

        MapSearch mapSearch = getArguments().getParcelable("mapSearch");
        // "mapSelectedFeature" must be present, since both factory methods set it and the name and
        // address lines below dereference it.
        Feature feature = getArguments().getParcelable("mapSelectedFeature");
        mViewModel.setMapSearch(mapSearch);
        mViewModel.setSelectedFeature(feature);

        // The search keyword wins when a search was passed; otherwise the feature name fills the
        // keyword bar.
        if (mapSearch != null) {
            mKeywordTextView.setText(mapSearch.tkey);
        } else {
            mKeywordTextView.setText(feature.getName());
        }

        mNameTextView.setText(feature.getName());
        mAddressTextView.setText(feature.getAddress());

        mExitActionView1.setOnClickListener(this);
        mExitActionView2.setOnClickListener(this);
        mCloseActionView.setOnClickListener(this);
        mNearbyView.setOnClickListener(this);
        mFavoriteView.setOnClickListener(this);
        mWayView.setOnClickListener(this);

        BottomSheetBehaviorGoogleMapsLike behavior = BottomSheetBehaviorGoogleMapsLike.from(mBottomSheetLayout);
        behavior.addBottomSheetCallback(new BottomSheetBehaviorGoogleMapsLike.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The second exit button shows only in sheet state 3. Any state change hides the
                // map tools, and only state 5 shows them again.
                mExitActionView2.setVisibility(newState == 3 ? View.VISIBLE : View.GONE);
                mMapToolsLayout.setVisibility(View.GONE);
                // State 2 recenters on the current selection at zoom 18, reading it from the view
                // model so a symbol tapped later is used instead of the one passed in arguments.
                if (newState == 2) {
                    Feature currentFeature = mViewModel.getSelectedFeature();
                    mMapboxMap.easeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                            .target(currentFeature.getPosition())
                            .zoom(18.0)
                            .build()));
                }
                if (newState == 5) {
                    mMapToolsLayout.setVisibility(View.VISIBLE);
                }
                if (newState == 3) {
                    // Shifts the map by the gap between anchor point and peek height over 300 ms.
                    // For example, an anchor of 600 and a peek of 200 give scrollBy(0, -400, 300).
                    mMapboxMap.scrollBy(0, -(behavior.getAnchorPoint() - behavior.getPeekHeight()), 300);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Fades the title bar as the sheet slides: offset 0 leaves it opaque and 0.5 makes
                // it half transparent.
                mTitleBar.setAlpha(1 - slideOffset);
            }
        });

        // Posted so the panel has been laid out and measured; run directly, getHeight would still
        // be 0 and the tools would stay under the panel.
        mFeatureLayout.post(() -> {
            // 将地图工具栏上移到要素面板之上
            mMapToolsLayout.setTranslationY(-mFeatureLayout.getHeight());
        });
    }

    @Override
    protected void dataObserve() {
        mViewModel.getFavoriteLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isFavorite) {
                // Swaps the favorite icon on every result from the view model, including results
                // after each toggle and each reselection.
                mFavoriteIconView.setImageResource(isFavorite ? R.drawable.ic_favorite_checked : R.drawable.ic_favorite);
            }
        });

        Feature feature = mViewModel.getSelectedFeature();
        // Favorites are looked up by feature name, so two features sharing a name share one
        // favorite state.
        mViewModel.isFavorite(feature.getName());

        String iconImage = "其他";
        // Uses the search category's icon only when the current map style has an image registered
        // under that name, and otherwise keeps the default. Focused symbols use the same name with
        // "X" appended.
        if ((mViewModel.getMapSearch() != null) && (mViewModel.getMapSearch().resourceName != null)
                && (mMapboxMap.getStyle().getImage(mViewModel.getMapSearch().resourceName) != null)) {
            iconImage = mViewModel.getMapSearch().resourceName;
        }
        mViewModel.setIconImage(iconImage);

        // 显示传入的POIs
        List<Feature> showFeatureList = getArguments().getParcelableArrayList("mapShowFeatures");
        if (showFeatureList != null) {
            for (Feature item : showFeatureList) {
                // 选中的POI，聚焦显示
                Symbol symbol = mSymbolManager.create(new SymbolOptions()
                        .withLatLng(item.getPosition())
                        .withIconImage(item == feature ? iconImage + "X" : iconImage)
                        .withIconSize(item == feature ? 0.56f : 1f)
                        .withIconOffset(item == feature ? new Float[]{0.0f, -20.0f} : new Float[]{0.0f, 0.0f})
                );
                // Records symbol id to feature so the click listener can map a tapped symbol back
                // to its feature.
                mViewModel.getShowFeatureArray().put(symbol.getId(), item);
            }
            // contains compares with equals. When the selection is missing, it gets a focused
            // symbol, is added to the list and is recorded so taps on it work like the others.
            if (!showFeatureList.contains(feature)) {
                // 选中的POI不在列表中时，仍然需要显示
                Symbol symbol = mSymbolManager.create(new SymbolOptions()
                        .withLatLng(feature.getPosition())
                        .withIconImage(iconImage + "X")
                        .withIconSize(0.56f)
                        .withIconOffset(new Float[]{0.0f, -20f})
                );
                showFeatureList.add(feature);
                mViewModel.getShowFeatureArray().put(symbol.getId(), feature);
            }
        } else {
            // 没有POI列表时，只显示当前POI，聚焦显示
            mSymbolManager.create(new SymbolOptions()
                    .withLatLng(feature.getPosition())
                    .withIconImage(iconImage + "X")
                    .withIconSize(0.56f)
                    .withIconOffset(new Float[] {0.0f, -20f})
            );
        }

        // Opens close in on the selected feature at zoom 18, the same level used when the sheet
        // enters state 2.
        mMapboxMap.easeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .target(feature.getPosition())
                .zoom(18.0)
                .build()));

        if (feature instanceof ZwfwFeature) {
            // Polygon outlines are filled as soon as the feature carries geometry. The fills are
            // cleared first so that only one outline is shown.
            if ((feature.getGeometry() != null) && (feature.getGeometryType().equals("POLYGON")
                    || feature.getGeometryType().equals("MULTIPOLYGON"))) {
                mFillManager.deleteAll();
                mFillManager.create(new FillOptions()
                        .withLatLngs(feature.getGeometry())
                        .withFillColor("#52A6F5")
                        .withFillOpacity(0.5f));
            }
            // This observer also receives the detail results requested later by selectFeature. It
            // reads the current selection from the view model instead of capturing the first
            // feature, so the panel matches the latest tap.
            mViewModel.getFeatureDetailLiveData().observe(this, featureDetailVo -> {
                ZwfwFeature currentFeature = (ZwfwFeature) mViewModel.getSelectedFeature();
                List<ZwfwFeatureDetailVo.Image> images = featureDetailVo.result.IMAGES;
                ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(images);
                mImagePager.setAdapter(imagePagerAdapter);

                mFeatureFullNameTextView.setText(currentFeature.getName());
                // Shows the resource name alone when the level field is empty, and otherwise shows
                // both joined by two spaces. The phone and hours lines keep their bare labels when
                // values are missing.
                mFeatureTypeLevelTextView.setText(TextUtils.isEmpty(featureDetailVo.result.DATA.XZJB)
                        ? currentFeature.getResourceName() : String.format("%s  %s",
                        currentFeature.getResourceName(), featureDetailVo.result.DATA.XZJB));
                mFeaturePhoneTextView.setText(TextUtils.isEmpty(currentFeature.getPhone()) ? "联系电话:"
                        : String.format("联系电话:  %s", currentFeature.getPhone()));
                mFeatureWorkHourTextView.setText(TextUtils.isEmpty(featureDetailVo.result.DATA.GZSJ) ? "开放时间:"
                        : String.format("开放时间:  %s", featureDetailVo.result.DATA.GZSJ));
            });
            // The request is made after the observer is attached, so its result is shown when it
            // arrives.
            mViewModel.getZwfwFeatureDetail((ZwfwFeature) feature);
        } else if (feature instanceof TdtFeature) {
            // Redraws lines whenever the view model emits. It draws from the selected feature's
            // geometry rather than the emitted list, with one polyline per part.
            mViewModel.getMultiLineLiveData().observe(this, multiLinePointList -> {
                mLineManager.deleteAll();
                List<List<LatLng>> rawSet = mViewModel.getSelectedFeature().getGeometry();
                for (List<LatLng> item : rawSet) {
                    mLineManager.create(new LineOptions()
                            .withLatLngs(item)
                            .withLineColor("#52A6F5")
                            .withLineWidth(4.8f)
                            .withLineJoin("round"));
                }
            });
            // Asks the view model to prepare the line geometry, and the observer above draws it
            // when the result arrives.
            mViewModel.collapse((TdtFeature) feature);
        }

    }

    @Override
    protected MapFeatureViewModel createViewModel() {

        // The repository is built on the favorites DAO, which backs isFavorite, favorite and
        // unFavorite.
        ViewModelFactory factory = ViewModelFactory.factory(
                MapFeatureRepository.getInstance(AppDatabase.getInstance(getContext()).getFavoriteDao()));

        // Scoping the provider to this fragment keeps the view model, with its symbol-to-feature
        // map and current selection, tied to this fragment rather than shared with the activity.
        return ViewModelProviders.of(this, factory).get(MapFeatureViewModel.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                // A null name with the inclusive flag pops every back stack entry, while the exit
                // buttons pop only the top one.
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            case R.id.exit_1:
            case R.id.exit_2:
                getFragmentManager().popBackStack();
                break;
            case R.id.nearby:
                // Opens a nearby search centered on the current selection rather than the feature
                // that was first passed in.
                ActivityUtils.addFragmentToActivityStack(getFragmentManager(),
                        SearchFragment.newInstance(mViewModel.getSelectedFeature()),
                        R.id.fragment_body, "search");
                break;
            case R.id.way:
                Feature feature = mViewModel.getSelectedFeature();
                if (feature != null) {
                    ActivityUtils.addFragmentToActivityStack(getFragmentManager(),
                            WayFragment.newInstance(feature), R.id.fragment_body, "way");
                }
                break;
            case R.id.favorite:
                Feature currentFeature = mViewModel.getSelectedFeature();
                // The toggle is ignored until the first favorite lookup has produced a value,
                // because until then getValue returns null.
                Boolean isFavorite = mViewModel.getFavoriteLiveData().getValue();
                if (currentFeature != null && isFavorite != null) {
                    if (isFavorite) {
                        mViewModel.unFavorite(currentFeature.getName());
                    } else {
                        mViewModel.favorite(currentFeature);
                    }
                }
                break;
        }
    }

    /**
     * Makes a feature the panel's subject. It clears old lines and fills before drawing new ones,
     * so only one feature's geometry is shown at a time.
     */
    private void selectFeature(Feature feature) {
        mViewModel.setSelectedFeature(feature);
        mNameTextView.setText(feature.getName());
        mAddressTextView.setText(feature.getAddress());
        mLineManager.deleteAll();
        mFillManager.deleteAll();
        // With raw geometry present, lines or fills are drawn straight away. Without it, a
        // multi-line feature is handed to the view model, and the line observer draws it when the
        // data is ready.
        if (feature.getRawGeometry() != null) {
            if (feature.getGeometryType().equals("MULTILINESTRING")) {
                List<List<LatLng>> rawSet = feature.getGeometry();
                for (List<LatLng> item : rawSet) {
                    mLineManager.create(new LineOptions()
                            .withLatLngs(item)
                            .withLineColor("#52A6F5")
                            .withLineWidth(4.8f)
                            .withLineJoin("round"));
                }
            } else if (feature.getGeometryType().equals("POLYGON") || feature.getGeometryType().equals("MULTIPOLYGON")) {
                mFillManager.create(new FillOptions()
                        .withLatLngs(feature.getGeometry())
                        .withFillColor("#52A6F5")
                        .withFillOpacity(0.5f));
            }
        } else {
            if ("MULTILINESTRING".equals(feature.getGeometryType())) {
                mViewModel.collapse((TdtFeature) feature);
            }
        }
        // Pans to the feature and keeps the current zoom, unlike the zoom 18 used on entry.
        mMapboxMap.easeCamera(CameraUpdateFactory.newLatLng(feature.getPosition()));
        if (feature instanceof ZwfwFeature) {
            // Fetches details again so the detail observer refreshes the images, level, phone and
            // hours for the new selection.
            mViewModel.getZwfwFeatureDetail((ZwfwFeature) feature);
        }
        mViewModel.isFavorite(feature.getName());
    }

    /**
     * Pages the detail images, one image view per thumbnail. Each loads from the feature image
     * host joined with the thumbnail path, showing a center-cropped placeholder and then a
     * cross-fade.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private List<ZwfwFeatureDetailVo.Image> thumbnails;

        private ImagePagerAdapter(List<ZwfwFeatureDetailVo.Image> thumbnails) {
            this.thumbnails = thumbnails;
        }

        @Override
        public int getCount() {
            return thumbnails.size();
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            AppCompatImageView imageView = new AppCompatImageView(container.getContext());
            Glide.with(container.getContext())
                    .applyDefaultRequestOptions(RequestOptions.placeholderOf(R.drawable.ic_place_holder).centerCrop())
                    .load(ZwfwFeature.IMAGE_HOST
                            + thumbnails.get(position).THUMBNAIL_PATH)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(imageView);
            // The pager only shows views that the adapter adds to the container itself;
            // destroyItem removes the same view again.
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((ImageView) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the image view itself as the page key, so a plain identity
            // check is enough.
            return view == object;
        }
    }
}
