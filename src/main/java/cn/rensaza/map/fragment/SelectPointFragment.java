/*
 * Lets the user pick a location by moving the activity's shared map, and shows the POI name at the
 * map center in the bottom bar. The name is refreshed when a drag begins, on pinch-zoom, on resume
 * and when the activity reports a location bubble. On confirm, mode 1 hands the center position to
 * the confirm listener and pops this fragment. Any other mode builds a TDTWord from the center and
 * its name, gives it to the "traffic_home" fragment, and pops the back stack back through
 * "input_search". Because the map and bottom bar belong to the activity, onDestroyView resets the
 * bar and removes the map's move and zoom listeners.
 */
package cn.rensaza.map.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.rensaza.Latlon;
import cn.rensaza.TKMapView;
import cn.rensaza.map.MainActivity;
import cn.rensaza.map.R;
import cn.rensaza.map.contract.SelectPointContract;
import cn.rensaza.map.data.POI;
import cn.rensaza.map.data.TDTWord;
import cn.rensaza.map.widget.BottomView;
import cn.rensaza.support.TKEventSource;

/**
 * <p>选择位置点fragment</p>
 */
public class SelectPointFragment extends Fragment implements SelectPointContract.View {
    /**
     * Cached root view; non-null means the setup in onCreateView has already run for the current
     * view lifecycle.
     */
    private View mRoot;
    private ImageView mBackBtn;
    private BottomView mBottomView;
    private TKMapView mMapView;
    /**
     * Set only through getInstance. When it is null, a mode-1 confirm does nothing and does not
     * pop the fragment.
     */
    private XunJianDetailFragment.OnConfirmClickListener mOnConfirmClickListener;
    private static final String tag = "selectPointFragment";
    private int mode;//1: xjcheck  others: nav
    private MainActivity mMainActivity;

    /**
     * Mode and listener are written straight into fields, not into an arguments bundle. A fragment
     * made with the no-arg constructor has mode 0, so it takes the navigation path, and it has no
     * listener.
     */
    public static SelectPointFragment getInstance(int mode, XunJianDetailFragment.OnConfirmClickListener mOnConfirmClickListener) {
        SelectPointFragment fragment = new SelectPointFragment();
        fragment.mode = mode;
        fragment.mOnConfirmClickListener = mOnConfirmClickListener;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept until onDestroyView, so inflation and the setup below run
        // once per view lifecycle.
        if (mRoot != null) {
            return mRoot;
        }
        mRoot = inflater.inflate(R.layout.fragment_select_point, container, false);

        // The cast assumes the host is MainActivity; its listener hook is registered below.
        mMainActivity = (MainActivity) getActivity();
        // The map and bottom bar are found in the activity, not in mRoot, because they lie outside
        // this fragment's layout.
        mMapView = (TKMapView) getActivity().findViewById(R.id.map_view);
        mBottomView = (BottomView) getActivity().findViewById(R.id.bottom_view);
        mBackBtn = (ImageView) mRoot.findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        //底部为选择点按钮
        mBottomView.setView("map_select");
        mBottomView.setPointSelectedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) { //xjcheck
                    if (mOnConfirmClickListener != null) {
                        // The confirmed point is the current map center, not a tapped point. The
                        // pop only happens when a listener exists.
                        mOnConfirmClickListener.onConfirmClick(mMapView.getCenterPosition());
                        //弹出本fragment
                        getFragmentManager().popBackStack();
                    }
                } else { //nav
                    TDTWord tdtWord = new TDTWord();

                    tdtWord.latlon = mMapView.getCenterPosition();
                    // A null name falls back to the map_select string. Newlines are removed but
                    // the name is not trimmed, so "A\nB" becomes "AB".
                    tdtWord.word = mMapView.getPOIName(tdtWord.latlon) != null ?
                            mMapView.getPOIName(tdtWord.latlon).replace("\n", "") : getString(R.string.map_select);
                    // If no fragment with tag "traffic_home" exists, or it is of another type,
                    // nothing is set or popped and this fragment stays visible.
                    Fragment f = getFragmentManager().findFragmentByTag("traffic_home");
                    if (f instanceof TrafficHomeFragment) {
                        ((TrafficHomeFragment) f).setPoint(tdtWord);
                        // The inclusive pop removes the "input_search" entry and every entry added
                        // after it.
                        getFragmentManager().popBackStack("input_search", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }

                }
            }
        });

        //地图添加气泡回调，在添加气泡的同时刷新信息
        mMainActivity.setMainActivityListener(new MainActivity.MainActivityListener() {
            @Override
            public void onAddLoctionBubbleOnMap(POI latlon) {
                // The name is looked up at the POI's own coordinates, not at the map center.
                String poiName = mMapView.getPOIName(latlon.latlon);
                if (poiName != null) {
                    // Unlike the confirm path, the displayed name is also trimmed of surrounding
                    // whitespace.
                    mBottomView.setPointName(poiName.replace("\n", "").trim());
                }
            }
        });


        //监听地图拖动事件,获取中心点
        mMapView.addOnMoveBeginListener(new TKMapView.OnMoveListener() {
            @Override
            public void onMove(TKEventSource eventSource, Latlon latlon) {
                // Uses the current center rather than the event's latlon argument, so the bar
                // always describes the point under the screen center.
                String poiName = mMapView.getPOIName(mMapView.getCenterPosition());

                if (poiName != null) {
                    mBottomView.setPointName(poiName.replace("\n", "").trim());
                }
            }
        });

        // Zooming can change which POI lies at the center, so the name is looked up again.
        mMapView.addOnMultiTouchZoomListener(new TKMapView.OnMultiTouchZoomListener() {
            @Override
            public void onMultiTouchZoom(TKEventSource eventSource, float zoomLevel) {
                String poiName = mMapView.getPOIName(mMapView.getCenterPosition());

                if (poiName != null) {
                    mBottomView.setPointName(poiName.replace("\n", "").trim());
                }
            }
        });

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the bar when returning to this fragment, because the map may have moved while
        // another screen was on top.
        String poiName = mMapView.getPOIName(mMapView.getCenterPosition());
        if (poiName != null) {
            mBottomView.setPointName(poiName.replace("\n", "").trim());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bottom bar is shared, so it is switched away from "map_select" to the "null" view
        // key.
        mBottomView.setView("null");
        mMapView.removeAllOnMoveListeners();
        mMapView.removeAllOnMultiTouchZoomListeners();
        // Clearing the cache makes the next onCreateView inflate again and register fresh
        // listeners, matching the removals above.
        mRoot = null;
    }

    //=================================Select Point UI Interface=====================================
    @Override
    public boolean interceptBackPressed() {
        // Never consumes back, so the host's normal back handling pops this fragment.
        return false;
    }

    @Override
    public void setPresenter(SelectPointContract.Presenter presenter) {

    }
}
