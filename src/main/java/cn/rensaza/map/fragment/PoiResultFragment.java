/*
 * Shows the results of a place search on the host activity's map, either as a scrollable bottom
 * list plus bubble markers or as one bubble for a single word entry. One of the two setData
 * methods picks the mode before the view exists, and onCreateView then builds the list and posts
 * the overlay drawing to the map. The presenter answers paging and region queries through
 * showPOIData and showPOIDataOnRegionChange, which grow or rebuild the shared result list and
 * redraw the bubbles. Move and pinch-zoom listeners added in onResume drive regionChange, which
 * rebuilds the query's area and queries again. The cancelMove flag lets the map motion caused by
 * focusing a bubble skip one such query.
 */
package cn.rensaza.map.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.core.view.ViewCompat;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rensaza.BubbleItem;
import cn.rensaza.Icon;
import cn.rensaza.IconManager;
import cn.rensaza.ItemizedOverlayHelper;
import cn.rensaza.Latlon;
import cn.rensaza.TKMapView;
import cn.rensaza.XYFloat;
import cn.rensaza.map.MainActivity;
import cn.rensaza.map.R;
import cn.rensaza.map.contract.SearchResultContract;
import cn.rensaza.map.data.DataQuery;
import cn.rensaza.map.data.POI;
import cn.rensaza.map.data.TDTWord;
import cn.rensaza.map.data.remote.POIData;
import cn.rensaza.map.data.remote.POIDataResult;
import cn.rensaza.map.widget.BottomView;
import cn.rensaza.map.widget.DividerItemDecoration;
import cn.rensaza.map.widget.LBottomSheetBehavior;
import cn.rensaza.map.widget.RecyclerItemClickListener;
import cn.rensaza.support.TKEventSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The mode is fixed by whichever setData overload runs last, and it must run before onCreateView,
 * which reads mDataQuery or mPoiData straight away.
 */
public class PoiResultFragment extends Fragment implements SearchResultContract.View {

    /**
     * Set through setPresenter and used for every paging and region query, so it must be in place
     * before the list is scrolled or the map is moved.
     */
    private SearchResultContract.Presenter mPresenter;

    // 全局变量
    private static final int MODE_LIST = 0;
    private static final int MODE_POI = 1;
    private boolean isZwfw = false; // 政务微服数据标记
    /**
     * Set by a list item tap and consumed once by the sheet's Action2 callback, so that the title
     * background stays transparent after that tap.
     */
    boolean mItemClicked;
    /**
     * regionChange resets this to false at its end on every call, so setting it skips exactly one
     * move or zoom event, such as the camera move from centering a focused bubble.
     */
    private boolean cancelMove = true; // 置为true时跳过下一次regionChange
    private int mode = MODE_LIST; // 0: 列表显示; 1: POI显示
    /**
     * Read from a dimension resource in onCreate and used as the first bottom padding of the map
     * in list mode.
     */
    int mStartPosition; // 底部列表的初始高度
    /**
     * Written at the end of drawOverlayBubbles and used as the baseline that regionChange compares
     * the new zoom level against.
     */
    private float mLevel; // 上次绘制覆盖物时的地图层级

    // 数据实体
    private DataQuery mDataQuery; // 查询条件
    /**
     * Only read in the single-POI mode, for the title text and the single bubble.
     */
    private TDTWord mPoiData; // 单个数据
    // 全部数据实体
    private List<POIData> mResult0 = new ArrayList<>(); // 首次查询结果
    /**
     * Holds the first-page entries followed by any later pages or region results, so a list
     * position below mResult0.size() maps to the main bubble group and any other position maps to
     * the "other" group.
     */
    private List<POIData> mResult = new ArrayList<>(); // 列表中的全部结果
    // 滚动至底部加载更多数据
    private boolean isRefresh = false;
    /**
     * The next page asked for is mPageIdx + 1; the index only moves forward when a non-empty page
     * arrives, and a region query resets it to 1.
     */
    private int mPageIdx; // 当前页码

    /**
     * Kept across back-stack returns so that onCreateView can hand back the same view tree instead
     * of inflating and wiring it again.
     */
    private View root;

    BottomView mBottomView;
    MainActivity mMainActivity;
    TKMapView mMapView;
    // 展开后的搜索结果列表
    LBottomSheetBehavior behavior;
    AppCompatImageView mTitleBar; // 标题栏背景
    View mTitle1; // 展开后的标题栏1
    AppCompatTextView mSearchWord1; // 搜索关键字1
    RecyclerView mPoiList; // 搜索结果列表
    private PoiAdapter mPoiAdapter; // 适配器
    AppCompatTextView mExpandMore; // 展开更多图标

    @Override
    public void setPresenter(SearchResultContract.Presenter presenter) {
        mPresenter = presenter;
    }

    // 接口方法实现
    @Override
    public boolean interceptBackPressed() {
        // 返回键控制
        if (mode == MODE_LIST && mPoiList.getVisibility() == View.GONE
                && mExpandMore.getVisibility() == View.GONE) {
            // This branch applies when a list item or bubble was tapped, which hides both the list
            // and the floating button; Back then brings the list back instead of leaving the
            // screen.
            mPoiList.setVisibility(View.VISIBLE);
            // Puts the bottom view back to the same "null" tag that onCreate sets at start.
            mBottomView.setView("null");
            // If the sheet was swiped hidden, the list is back but off screen, so the floating
            // button is shown to pull it up again.
            if (behavior.getState() == 5) // 隐藏状态
                mExpandMore.setVisibility(View.VISIBLE); // 显示更多信息浮标
            if (behavior.getState() == 3) // 展开状态: 控制标题背景的显示与隐藏
                mTitleBar.setAlpha(1f);
            else if (behavior.getState() == 4) // 折叠状态
                mMainActivity.setMapViewPaddingBottom(getResources().getDimensionPixelOffset(
                        R.dimen.movable_layout_start));
            // True tells the caller that Back was handled here; false lets the normal back-stack
            // pop go ahead.
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStartPosition = getResources().getDimensionPixelOffset(R.dimen.movable_layout_start);
        // The cast requires the host to be MainActivity; the map and bottom view are looked up in
        // the activity's layout, so they are shared with the rest of the screen.
        mMainActivity = (MainActivity) getActivity();
        mMapView = (TKMapView) getActivity().findViewById(R.id.map_view);
        mBottomView = (BottomView) getActivity().findViewById(R.id.bottom_view);
        mBottomView.setView("null"); // 初始化统一设置为空

        Log.e("poiResult", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("poiResult", "" + container.getChildCount());

        // On first creation everything is inflated and wired; when the fragment returns from the
        // back stack, only the overlays are redrawn, and only if they are gone.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_poi_list, container, false);

            root.findViewById(R.id.back_btn_1).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }

            });
            root.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pops every entry up to and including the one named "input_search", leaving
                    // the whole search flow at once, whereas the back button pops only this entry.
                    getFragmentManager().popBackStack("input_search", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
            });

            mTitleBar = (AppCompatImageView) root.findViewById(R.id.title_background);
            mTitleBar.setAlpha(0f); // 初始完全透明
            mTitle1 = root.findViewById(R.id.title_1);
            mSearchWord1 = (AppCompatTextView) root.findViewById(R.id.search_word_1);
            // List mode reads mDataQuery here, so setData(DataQuery, POIDataResult) must already
            // have run.
            if (mode == MODE_LIST) {
                mMainActivity.setMapViewPaddingBottom(mStartPosition);

                mSearchWord1.setText(mDataQuery.words);

                // 搜索列表
                mPoiList = (RecyclerView) root.findViewById(R.id.poi_list);

                final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                mPoiList.setLayoutManager(layoutManager);
                mPoiList.setHasFixedSize(true);
                mPoiList.addItemDecoration(new DividerItemDecoration(getActivity(), 1));

                mPoiList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // 滚动至底部时加载下一页数据
                        if (!isRefresh && dy > 0 && layoutManager.findLastCompletelyVisibleItemPosition() > mPoiAdapter.getItemCount() - 2) {
                            isRefresh = true;
                            // The page size is always 10; a query with a queryClass is sent by
                            // class code, otherwise by the typed words, and the government-service
                            // flag switches to its own loader.
                            int pageIdx = mPageIdx + 1;
                            if (!isZwfw) {
                                if (mDataQuery.queryClass != null)
                                    mPresenter.loadPOIDataByCode(mDataQuery.nearby, pageIdx, 10,
                                            mDataQuery.queryClass, mDataQuery.zoom, mDataQuery.bbox, mDataQuery.area);
                                else
                                    mPresenter.loadPOIData(mDataQuery.nearby, pageIdx, 10,
                                            mDataQuery.words, mDataQuery.zoom, mDataQuery.bbox, mDataQuery.area);
                            } else {
                                mPresenter.loadZwfwTDTData(mDataQuery.city, mDataQuery.area, mDataQuery.bbox, pageIdx);
                            }
                        }
                    }
                });

                // 给列表添加点击监听事件: 隐藏列表, 聚焦对应的气泡并显示详情
                mPoiList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                        new RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                // Set before the sheet reacts, so Action2 will leave the title
                                // background transparent instead of making it opaque.
                                mItemClicked = true;
                                mTitleBar.setAlpha(0f);
                                mPoiList.setVisibility(View.GONE);

                                // First-page rows live in the main group and later rows in the
                                // "other" group, matching how drawOverlayBubbles splits mResult.
                                String groupTag = isZwfw ? "poi_zwfw" : "poi_result";
                                String groupTag0 = isZwfw ? "poi_zwfw_other" : "poi_result_other";
                                // Focusing and centering below moves the map; this makes the
                                // resulting region event skip the re-query.
                                cancelMove = true;
                                // With mResult0 holding 10 entries, position 4 focuses index 4 of
                                // the main group, while position 13 focuses index 3 of the other
                                // group.
                                if (position < mResult0.size()) {
                                    ItemizedOverlayHelper.focusBubbleItem(mMapView, groupTag, position);
                                    ItemizedOverlayHelper.centerShowFocusedItem(mMapView, groupTag);
                                    mBottomView.setView(groupTag);
                                } else {
                                    ItemizedOverlayHelper.focusBubbleItem(mMapView, groupTag0, position - mResult0.size());
                                    ItemizedOverlayHelper.centerShowFocusedItem(mMapView, groupTag0);
                                    mBottomView.setView(groupTag0);
                                }
                            }
                        }));

                behavior = LBottomSheetBehavior.from(mPoiList);
                behavior.setHideable(true); // 完全滑下, 支持隐藏
                // The list view itself carries the bottom sheet behavior, so hiding or collapsing
                // the sheet moves the list.
                behavior.setAttachable(true);

                behavior.setAttachEvent(new LBottomSheetBehavior.AttachEvent() {
                    @Override
                    public void Action1(float slideOffset) {
                        // The title background fades against the slide offset: an offset of 0.25
                        // gives alpha 0.75, and an offset of 1 makes it fully transparent.
                        mTitleBar.setAlpha(1 - slideOffset);
                    }

                    @Override
                    public void Action2() {
                        // A pending item tap is consumed here without touching the alpha;
                        // otherwise the title background becomes opaque.
                        if (mItemClicked) {
                            mItemClicked = false;
                        } else {
                            mTitleBar.setAlpha(1f);
                        }
                    }

                    @Override
                    public void Action3() {
                        mTitleBar.setAlpha(0f);
                    }
                });

                // 设置回调事件: 更多信息浮标显隐
                behavior.setBottomSheetCallback(new LBottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onStateChanged(@NonNull View bottomSheet, int newState) {
                        // 根据列表状态调整地图底部内边距
                        if (newState == 4 && mPoiList.getVisibility() == View.VISIBLE) { // 折叠
                            mMainActivity.setMapViewPaddingBottom(behavior.getPeekHeight());
                        } else if (newState == 3) { // 展开
                            ViewCompat.animate(mTitleBar).alpha(1).start();
                        } else if (newState == 5) { // 隐藏
                            mExpandMore.setVisibility(View.VISIBLE); // 显示更多信息浮标
                            // Hidden and dragging states set the map padding to plus or minus the
                            // action bar height, which is 0 if the theme does not define one.
                            mMainActivity.setMapViewPaddingBottom(getActionBarHeight());
                        } else if (newState == 1) { // 拖动
                            mMainActivity.setMapViewPaddingBottom(-getActionBarHeight());
                        }
                    }

                    @Override
                    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                    }
                });

                // 显示所有的POI
                mExpandMore = (AppCompatTextView) root.findViewById(R.id.expand_more);
                // The floating button reopens the sheet at its peek height and gives the map back
                // its start padding.
                mExpandMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mExpandMore.setVisibility(View.GONE); // 隐藏更多信息浮标
                        behavior.setState(4);
                        mMainActivity.setMapViewPaddingBottom(getResources().getDimensionPixelOffset(
                                R.dimen.movable_layout_start));
                    }
                });

                // The adapter reads mResult directly, so every change to that list is followed by
                // a notify call.
                mPoiAdapter = new PoiAdapter();
                mPoiList.setAdapter(mPoiAdapter);
            } else if (mode == MODE_POI) {
                // In the single-POI mode the list container is hidden, and mPoiList, behavior and
                // mExpandMore are never assigned.
                root.findViewById(R.id.coordinator).setVisibility(View.GONE);

                mSearchWord1.setText(mPoiData.word);
            }

            // 绘制覆盖物
            if (mode == MODE_LIST) {
                // Drawing is queued on the map view's message queue, so it runs after onCreateView
                // returns; clearMap first removes overlays left by other screens.
                mMapView.post(new Runnable() {
                    @Override
                    public void run() {
                        mMapView.clearMap();
                        // true marks the first draw, which passes 1 instead of 4 as the last
                        // argument of the main group's draw call.
                        drawOverlayBubbles(true);
                    }
                });
            } else if (mode == MODE_POI) {
                mMapView.post(new Runnable() {
                    @Override
                    public void run() {
                        mMapView.clearMap();
                        drawSingleBubble();
                        mBottomView.setView("poi_result");
                    }
                });
            }
        } else { // 通过 popBackStack() 返回
            // 判断其他碎片是否覆盖了本碎片, 是则重新绘制覆盖物并控制返回(包括标题栏返回)逻辑
            String groupTag = isZwfw ? "poi_zwfw" : "poi_result";
            // A missing main-group overlay means another screen cleared the map while this one was
            // covered, so the markers are drawn again.
            if (!ItemizedOverlayHelper.checkOverlayExist(mMapView, groupTag)) {
                if (mode == MODE_LIST) {
                    mMapView.post(new Runnable() {
                        @Override
                        public void run() {
                            mMapView.clearMap();
                            drawOverlayBubbles(true);
                            // After redrawing, this restores the list if an earlier item tap had
                            // hidden it, using the same rules as the Back key.
                            interceptBackPressed();
                        }
                    });
                } else if (mode == MODE_POI) {
                    mMapView.post(new Runnable() {
                        @Override
                        public void run() {
                            mMapView.clearMap();
                            drawSingleBubble();
                            mBottomView.setView("poi_result");
                        }
                    });
                }
            }
        }

        Log.e("poiResult", "onCreateView");
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 绑定视图移动和触屏监听器: 地图区域变化
        mMapView.addOnMoveEndListener(new TKMapView.OnMoveListener() {
            @Override
            public void onMove(TKEventSource eventSource, Latlon latlon) {
                // A move end passes the map's current zoom level, so a plain pan compares equal to
                // mLevel unless the zoom changed too.
                regionChange(mMapView.getZoomLevel());
            }
        });
        mMapView.addOnMultiTouchZoomListener(new TKMapView.OnMultiTouchZoomListener() {
            @Override
            public void onMultiTouchZoom(TKEventSource eventSource, float level) {
                regionChange(level);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // 移除视图移动和触屏监听器
        mMapView.removeAllOnMoveListeners();
        mMapView.removeAllOnMultiTouchZoomListeners();
    }

    @Override
    public void onDestroyView() {
        Log.e("poiResult", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // With root cleared, a new view would be inflated from scratch, and the overlays and
        // bottom view are reset to the plain map state.
        root = null;
        mResult = null;
        super.onDestroy();

        // 清理 Marker 图层
        mMapView.clearMap();
        mBottomView.setView("normal");
    }

    @Override
    public void showPOIData(@NonNull List<POIData> poiDatas) {
        // A non-empty page advances the page index and is appended: with 10 rows shown and 10
        // arriving, rows 10 to 19 are reported as inserted.
        if (poiDatas.size() > 0) {
            mPageIdx++;

            // 追加数据集合后更新
            int size = mResult.size();
            mResult.addAll(poiDatas);
            mPoiAdapter.notifyItemRangeInserted(size, poiDatas.size());

            // The redraw rebuilds both bubble groups from mResult0 and mResult, so the new rows
            // also appear on the map.
            drawOverlayBubbles(false);

            isRefresh = false;
        } else {
            // On an empty page the index stays put and the guard is cleared, so a later scroll to
            // the bottom asks for the same page again.
            isRefresh = false;
        }
    }

    @Override
    public void showPOIDataOnRegionChange(List<POIData> poiDatas) {
        // Region results replace everything after the first-page entries, so the first query's
        // bubbles and rows always stay at the top; the next scroll then asks for page 2.
        mPageIdx = 1; // update page number

        mResult.clear(); // update adapter data set
        mResult.addAll(mResult0);
        mResult.addAll(poiDatas);
        mPoiAdapter.notifyDataSetChanged();

        drawOverlayBubbles(false);
    }

    /**
     * Puts the fragment in list mode: mResult0 keeps the result's own list object while mResult
     * gets its entries appended, and the page index starts at 1.
     */
    public void setData(DataQuery queryParams, POIDataResult POIDataResult) {
        mDataQuery = queryParams;
        mResult0 = POIDataResult.poiDatas;
        mResult.addAll(mResult0);
        mPageIdx = 1;
        mode = MODE_LIST;
    }

    /**
     * Once set, the flag is never cleared in this class; it switches the group tags, the paging
     * loader and the polygon form of the region query.
     */
    public void isZwfw() {
        isZwfw = true;
    }

    /**
     * Puts the fragment in single-POI mode; paging and region queries do nothing in this mode.
     */
    public void setData(DataQuery queryParams, TDTWord tdtWord) {
        mDataQuery = queryParams;
        mPoiData = tdtWord;
        mode = MODE_POI;
    }

    /**
     * Caches the name and address text views of one list row.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameTV;
        TextView addressTV;

        private ViewHolder(View itemView) {
            super(itemView);
            nameTV = (TextView) itemView.findViewById(R.id.poi_name);
            addressTV = (TextView) itemView.findViewById(R.id.poi_address);
        }
    }

    /**
     * Binds rows to mResult by position; the row count equals mResult's size.
     */
    private class PoiAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.item_poi_result, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            POIData data = mResult.get(position);
            holder.nameTV.setText(data.name);
            holder.addressTV.setText(data.address);
        }

        @Override
        public int getItemCount() {
            return mResult.size();
        }
    }

    /**
     * Draws one bubble for mPoiData under the "poi_result" tag, carrying a POI built from the word
     * entry as its associated object.
     */
    private void drawSingleBubble() {
        String groupTag = "poi_result";
        Icon icon = IconManager.getIcon(getResources(), R.drawable.btn_bubble_b_normal, 5);
        Icon icon2 = IconManager.getIcon(getResources(), R.drawable.btn_bubble_b_focused, 5);

        BubbleItem singleItem = new BubbleItem(mPoiData.latlon, icon, icon2, groupTag);
        singleItem.associatedObject = mPoiData.toPOI();
        ItemizedOverlayHelper.drawSingleItemOverlay(groupTag, mMapView, singleItem, 1);
    }

    /**
     * Rebuilds both marker groups on each call: large icons for the first-page entries and small
     * icons for every later entry in mResult.
     */
    private void drawOverlayBubbles(boolean isFirst) {
        String groupTag = isZwfw ? "poi_zwfw" : "poi_result";
        String groupTag0 = isZwfw ? "poi_zwfw_other" : "poi_result_other";

        // draw list's bubble items
        List<BubbleItem> items = new ArrayList<>();
        for (POIData poiData : mResult0) {
            Icon icon = IconManager.getIcon(getResources(), R.drawable.btn_bubble_b_normal, 5);
            Icon icon2 = IconManager.getIcon(getResources(), R.drawable.btn_bubble_b_focused, 5);

            // Coordinate element 1 is passed first and element 0 second, the same swap used when
            // reading the bbox corners in regionChange.
            final BubbleItem item = new BubbleItem(new Latlon(poiData.geometry.coordinates[1],
                    poiData.geometry.coordinates[0]), icon, icon2, poiData.website);
            item.associatedObject = POI.fromPOIData(poiData);
            // Tapping a bubble hides the list and the floating button, skips the next region
            // query, and focuses and centers the bubble before showing its details.
            item.addOnTouchListener(new cn.rensaza.BubbleItem.OnTouchListener() {
                @Override
                public void onTouchEvent(TKEventSource eventSource) {
                    if (mPoiList.getVisibility() == View.VISIBLE) {
                        mPoiList.setVisibility(View.GONE);
                    }
                    if (mExpandMore.getVisibility() == View.VISIBLE) {
                        mExpandMore.setVisibility(View.GONE);
                    }
                    cancelMove = true;
                    ItemizedOverlayHelper.focusBubbleItem(mMapView, groupTag, item);
                    ItemizedOverlayHelper.centerShowFocusedItem(mMapView, groupTag);
                    mBottomView.setView(groupTag);
                }
            });
            items.add(item);
        }
        ItemizedOverlayHelper.drawMultiItemOverlay(mMapView, items, -1, null, groupTag, isFirst ? 1 : 4);

        // draw other bubble items
        if (mResult.size() > mResult0.size()) {
            List<BubbleItem> items0 = new ArrayList<>();
            for (POIData poiData : mResult.subList(mResult0.size(), mResult.size())) {
                Icon icon = IconManager.getIcon(getResources(), R.drawable.btn_bubble_b_normal_small, 5);
                Icon icon2 = IconManager.getIcon(getResources(), R.drawable.btn_bubble_b_focused_small, 5);

                final BubbleItem item = new BubbleItem(new Latlon(poiData.geometry.coordinates[1],
                        poiData.geometry.coordinates[0]), icon, icon2, poiData.website);
                item.associatedObject = POI.fromPOIData(poiData);
                item.addOnTouchListener(new cn.rensaza.BubbleItem.OnTouchListener() {
                    @Override
                    public void onTouchEvent(TKEventSource eventSource) {
                        if (mPoiList.getVisibility() == View.VISIBLE) {
                            mPoiList.setVisibility(View.GONE);
                        }
                        if (mExpandMore.getVisibility() == View.VISIBLE) {
                            mExpandMore.setVisibility(View.GONE);
                        }
                        cancelMove = true;
                        ItemizedOverlayHelper.focusBubbleItem(mMapView, groupTag0, item);
                        ItemizedOverlayHelper.centerShowFocusedItem(mMapView, groupTag0);
                        mBottomView.setView(groupTag0);
                    }
                });
                items0.add(item);
            }
            ItemizedOverlayHelper.drawMultiItemOverlay(mMapView, items0, -1, null, groupTag0, 4);
        }

        mMapView.refreshMap();
        // Stored as the baseline zoom for regionChange, so a redraw after a query also resets what
        // counts as a zoom change.
        mLevel = mMapView.getZoomLevel(); // 地图层级
    }

    /**
     * Resolves the theme's action bar size attribute and converts it to pixels, returning 0 when
     * the theme does not define it.
     */
    private int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        // 检索当前应用程序主题识别的属性
        // 并返回该属性的值
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            return TypedValue.complexToDimensionPixelSize(tv.data, getActivity().getResources().getDisplayMetrics());
        return 0;
    }

    /**
     * The query runs only for an unchanged zoom (a pan) or a change of at least 0.8 levels; with
     * mLevel 12, level 12.5 is ignored while 12.8 counts as a zoom.
     */
    private void regionChange(float level) {
        // 地图区域变化 -> 重置 DataQuery 查询条件并重新查询
        // Only the list mode re-queries: the single-POI mode has no list to show the answer in.
        if (mode == MODE_LIST && !cancelMove && (level == mLevel || Math.abs(level - mLevel) >= 0.8f)) {
            // 非政务服务且非附近查询
            if (!isZwfw && !mDataQuery.nearby) {
                // After a zoom the box is set from the screen points (0, height) and (width, 0) at
                // the current integer zoom level, with no distance test.
                if (Math.abs(level - mLevel) >= 0.8f) {
                    Latlon lb, rt;
                    lb = mMapView.screenXYToLatlon(new XYFloat(0, mMapView.getHeight()));
                    rt = mMapView.screenXYToLatlon(new XYFloat(mMapView.getWidth(), 0));
                    mDataQuery.setGeoArgs(lb, rt, (int) mMapView.getZoomLevel());
                    queryOnRegionChange();
                } else {
                    // 移动距离大于地图宽度或高度的 1/5 -> 重新查询
                    String[] ll = mDataQuery.bbox.split(",");
                    Latlon latlonLB = new Latlon(Double.parseDouble(ll[1]), Double.parseDouble(ll[0]));
                    Latlon latlonLT = mMapView.screenXYToLatlon(new XYFloat(0f, mMapView.getHeight()));
                    Latlon latlonRT = mMapView.screenXYToLatlon(new XYFloat(mMapView.getWidth(), mMapView.getHeight()));
                    Latlon latlonRB = mMapView.screenXYToLatlon(new XYFloat(0f, 0f));
                    // The limits are a fifth of the screen's span: if the bottom edge spans 0.1
                    // degrees of longitude, a 0.03-degree shift exceeds the 0.02 limit and
                    // triggers a query.
                    double deltaLon = Math.abs((latlonLT.lon - latlonRT.lon) / 5);
                    double deltaLat = Math.abs((latlonLT.lat - latlonRB.lat) / 5);
                    if (Math.abs(latlonLB.lon - latlonLT.lon) > deltaLon || Math.abs(latlonLB.lat - latlonLT.lat) > deltaLat) {
                        // 地图非缩放 & 地图范围发生移动, 更新box
                        Latlon lb, rt;
                        lb = mMapView.screenXYToLatlon(new XYFloat(0, mMapView.getHeight()));
                        rt = mMapView.screenXYToLatlon(new XYFloat(mMapView.getWidth(), 0));
                        mDataQuery.setGeoArgs(lb, rt, (int) mMapView.getZoomLevel());
                        queryOnRegionChange();
                    }
                }
            } else if (isZwfw) {
                // POLYGON((lon+lat,lon+lat,lon+lat,lon+lat,lon+lat))
                String POLYGON = "POLYGON((";
                String[] startLonLat = mDataQuery.bbox.substring(mDataQuery.bbox.indexOf("((") + 2,
                        mDataQuery.bbox.indexOf(",")).split("\\+");
                Latlon latlonLB = new Latlon(Double.parseDouble(startLonLat[1]), Double.parseDouble(startLonLat[0]));
                Latlon latlonLT = mMapView.screenXYToLatlon(new XYFloat(0f, mMapView.getHeight()));
                Latlon latlonRT = mMapView.screenXYToLatlon(new XYFloat(mMapView.getWidth(), mMapView.getHeight()));
                Latlon latlonRB = mMapView.screenXYToLatlon(new XYFloat(mMapView.getWidth(), 0f));
                Latlon latlonLB0 = mMapView.screenXYToLatlon(new XYFloat(0f, 0f));
                // The new ring runs through the screen points (0, height), (width, height),
                // (width, 0) and (0, 0) and back to the first, using the same zoom and one-fifth
                // pan tests as the box branch.
                if (Math.abs(level - mLevel) >= 0.8f) {
                    POLYGON += latlonLT.lon + "+" + latlonLT.lat + ","
                            + latlonRT.lon + "+" + latlonRT.lat + ","
                            + latlonRB.lon + "+" + latlonRB.lat + ","
                            + latlonLB0.lon + "+" + latlonLB0.lat + ","
                            + latlonLT.lon + "+" + latlonLT.lat + "))";
                    mDataQuery.bbox = POLYGON;
                    queryOnRegionChange();
                } else {
                    double deltaLon = Math.abs((latlonLT.lon - latlonRT.lon) / 5);
                    double deltaLat = Math.abs((latlonLT.lat - latlonLB0.lat) / 5);
                    if (Math.abs(latlonLB.lon - latlonLT.lon) > deltaLon || Math.abs(latlonLB.lat - latlonLT.lat) > deltaLat) {
                        POLYGON += latlonLT.lon + "+" + latlonLT.lat + ","
                                + latlonRT.lon + "+" + latlonRT.lat + ","
                                + latlonRB.lon + "+" + latlonRB.lat + ","
                                + latlonLB0.lon + "+" + latlonLB0.lat + ","
                                + latlonLT.lon + "+" + latlonLT.lat + "))";
                        mDataQuery.bbox = POLYGON;
                        queryOnRegionChange();
                    }
                }
            }
        }
        // Runs whether or not a query was made, so a skip set by cancelMove covers only this one
        // event.
        cancelMove = false;
    }

    /**
     * Always asks for page 1 with the area just written into mDataQuery; paging then goes on from
     * page 2 once showPOIDataOnRegionChange sets the index to 1.
     */
    private void queryOnRegionChange() {
        if (!isZwfw) {
            if (mDataQuery.queryClass != null)
                mPresenter.loadPOIDataByCode(mDataQuery.nearby, 1, 10, mDataQuery.queryClass,
                        mDataQuery.zoom, mDataQuery.bbox, mDataQuery.area);
            else
                mPresenter.loadPOIData(mDataQuery.nearby, 1, 10, mDataQuery.words,
                        mDataQuery.zoom, mDataQuery.bbox, mDataQuery.area);
        } else {
            mPresenter.loadZwfwTDTData(mDataQuery.city, mDataQuery.area, mDataQuery.bbox, 1);
        }
    }
}
