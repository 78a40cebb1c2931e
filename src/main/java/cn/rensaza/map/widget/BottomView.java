/*
 * A map screen's bottom panel that inflates one layout and shows one of several sub-panels, chosen
 * by which bubble item is focused on the map. setView reads the focused item for an overlay type
 * and picks mType. layoutBottomView then hides every panel, measures them all and shows the chosen
 * one. For point types it also shows the shared menu, and it reports the summed height through
 * Listener.onHeightChanged. The point panels fill their text from the item's POI and bind the
 * shared nearby, route and collect controls to the listener. setView reads items from the map
 * given to attachToMap, and buttons are bound only if setListener was called first.
 */
package cn.rensaza.map.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rensaza.BubbleItem;
import cn.rensaza.CityUtil;
import cn.rensaza.ItemizedOverlayHelper;
import cn.rensaza.TKMapView;
import cn.rensaza.map.MainActivity;
import cn.rensaza.map.R;
import cn.rensaza.map.WebActivity;
import cn.rensaza.map.data.POI;
import cn.rensaza.map.fragment.SettingFragment;
import cn.rensaza.map.util.ActivityUtils;

public class BottomView extends LinearLayout {

    /**
     * TYPE_NULL shows no panel at all: it reaches the switch default and reports a height of 0.
     */
    public static final int TYPE_NORMAL = 0, TYPE_MY_LOCATION = 1, TYPE_SELECT_POINT = 2,
            TYPE_POI_RESULT = 3, TYPE_NULL = -1, TYPE_MAP_SELECT = 4, TYPE_POI_ZWFW = 5;
    private final static String tag = "BottomView";

    /**
     * Persists across setView calls, because setView reassigns it only for recognised type and
     * object combinations.
     */
    private int mType = TYPE_NORMAL;
    /**
     * Every height is re-measured on each layoutBottomView; mHeight is the sum passed to
     * onHeightChanged.
     */
    private int mNormalHeight, mMyLocationHeight, mMenuHeight, mSelectPointHeight, mResultPointHeight,
            mMapSelectHeight, mZwfwPointHeight, mHeight;
    /**
     * Looked up once in the constructor; mMenu is shown under every point panel and its height is
     * added to theirs.
     */
    private View mBottomNormal, mMyLocation, mMenu, mSelectPoint, mResultPoint, mMapSelect, mZwfwPoint;
    private Listener mListener;
    private TKMapView mTigerMap;
    private Context mCx;

    public BottomView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mCx = context;
        LayoutInflater.from(context).inflate(R.layout.home_bottom, this);
        mBottomNormal = findViewById(R.id.bottom_normal);
        mMyLocation = findViewById(R.id.bottom_my_location);
        mMenu = findViewById(R.id.bottom_standard_menu);
        mSelectPoint = findViewById(R.id.bottom_select_point);
        mResultPoint = findViewById(R.id.bottom_result_point);
        mMapSelect = findViewById(R.id.bottom_map_select);
        mZwfwPoint = findViewById(R.id.bottom_zwfw_point);
        // The settings button acts only when hosted in MainActivity. It clears the map, passes the
        // map centre's city name as "curr_city" and pushes a SettingFragment tagged "setting" into
        // fragment_body.
        findViewById(R.id.setting).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof MainActivity) {
                    if (mTigerMap != null) {
                        mTigerMap.clearMap();
                    }
                    MainActivity activity = (MainActivity) context;
                    SettingFragment settingFragment = new SettingFragment();
                    Bundle data = new Bundle();
                    // If attachToMap has not run yet, the fragment opens without a "curr_city"
                    // argument.
                    if (mTigerMap != null) {
                        data.putString("curr_city", CityUtil.getCityName(mTigerMap.getCenterCityId()));
                    }
                    settingFragment.setArguments(data);
                    ActivityUtils.addFragmentToActivityStack(activity.getSupportFragmentManager(),
                            settingFragment, R.id.fragment_body, "setting");
                }
            }
        });
    }

    /**
     * Holds the map that setView queries for focused items and that the settings button clears.
     */
    public void attachToMap(TKMapView mapView) {
        mTigerMap = mapView;
    }

    /**
     * When no item of this type is focused, the first one (index 0) is focused and read again, so
     * a fresh result set shows its first item by default.
     */
    public void setView(String type) {
        BubbleItem item = ItemizedOverlayHelper.getFocusedItem(mTigerMap, type);
        if (item == null) {
            ItemizedOverlayHelper.focusBubbleItem(mTigerMap, type, 0);
            item = ItemizedOverlayHelper.getFocusedItem(mTigerMap, type);
        }

        Object object = null;
        if (item != null) {
            object = item.associatedObject;
        }
        // mType is only reassigned for a recognised type string and object combination; any other
        // combination keeps the previous mType, unless that is a point type with no object to show.
        if (object == null) {
            if ("normal".equals(type)) {
                mType = TYPE_NORMAL;
            } else if ("null".equals(type)) {
                mType = TYPE_NULL;
            } else if ("map_select".equals(type)) {
                mType = TYPE_MAP_SELECT;
            } else if (mType != TYPE_NORMAL && mType != TYPE_NULL && mType != TYPE_MAP_SELECT) {
                mType = TYPE_NULL;
            }

        } else if (object instanceof POI) {
            if ("my_location".equals(type)) {
                mType = TYPE_MY_LOCATION;
            } else if ("select_point".equals(type)) {
                mType = TYPE_SELECT_POINT;
            } else if ("poi_result".equals(type)
                    || "poi_result_other".equals(type)) {
                mType = TYPE_POI_RESULT;
            } else if ("poi_zwfw".equals(type)
                    || "poi_zwfw_other".equals(type)) {
                mType = TYPE_POI_ZWFW;
            }
        }

        // Runs even when mType is unchanged, so panel text and button bindings always follow the
        // currently focused item.
        layoutBottomView(item);
    }

    private void layoutBottomView(BubbleItem item) {
        // Everything is hidden first, so at most one content panel plus the menu ends up visible.
        mBottomNormal.setVisibility(GONE);
        mMyLocation.setVisibility(GONE);
        mMenu.setVisibility(GONE);
        mSelectPoint.setVisibility(GONE);
        mResultPoint.setVisibility(GONE);
        mMapSelect.setVisibility(GONE);
        mZwfwPoint.setVisibility(GONE);

        // measure(0, 0) is an UNSPECIFIED spec of size 0, so each panel reports its natural
        // content height even while GONE.
        mBottomNormal.measure(0, 0);
        mNormalHeight = mBottomNormal.getMeasuredHeight();
        mMyLocation.measure(0, 0);
        mMyLocationHeight = mMyLocation.getMeasuredHeight();
        mMenu.measure(0, 0);
        mMenuHeight = mMenu.getMeasuredHeight();
        mSelectPoint.measure(0, 0);
        mSelectPointHeight = mSelectPoint.getMeasuredHeight();
        mResultPoint.measure(0, 0);
        mResultPointHeight = mResultPoint.getMeasuredHeight();
        mMapSelect.measure(0, 0);
        mMapSelectHeight = mMapSelect.getMeasuredHeight();
        mZwfwPoint.measure(0, 0);
        mZwfwPointHeight = mZwfwPoint.getMeasuredHeight();

        // Reset so the reported height covers only the panel chosen this time.
        mHeight = 0;
        // Every point type shows the shared menu, which is why each point case adds mMenuHeight.
        if (mType != TYPE_NORMAL && mType != TYPE_NULL && mType != TYPE_MAP_SELECT) {
            mMenu.setVisibility(VISIBLE);
        }
        switch (mType) {
            case TYPE_NORMAL:
                mBottomNormal.setVisibility(VISIBLE);
                mHeight += mNormalHeight;
                break;
            case TYPE_MAP_SELECT:
                mMapSelect.setVisibility(VISIBLE);
                mHeight += mMapSelectHeight;
                break;
            case TYPE_MY_LOCATION:
                mMyLocation.setVisibility(VISIBLE);
                // Example: a 120 px location panel plus a 60 px menu reports 180. The item's
                // message is parsed as the accuracy, so a non-numeric message throws
                // NumberFormatException.
                mHeight += mMyLocationHeight + mMenuHeight;
                setMyLocationToView((POI) item.associatedObject, Float.parseFloat(item.getMessage()));
                break;
            case TYPE_SELECT_POINT:
                mSelectPoint.setVisibility(VISIBLE);
                mHeight += mSelectPointHeight + mMenuHeight;
                setSelectPointToView((POI) item.associatedObject);
                break;
            case TYPE_POI_RESULT:
                mResultPoint.setVisibility(VISIBLE);
                mHeight += mResultPointHeight + mMenuHeight;
                setResultPointToView((POI) item.associatedObject);
                break;
            case TYPE_POI_ZWFW:
                mZwfwPoint.setVisibility(VISIBLE);
                mHeight += mZwfwPointHeight + mMenuHeight;
                setZwfwPointToView(item);
                break;
            // TYPE_NULL lands here: nothing is shown and 0 is reported.
            default:
                break;
        }
        // Called after every layout, even when the height did not change.
        if (mListener != null) {
            mListener.onHeightChanged(mHeight);
        }
    }

    /**
     * The accuracy is rounded before formatting, for example 12.6 becomes 13, and is appended to
     * the "my location" label. Line breaks are removed from the POI name.
     */
    private void setMyLocationToView(final POI poi, float accuracy) {
        TextView accuracyTxv = (TextView) mMyLocation.findViewById(R.id.my_location);
        TextView detailTxv = (TextView) mMyLocation.findViewById(R.id.my_location_detail);

        accuracyTxv.setText(getContext().getString(R.string.my_location)
                + getContext().getString(R.string.location_accuracy, Math.round(accuracy)));
        detailTxv.setText(poi.name.replace("\n", ""));

        // query_nearby and query_route are found from the whole view and shared by all point
        // panels, so each call rebinds them to the current POI. The listener supplies the click
        // handler for the collect image.
        if (mListener != null) {
            findViewById(R.id.query_nearby).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onNearbyClicked(poi);
                }
            });

            findViewById(R.id.query_route).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onRouteClicked(poi);
                }
            });

            ImageView collectImg = (ImageView) findViewById(R.id.my_location_collect);
            OnClickListener onclickListener = mListener.onCollectEvent(poi, collectImg);
            findViewById(R.id.my_location_collect).setOnClickListener(onclickListener);
        }
    }

    /**
     * Same binding pattern as the location panel, but shows only the name, with line breaks
     * removed.
     */
    private void setSelectPointToView(final POI poi) {
        TextView detailTxv = (TextView) mSelectPoint.findViewById(R.id.select_point);
        detailTxv.setText(poi.name.replace("\n", ""));

        if (mListener != null) {
            findViewById(R.id.query_nearby).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onNearbyClicked(poi);
                }
            });

            findViewById(R.id.query_route).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onRouteClicked(poi);
                }
            });

            ImageView collectImg = (ImageView) findViewById(R.id.select_point_collect);
            OnClickListener onClickListener = mListener.onCollectEvent(poi, collectImg);
            findViewById(R.id.select_point_collect).setOnClickListener(onClickListener);
        }
    }

    /**
     * Shows the name, with line breaks removed, and the address, then binds the shared controls to
     * this POI.
     */
    private void setResultPointToView(final POI poi) {
        TextView detailTxv = (TextView) mResultPoint.findViewById(R.id.result_point_name);
        detailTxv.setText(poi.name.replace("\n", ""));
        detailTxv = (TextView) mResultPoint.findViewById(R.id.result_point_address);
        detailTxv.setText(poi.address);

        if (mListener != null) {
            findViewById(R.id.query_nearby).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onNearbyClicked(poi);
                }
            });

            findViewById(R.id.query_route).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onRouteClicked(poi);
                }
            });

            ImageView collectImg = (ImageView) findViewById(R.id.result_point_collect);
            OnClickListener onClickListener = mListener.onCollectEvent(poi, collectImg);
            findViewById(R.id.result_point_collect).setOnClickListener(onClickListener);
        }
    }

    /**
     * The item's message is used as the URL that WebActivity opens when the detail text is tapped.
     * The cast of mCx means the host context must be a MainActivity, or the tap throws
     * ClassCastException.
     */
    private void setZwfwPointToView(final BubbleItem item) {
        TextView detailTxv = (TextView) mZwfwPoint.findViewById(R.id.zwfw_detail);
        final String url = item.getMessage();
        detailTxv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity)mCx;
                Intent intent = new Intent(activity, WebActivity.class);
                intent.putExtra(WebActivity.WEB_URL, url);
                activity.startActivity(intent);
            }
        });
        final POI poi = (POI) item.associatedObject;
        detailTxv = (TextView) mZwfwPoint.findViewById(R.id.zwfw_point_name);
        detailTxv.setText(poi.name.replace("\n", ""));
        detailTxv = (TextView) mZwfwPoint.findViewById(R.id.zwfw_point_address);
        detailTxv.setText(poi.address);

        if (mListener != null) {
            findViewById(R.id.query_nearby).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onNearbyClicked(poi);
                }
            });

            findViewById(R.id.query_route).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onRouteClicked(poi);
                }
            });

            ImageView collectImg = (ImageView) findViewById(R.id.zwfw_point_collect);
            OnClickListener onClickListener = mListener.onCollectEvent(poi, collectImg);
            // Sets the handler directly on collectImg, the same view the other panels look up
            // again by id.
            collectImg.setOnClickListener(onClickListener);
        }
    }

    /**
     * Returns the panel type chosen by the most recent setView.
     */
    public int getType() {
        return mType;
    }

    /**
     * Binds the normal panel's POI control; it is set by the caller and not rebound by setView.
     */
    public void setNearbySearchListener(OnClickListener listener) {
        mBottomNormal.findViewById(R.id.poi_view).setOnClickListener(listener);
    }

    /**
     * Binds the normal panel's traffic control, independently of mListener.
     */
    public void setRouteListener(OnClickListener listener) {
        mBottomNormal.findViewById(R.id.traffic_view).setOnClickListener(listener);
    }

    /**
     * Ignored unless the map-select panel is the current type, so a name set earlier is not shown
     * later.
     */
    public void setPointName(String pointName) {
        if (mType != TYPE_MAP_SELECT) {
            return;
        }
        TextView positionTxv = (TextView) mMapSelect.findViewById(R.id.position_txv);
        positionTxv.setText(pointName);
    }

    /**
     * Binds the map-select panel's confirm button; the caller owns what confirming does.
     */
    public void setPointSelectedListener(OnClickListener listener) {
        mMapSelect.findViewById(R.id.confirm_select_btn).setOnClickListener(listener);
    }

    /**
     * onHeightChanged fires after every layout. onCollectEvent returns the click handler that is
     * attached to the given collect image.
     */
    public interface Listener {
        void onHeightChanged(int height);

        void onNearbyClicked(POI poi);

        void onRouteClicked(POI poi);

        OnClickListener onCollectEvent(POI poi, ImageView collectImage);
    }

    /**
     * Must be set before setView for the nearby, route and collect buttons to be bound; a null
     * listener leaves them unbound.
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }
}
