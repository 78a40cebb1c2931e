/*
 * Draws one route on the activity's map and lets the user page through its step guides. A caller
 * first passes either a DriveResult to setData or an IShowWalk with its start and end to
 * setIShowWalk, plus the step to focus. Nothing is drawn until onActivityCreated picks one of the
 * two handlers. Each handler adds the route polyline, start and end pins and one marker per step
 * in the overlay route_result, then fills CyclePagerAdapter with the guide texts. The red stretch
 * for the selected step is only drawn when a DriveResult was given.
 */
package cn.rensaza.map.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rensaza.BubbleItem;
import cn.rensaza.Icon;
import cn.rensaza.IconManager;
import cn.rensaza.ItemizedOverlayHelper;
import cn.rensaza.Latlon;
import cn.rensaza.PolylineShape;
import cn.rensaza.TKMapView;
import cn.rensaza.map.Injection;
import cn.rensaza.map.R;
import cn.rensaza.map.base.BasePagerAdapter;
import cn.rensaza.map.contract.TrafficResultContract;
import cn.rensaza.map.data.remote.Bus;
import cn.rensaza.map.data.remote.DriveResult;
import cn.rensaza.map.data.remote.IShowWalk;
import cn.rensaza.map.data.remote.RouteItem;
import cn.rensaza.map.presenter.TrafficResultPresenter;
import cn.rensaza.map.widget.BottomView;

import java.util.ArrayList;
import java.util.List;

public class WalkResultFragment extends Fragment  implements TrafficResultContract.View
{
    private static final String tag = "trafficResultFragment";

    private ViewPager mDriveInfoViewPager;
    private TrafficResultContract.Presenter mPresenter;
    /**
     * Set by setData. When it is non-null it wins over iShowWalk in onActivityCreated, and it is
     * the only data onPagerSelected reads.
     */
    private DriveResult mResult;
    private TKMapView mTigerMap;
    private BottomView mBottomView;
    private CyclePagerAdapter mCyclePagerAdapter;
    /**
     * Index of the step to show first, from setData or setIShowWalk. It is used both as the pager
     * page and as the focused marker in route_result.
     */
    private int focusedPosition;
    /**
     * Turn labels indexed by an IShowWalk step's turn code. They are loaded in onCreate, before
     * either handler runs.
     */
    private String[] turnArray;
    private IShowWalk iShowWalk;
    private Latlon start,end;

    @Override
    public void setPresenter(TrafficResultContract.Presenter presenter)
    {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.turnArray = this.getResources().getStringArray(R.array.turn);
        setPresenter(new TrafficResultPresenter(Injection.provideRepository(getActivity()), this, Injection.provideSchedulerProvider()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_traffic_result, container, false);
        mDriveInfoViewPager = root.findViewById(R.id.view_pager);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // The map and bottom view belong to the activity layout, so they are looked up here.
        // clearMap removes whatever was drawn on the shared map before this screen.
        mTigerMap = getActivity().findViewById(R.id.map_view);
        mTigerMap.clearMap();
        mBottomView = getActivity().findViewById(R.id.bottom_view);
        mBottomView.setView("null");
        // Draws the result given to setData, or the walk given to setIShowWalk when no result
        // was set.
        if (this.mResult == null && this.iShowWalk != null)
            hadleIShowWWalk(this.iShowWalk);
        else
            handleDriveOrWalk(this.mResult);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Removes this route from the shared map and drops the presenter's subscriptions. The
        // presenter is used only here in this class.
        mTigerMap.clearMap();
        mPresenter.disSubscribe();
    }

    /**
     * routelatlon is a ';'-separated list of 'a,b' pairs, and each becomes new Latlon(b, a), e.g.
     * '116.3,39.9' gives Latlon(39.9, 116.3). The same swap is used for orig, dest and every
     * turnlatlon. A pair without a comma or number throws.
     */
    private void handleDriveOrWalk(DriveResult result)
    {
        String[] routeString = result.routelatlon.split(";");
        ArrayList<Latlon> driverLatlons = new ArrayList<>();
        for (String s : routeString)
            driverLatlons.add(new Latlon(Double.valueOf((s.split(","))[1]),Double.valueOf((s.split(","))[0])));

        // Named drive_line. The highlight added later by onPagerSelected is a separate shape,
        // route_step.
        PolylineShape polylineShape = new PolylineShape(driverLatlons,"drive_line");
        mTigerMap.addShape(polylineShape);

        Icon from = IconManager.getIcon(getResources(), R.drawable.icon_start_pin, 5);
        Icon to = IconManager.getIcon(getResources(), R.drawable.icon_end_pin, 5);
        Latlon startLatlon = new Latlon(Double.valueOf(result.parameters.orig.split(",")[1]),Double.valueOf(result.parameters.orig.split(",")[0]));
        Latlon endLatlon = new Latlon(Double.valueOf(result.parameters.dest.split(",")[1]),Double.valueOf(result.parameters.dest.split(",")[0]));
        BubbleItem bubbleItem = new BubbleItem(startLatlon, from, from, "start");
        ItemizedOverlayHelper.drawSingleItemOverlay("start", mTigerMap, bubbleItem, 0);
        BubbleItem bubbleItem2 = new BubbleItem(endLatlon , to, to, "end");
        ItemizedOverlayHelper.drawSingleItemOverlay("end", mTigerMap, bubbleItem2, 0);

        Icon normalIcon = IconManager.getIcon(getResources(), R.drawable.icon_map_drive, 4);
        List<BubbleItem> itemList = new ArrayList<>();
        List<String> strguides = new ArrayList<>();

        // Adds one marker and one guide per route item, in list order, so pager page i and marker
        // i are the same step.
        for (RouteItem routeItem : result.routes.list)
        {
            Latlon turnLatlon = new Latlon(Double.valueOf(routeItem.turnlatlon.split(",")[1]),Double.valueOf(routeItem.turnlatlon.split(",")[0]));
            BubbleItem bubbleitem = new BubbleItem(turnLatlon, normalIcon, normalIcon,"");
            itemList.add(bubbleitem);
            strguides.add(routeItem.strguide);
        }

        // The overlay, the pager page and the marker focus all use focusedPosition, and the map is
        // then centred on that marker.
        ItemizedOverlayHelper.drawMultiItemOverlay(mTigerMap, itemList, focusedPosition, null, "route_result",1);
        mCyclePagerAdapter = new CyclePagerAdapter(strguides);
        mDriveInfoViewPager.setAdapter(mCyclePagerAdapter);
        mDriveInfoViewPager.setCurrentItem(focusedPosition);
        ItemizedOverlayHelper.focusBubbleItem(mTigerMap,"route_result",focusedPosition);
        ItemizedOverlayHelper.centerShowFocusedItem(mTigerMap,"route_result");
    }

    /**
     * Draws only the first route of the walk result. Each step's path is a ';'-separated list of
     * 'a,b' pairs with the same swap as above. The step's marker sits on its first pair, and every
     * pair joins the polyline.
     */
    private void hadleIShowWWalk(IShowWalk iShowWalk)
    {
        Icon normalIcon = IconManager.getIcon(getResources(), R.drawable.icon_map_drive, 4);
        List<BubbleItem> itemList = new ArrayList<>();
        List<String> strguides = new ArrayList<>();
        List<Latlon> latlonList = new ArrayList<>();
        IShowWalk.Route resultWalkRoute = iShowWalk.result.routes.get(0);
        latlonList.add(start);
        for(IShowWalk.Step step :resultWalkRoute.steps)
        {
            String[] paths = step.path.split(";");
            Latlon turnLatlon = new Latlon(Double.parseDouble((paths[0].split(","))[1]),Double.parseDouble((paths[0].split(","))[0]));
            BubbleItem bubbleitem = new BubbleItem(turnLatlon, normalIcon, normalIcon,"");
            itemList.add(bubbleitem);
            // Formats the turn label, the instruction twice, and the distance into
            // ishow_walk_guide. step.turn must parse to an int within turnArray, or this throws.
            strguides.add(getString(R.string.ishow_walk_guide,turnArray[Integer.parseInt(step.turn)],step.instruction,step.instruction,step.distance));
            for (String path : paths)
            {
                String[] latLoncStr = path.split(",");
                Latlon latlon = new Latlon(Double.valueOf(latLoncStr[1]),Double.valueOf(latLoncStr[0]));
                latlonList.add(latlon);
            }
        }
        // start and end bracket the path points, so the pins at index 0 and the last index land on
        // the points given to setIShowWalk.
        latlonList.add(end);
        PolylineShape polylineShape = new PolylineShape(latlonList,"drive_line");
        polylineShape.setStrokeSize(40);
        mTigerMap.addShape(polylineShape);
        ItemizedOverlayHelper.drawMultiItemOverlay(mTigerMap, itemList, focusedPosition, null, "route_result",1);
        Icon from = IconManager.getIcon(getResources(), R.drawable.icon_start_pin, 5);
        Icon to = IconManager.getIcon(getResources(), R.drawable.icon_end_pin, 5);
        BubbleItem bubbleItem = new BubbleItem(latlonList.get(0),from, from, "start");
        ItemizedOverlayHelper.drawSingleItemOverlay("start", mTigerMap, bubbleItem, 0);
        BubbleItem bubbleItem2 = new BubbleItem(latlonList.get(latlonList.size()-1) , to, to, "end");
        ItemizedOverlayHelper.drawSingleItemOverlay("end", mTigerMap, bubbleItem2, 0);
        mCyclePagerAdapter = new CyclePagerAdapter(strguides);
        mDriveInfoViewPager.setAdapter(mCyclePagerAdapter);
        mDriveInfoViewPager.setCurrentItem(focusedPosition);
        ItemizedOverlayHelper.focusBubbleItem(mTigerMap,"route_result",focusedPosition);
        ItemizedOverlayHelper.centerShowFocusedItem(mTigerMap,"route_result");
    }

    @Override
    public void getBus(ViewGroup container, String cityId, String name, Bus bus)
    {
    }

    @Override
    public void drawBusLine(ArrayList<Latlon> latlons)
    {
    }

    @Override
    public boolean interceptBackPressed()
    {
        return false;
    }

    /**
     * A null result is ignored and keeps the earlier state. Only data set before onActivityCreated
     * is drawn. If both setters were used, this result is drawn.
     */
    public void setData(DriveResult result, int focusedPosition)
    {
        if(result == null)
            return;
        this.mResult = result;
        this.focusedPosition = focusedPosition;
    }

    /**
     * start and end are 'a,b' strings with the same swap, e.g. '120.1,30.25' gives Latlon(30.25,
     * 120.1). A string without a comma throws.
     */
    public void  setIShowWalk(IShowWalk iShowWalk,String start, String end,int focusedPosition)
    {
        this.iShowWalk = iShowWalk;
        this.start = new Latlon(Double.parseDouble(start.split(",")[1]),Double.parseDouble(start.split(",")[0]));
        this.end = new Latlon(Double.parseDouble(end.split(",")[1]),Double.parseDouble(end.split(",")[0]));
        this.focusedPosition = focusedPosition;
    }

    /**
     * Shows one page per guide string. The page count is fixed from the list size when the adapter
     * is built.
     */
    private class CyclePagerAdapter extends BasePagerAdapter
    {
        private List<String> strguides;

        public CyclePagerAdapter(List<String> strguides) {
            super(strguides.size());
            this.strguides = strguides;
        }

        @Override
        protected View makeView(int position) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.strguid_item, null, false);
            String strguide = strguides.get(position);
            TextView strguideText = view.findViewById(R.id.strguid_txv);
            strguideText.setText(strguide);
            ImageView left = view.findViewById(R.id.left_arrow);
            ImageView right = view.findViewById(R.id.right_arrow);
            // The arrows are faded with alpha, so they keep their space. The first page drops the
            // left arrow and the last page drops the right one; a single page drops both.
            if (position == 0) {
                left.setAlpha(0f);
            } else {
                left.setAlpha(1f);
            }
            if (position == strguides.size() - 1) {
                right.setAlpha(0f);
            } else {
                right.setAlpha(1f);
            }
            return view;
        }

        /**
         * Redraws in red the part of the DriveResult line that belongs to the selected step, then
         * zooms to it.
         */
        @Override
        protected void onPagerSelected(int position)
        {
            // A walk result gets no step highlight.
            if (mResult == null)
                return;
            //change red line according to the driving direction;
            if (getCurrentPosition() == position)
                return;
            String[] routeString = mResult.routelatlon.split(";");
            ArrayList<Latlon> drivingLatlons = new ArrayList<>();
            boolean is_add = false;
            for (String s : routeString)
                drivingLatlons.add(new Latlon(Double.parseDouble((s.split(","))[1]), Double.parseDouble((s.split(","))[0])));

            ArrayList<Latlon>  redPolylineLatlons = new ArrayList<>();
            // For a step with a successor, keeps the route points from the match of this step's
            // turn point through the match of the next one. E.g. with points P0..P5 and turns at
            // P1 and P3, this gives P1, P2, P3.
            if(position != this.getCount()-1)
            {
                Latlon redLine1Latlon = new Latlon(Double.parseDouble(mResult.routes.list.get(position).turnlatlon.split(",")[1]), Double.parseDouble(mResult.routes.list.get(position).turnlatlon.split(",")[0]));
                Latlon redLine2Latlon = new Latlon(Double.parseDouble(mResult.routes.list.get(position+1).turnlatlon.split(",")[1]), Double.parseDouble(mResult.routes.list.get(position+1).turnlatlon.split(",")[0]));
                for(Latlon latlon:drivingLatlons)
                {
                    // Matches use exact double equality, so a turn point only counts if it parses
                    // to the same values as a route point.
                    if (latlon.lon == redLine1Latlon.lon && latlon.lat == redLine1Latlon.lat)
                        is_add = true;
                    if (is_add)
                        redPolylineLatlons.add(latlon);
                    if (latlon.lon == redLine2Latlon.lon && latlon.lat == redLine2Latlon.lat)
                        break;
                }
            }
            else
            {
                // For the last step, the turn point comes first, then every route point after its
                // match. E.g. a turn at P4 on P0..P5 gives P4, P5. The match is not added twice
                // because is_add is set after the add check.
                Latlon redLine1Latlon = new Latlon(Double.parseDouble(mResult.routes.list.get(position).turnlatlon.split(",")[1]), Double.parseDouble(mResult.routes.list.get(position).turnlatlon.split(",")[0]));
                redPolylineLatlons.add(redLine1Latlon);
                for (Latlon latlon:drivingLatlons)
                {
                    if (is_add)
                        redPolylineLatlons.add(latlon);
                    if (latlon.lon == redLine1Latlon.lon && latlon.lat == redLine1Latlon.lat)
                        is_add = true;
                }
            }
            // The old highlight is deleted first, so only one route_step shape exists at a time.
            mTigerMap.deleteShapeByName("route_step");
            PolylineShape polylineShape = new PolylineShape(redPolylineLatlons, "route_step");
            polylineShape.setStrokeSize(12);
            polylineShape.setFillColor(ContextCompat.getColor(getActivity(), R.color.app_red));
            mTigerMap.addShape(polylineShape);
            // Fits the zoom to the stretch around its middle point, index size/2, e.g. index 1 of
            // three points.
            ItemizedOverlayHelper.fitZoomLevelPositions(mTigerMap, redPolylineLatlons, redPolylineLatlons.get(redPolylineLatlons.size() / 2));
        }

        @Override
        protected boolean fragmentNeedsRefresh(Object item) {
            return false;
        }
    }
}
