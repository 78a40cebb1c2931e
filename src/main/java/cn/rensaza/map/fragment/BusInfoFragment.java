/*
 * Shows transit route options for one trip: a pager of route summaries, a bottom-sheet list of the
 * focused route's segments, and markers plus a polyline on the activity's shared map view. setData
 * must be called before the view is created, because the pager adapter is sized from the result it
 * stores and the start and end pins come from the coordinates it parses. Selecting a page refills
 * the segment list and draws that route. The presenter answers through drawBusLine with the route
 * geometry, and through getBus with a line's stations when a segment's stop list is first
 * expanded. The map is cleared both when the fragment is created and when it is destroyed.
 */
package cn.rensaza.map.fragment;

import am.widget.tagtabstrip.TagTabStrip;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import cn.rensaza.map.data.remote.BusLineResult;
import cn.rensaza.map.data.remote.IShowBus;
import cn.rensaza.map.presenter.TrafficResultPresenter;
import cn.rensaza.map.util.Utils;
import cn.rensaza.map.widget.BottomView;
import cn.rensaza.map.widget.LBottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

public class BusInfoFragment extends Fragment implements TrafficResultContract.View {
    /**
     * Index of the route tab to focus first; set by setData and handed to the tab strip when the
     * view is built.
     */
    private int focusedPosition;
    private ViewPager mBusPager;
    private TagTabStrip mTagTab;
    private RecyclerView mInfoView;
    private TrafficResultContract.Presenter mPresenter;
    /**
     * Transit result from setData; every route read from it comes from its first entry,
     * results[0].
     */
    private BusLineResult result;
    /**
     * Alternative result type stored by the second setData overload and read by iShowMakeView and
     * drawIShowBus.
     */
    private IShowBus iShowBus;
    private TKMapView mMapView;
    /**
     * Trip endpoints parsed from "lon,lat" strings, used for the start and end pins on every
     * redraw.
     */
    private Latlon start, end;

    private BusAdapter busAdapter;
    private InfoAdapter infoAdapter;
    private final String tag = "bottomsheet";
    /**
     * Step type codes compared with the parsed type of each scheme step in iShowMakeView: 3 and 7
     * add stops and vehicle names, 5 adds walking distance.
     */
    private final int ISHOW_BUS = 3;
    private final int ISHOW_WALK = 5;
    private final int ISHOW_SUBWAY = 7;

    @Override
    public void setPresenter(TrafficResultContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is built here with this fragment as its view, so it is ready before any
        // page is selected.
        setPresenter(new TrafficResultPresenter(Injection.provideRepository(getActivity()), this,
                Injection.provideSchedulerProvider()));
        // The map view belongs to the activity, so it must already be in the activity layout when
        // this fragment is created; clearing it removes overlays left by the previous screen.
        mMapView = (TKMapView) getActivity().findViewById(R.id.map_view);
        mMapView.clearMap();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bus_info, container, false);
        view.findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStack();
            }
        });
        mBusPager = (ViewPager) view.findViewById(R.id.bus_pager);
        mTagTab = (TagTabStrip) view.findViewById(R.id.tag_tab);
        mInfoView = (RecyclerView) view.findViewById(R.id.bus_info);
        busAdapter = new BusAdapter();
        mBusPager.setAdapter(busAdapter);
        mTagTab.a(mBusPager);
        mTagTab.a(focusedPosition);
        infoAdapter = new InfoAdapter();
        mInfoView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mInfoView.setAdapter(infoAdapter);
        // The bottom sheet holding the segment list cannot be swiped away.
        LBottomSheetBehavior behavior = LBottomSheetBehavior.from(view.findViewById(R.id.bottom_sheet));
        behavior.setHideable(false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BottomView bottomView = (BottomView) getActivity().findViewById(R.id.bottom_view);
        // Passes the literal text "null", not a null reference, to the activity's bottom view.
        bottomView.setView("null");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.clearMap();
        // Releases the presenter's pending work so no callback reaches this fragment after it is
        // gone.
        mPresenter.disSubscribe();
    }

    /**
     * One page per route in results[0].lines; the constructor reads result, so setData must have
     * run before the view is created.
     */
    private class BusAdapter extends BasePagerAdapter {

        private BusAdapter() {
            super(result.results[0].lines.size());
        }

        /**
         * Builds the summary card for one route from the first segmentLine of each segment. Time
         * adds up over every segment; type 1 segments, the walking rows shown with walk_guide, add
         * to distance, and all other types add their station count. For example, segments of type
         * 1 (300), 2 (5 stations) and 1 (200) give distance 500 and stationNum 5.
         */
        @Override
        protected View makeView(int position) {
            BusLineResult.Line line = result.results[0].lines.get(position);
            BusLineResult.Segment[] segments = line.segments;
            int time = 0;
            int stationNum = 0;
            int distance = 0;
            for (BusLineResult.Segment segment : segments) {
                time += segment.segmentLine[0].segmentTime;
                if (segment.segmentType == 1) {
                    distance += Utils.resolveNullNumber(segment.segmentLine[0].segmentDistance);
                } else {
                    stationNum += Utils.resolveNullNumber(segment.segmentLine[0].segmentStationCount);
                }
            }

            String name = "";
            // Joins the parts of a "|"-separated line name with ">": "A|B" builds "A>B>", and
            // cutting the last character gives "A>B".
            for (String s : line.lineName.split("\\|")) {
                name = name + s + ">";
            }
            name = name.substring(0, name.length() - 1);
            View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.simple_bus_info, null, false);
            TextView title = (TextView) convertView.findViewById(R.id.bus_route_title);
            title.setText(name);
            TextView detail = (TextView) convertView.findViewById(R.id.bus_route_detail);
            detail.setText(String.format(getString(R.string.bus_route_detail), time, stationNum, distance));
            return convertView;
        }

        @Override
        protected void onPagerSelected(int position) {
            // Skips the reload when the reported page is already the current one.
            if (getCurrentPosition() == position) return;
            // The presenter is reset before the new route is loaded, so work for the previously
            // shown route does not mix with this one.
            mPresenter.reset();
            infoAdapter.replaceNewData(result.results[0].lines.get(position).segments);
            drawBusRoute(result.results[0].lines.get(position).segments);
        }

        @Override
        protected boolean fragmentNeedsRefresh(Object object) {
            return false;
        }
    }

    /**
     * Lists the segments of the selected route, one row per segment. The view type is the segment
     * type, so type 1 gets the walking row and every other type gets the transit row.
     */
    private class InfoAdapter extends RecyclerView.Adapter<ViewHolder> {
        /**
         * Starts empty, so getItemCount returns zero until a route is selected.
         */
        private BusLineResult.Segment[] sbResult = new BusLineResult.Segment[0];

        private void replaceNewData(BusLineResult.Segment[] result) {
            sbResult = result;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return sbResult[position].segmentType;
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            int type = getItemViewType(position);
            final BusLineResult.Segment item = sbResult[position];
            if (type != 1) {
                holder.busNameTxv.setText(item.segmentLine[0].direction);
                holder.startStation.setText(item.stationStart.name);
                // SEndTime holds the first and last departure joined by "-". For example,
                // "06:00-22:00" fills the two placeholders with "06:00" and "22:00".
                holder.busTimeRule.setText(String.format(getString(R.string.bus_time_rule),
                        item.segmentLine[0].SEndTime.split("-")[0], item.segmentLine[0].SEndTime.split("-")[1]));
                holder.stationNum.setText(getString(R.string.bus_num_of_station, item.segmentLine[0].segmentStationCount));
                holder.endStation.setText(item.stationEnd.name);
                // Rows are recycled, so stops added for an earlier segment are removed; only the
                // first child of the list stays.
                if (holder.stationList.getChildCount() > 1) {
                    holder.stationList.removeViews(1, holder.stationList.getChildCount() - 1);
                }
                holder.showList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // More than one child means the stops are already loaded, so the click
                        // only toggles the list and turns the arrow by 180 degrees.
                        if (holder.stationList.getChildCount() > 1) {
                            holder.stationList.setVisibility(holder.stationList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            holder.arrow.setRotation(holder.arrow.getRotation() + 180);
                        } else {
                            // First expansion: the loader is shown and the presenter fetches the
                            // line, then calls getBus with this holder's station list as the
                            // parent.
                            holder.loader.setVisibility(View.VISIBLE);
                            holder.arrow.setRotation(180);
                            // Request body naming the line by its uuid, quoted with single quotes.
                            String json = "{'uuid':" + "'" + item.segmentLine[0].byuuid + "'}";
                            mPresenter.getBus(holder.stationList, item.stationStart.uuid, item.stationEnd.uuid, json);
                        }
                    }
                });
            } else {
                // The distance is resolved with Utils.resolveNullNumber, as in the pager totals.
                holder.walkInfoTxv.setText(String.format(getString(R.string.walk_guide), Utils.resolveNullNumber(item.segmentLine[0].segmentDistance)));
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder holder;
            if (viewType != 1) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.bus_line_item_2, parent, false);
                holder = new ViewHolder(view);
                holder.busNameTxv = (TextView) view.findViewById(R.id.bus_name_txv);
                holder.startStation = (TextView) view.findViewById(R.id.start_station);
                holder.busTimeRule = (TextView) view.findViewById(R.id.bus_time_rule);
                holder.stationNum = (TextView) view.findViewById(R.id.station_number);
                holder.arrow = (ImageView) view.findViewById(R.id.bus_line_arrow);
                holder.showList = view.findViewById(R.id.show_bus_list);
                holder.stationList = (LinearLayout) view.findViewById(R.id.station_list);
                holder.loader = (LinearLayout) view.findViewById(R.id.bus_line_loader);
                holder.endStation = (TextView) view.findViewById(R.id.end_station);
            } else {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.bus_line_item_1, parent, false);
                holder = new ViewHolder(view);
                holder.walkInfoTxv = (TextView) view.findViewById(R.id.walk_info_txv);
            }
            return holder;
        }

        @Override
        public int getItemCount() {
            return sbResult.length;
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        TextView busNameTxv;
        TextView startStation;
        TextView busTimeRule;
        TextView stationNum;
        ImageView arrow;
        TextView walkInfoTxv;
        LinearLayout stationList;
        View showList;
        LinearLayout loader;
        TextView endStation;

        private ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Draws a route from the alternative result. It clears the three named overlays, sets the
     * start and end pins, then places a marker at the first point of each step path and draws one
     * polyline through all points. Paths are "lon,lat;lon,lat;..." and only paths containing ";"
     * are used, so a single-point path adds neither a marker nor line points. The middle collected
     * point centres the zoom, so at least one such path is needed.
     */
    private void drawIShowBus(IShowBus.Scheme scheme) {
        ItemizedOverlayHelper.deleteOverlayByName(mMapView, "start_point");
        ItemizedOverlayHelper.deleteOverlayByName(mMapView, "end_point");
        ItemizedOverlayHelper.deleteOverlayByName(mMapView, "step_point");
        Icon from_icon = IconManager.getIcon(getResources(), R.drawable.icon_start_pin, 5);
        Icon to_icon = IconManager.getIcon(getResources(), R.drawable.icon_end_pin, 5);
        BubbleItem from = new BubbleItem(
                start, from_icon,
                from_icon, "start_point");
        ItemizedOverlayHelper.drawSingleItemOverlay("start_point", mMapView, from, 4);
        BubbleItem to = new BubbleItem(
                end, to_icon, to_icon, "end_point");
        ItemizedOverlayHelper.drawSingleItemOverlay("end_point", mMapView, to, 4);

        Icon drive_icon = IconManager.getIcon(getResources(), R.drawable.icon_map_drive, 4);
        List<BubbleItem> marks = new ArrayList<>();
        ArrayList<Latlon> lonlats = new ArrayList<>();
        for (IShowBus.Step step : scheme.steps) {
            if (step.path.contains(";")) {
                String a = step.path.substring(0, step.path.indexOf(";"));
                // Coordinates are stored as "lon,lat", so index 1 becomes the first Latlon
                // argument: "116.4,39.9" gives Latlon(39.9, 116.4).
                Latlon p = new Latlon(Double.parseDouble(a.split(",")[1]), Double.parseDouble(a.split(",")[0]));
                BubbleItem item = new BubbleItem(p, drive_icon, drive_icon, "step_point");
                marks.add(item);
                for (String str : step.path.split(";")) {
                    Latlon position = new Latlon(Double.parseDouble(str.split(",")[1]), Double.parseDouble(str.split(",")[0]));
                    lonlats.add(position);
                }
            }
        }
        ItemizedOverlayHelper.drawMultiItemOverlay(mMapView, marks, -1, null, "step_point", 1);
        mMapView.deleteShapeByName("bus_line");
        PolylineShape polyShape = new PolylineShape(lonlats, "bus_line");
        polyShape.setStrokeSize(40);
        mMapView.addShape(polyShape);
        ItemizedOverlayHelper.fitZoomLevelPositions(mMapView, lonlats, lonlats.get(lonlats.size() / 2));
    }

    /**
     * Redraws the pins and places a step marker at the start and end station of every segment, so
     * a three-segment route gets six markers. The line itself is not drawn here: computeBusLine
     * hands the segments to the presenter, which returns the points through drawBusLine.
     */
    private void drawBusRoute(BusLineResult.Segment[] segments) {
        ItemizedOverlayHelper.deleteOverlayByName(mMapView, "start_point");
        ItemizedOverlayHelper.deleteOverlayByName(mMapView, "end_point");
        ItemizedOverlayHelper.deleteOverlayByName(mMapView, "step_point");
        Icon from_icon = IconManager.getIcon(getResources(), R.drawable.icon_start_pin, 5);
        Icon to_icon = IconManager.getIcon(getResources(), R.drawable.icon_end_pin, 5);
        BubbleItem from = new BubbleItem(
                start, from_icon,
                from_icon, "start_point");
        ItemizedOverlayHelper.drawSingleItemOverlay("start_point", mMapView, from, 4);
        BubbleItem to = new BubbleItem(
                end, to_icon, to_icon, "end_point");
        ItemizedOverlayHelper.drawSingleItemOverlay("end_point", mMapView, to, 4);
        Icon drive_icon = IconManager.getIcon(getResources(), R.drawable.icon_map_drive, 4);
        List<BubbleItem> marks = new ArrayList<>();
        for (BusLineResult.Segment line : segments) {
            Latlon begin = new Latlon(Double.parseDouble(line.stationStart.lonlat.split(",")[1]),
                    Double.parseDouble(line.stationStart.lonlat.split(",")[0]));
            marks.add(new BubbleItem(begin, drive_icon, drive_icon, "step_point"));
            Latlon end = new Latlon(Double.parseDouble(line.stationEnd.lonlat.split(",")[1]),
                    Double.parseDouble(line.stationEnd.lonlat.split(",")[0]));
            marks.add(new BubbleItem(end, drive_icon, drive_icon, "step_point"));
        }
        ItemizedOverlayHelper.drawMultiItemOverlay(mMapView, marks, -1, null, "step_point", 1);
        mPresenter.computeBusLine(segments);
    }

    /**
     * Presenter callback with the route geometry. The old "bus_line" shape is deleted first, so
     * only one route line is on the map. The list must not be empty, because its middle element,
     * index size/2, centres the zoom.
     */
    @Override
    public void drawBusLine(ArrayList<Latlon> lonlats) {
        mMapView.deleteShapeByName("bus_line");
        PolylineShape polyShape = new PolylineShape(lonlats, "bus_line");
        polyShape.setStrokeSize(8);
        mMapView.addShape(polyShape);
        ItemizedOverlayHelper.fitZoomLevelPositions(mMapView, lonlats, lonlats.get(lonlats.size() / 2));
    }

    /**
     * Fills a segment's station list from a fetched line. Stations up to and including start are
     * not added, stations after start are added, and end is added and ends the loop. For stations
     * X, S, P, Q, E, Y with start S and end E, the list gains P, Q and E. The end station is added
     * whenever it is reached, even if start was never seen.
     */
    @Override
    public void getBus(ViewGroup parent, String start, String end, Bus bus) {
        // Hides the first child, the one kept when rows are recycled, once stations arrive.
        parent.getChildAt(0).setVisibility(View.GONE);
        boolean begin = false;
        for (Bus.Station station : bus.station) {
            if (station.uuid.equals(start)) {
                begin = true;
            } else if (!station.uuid.equals(end)) {
                if (begin) {
                    parent.addView(getTextView(station.name));
                }
            } else {
                parent.addView(getTextView(station.name));
                break;
            }
        }
    }

    /**
     * Builds one plain station row: 12sp text in the black text color.
     */
    private TextView getTextView(String name) {
        TextView stationView = new TextView(getActivity());
        stationView.setTextSize(12);
        stationView.setTextColor(ContextCompat.getColor(getActivity(), R.color.black_text));
        stationView.setText(name);
        return stationView;
    }

    /**
     * Stores the result and focus index and parses both endpoints; each coordinate string must be
     * "lon,lat" or parsing throws.
     */
    public void setData(BusLineResult result, int focusProsition, String startLonlat, String endLonlat) {
        this.result = result;
        this.focusedPosition = focusProsition;
        start = new Latlon(Double.parseDouble(startLonlat.split(",")[1]), Double.parseDouble(startLonlat.split(",")[0]));
        end = new Latlon(Double.parseDouble(endLonlat.split(",")[1]), Double.parseDouble(endLonlat.split(",")[0]));
    }

    /**
     * Same as the other overload, for the alternative result type.
     */
    public void setData(IShowBus bus, int focusProsition, String startLonlat, String endLonlat) {
        this.iShowBus = bus;
        this.focusedPosition = focusProsition;
        start = new Latlon(Double.parseDouble(startLonlat.split(",")[1]), Double.parseDouble(startLonlat.split(",")[0]));
        end = new Latlon(Double.parseDouble(endLonlat.split(",")[1]), Double.parseDouble(endLonlat.split(",")[0]));
    }

    /**
     * Builds a summary card for the route at tabPosition from its first scheme. Duration is
     * divided by 60 with integer division, so 1500 gives 25. Bus and subway steps add their stop
     * counts and any non-empty vehicle name, walk steps add their distance, and the names are
     * joined with ">" as on the pager cards.
     */
    private View iShowMakeView(int tabPosition) {
        IShowBus.Scheme scheme = iShowBus.result.routes.get(tabPosition).scheme.get(0);
        int time = scheme.duration / 60;
        List<String> steps = new ArrayList<>();
        int stopNum = 0;
        int distance = 0;
        String name = "";
        for (IShowBus.Step step : scheme.steps) {
            switch (Integer.parseInt(step.type)) {
                case ISHOW_BUS:
                case ISHOW_SUBWAY:
                    stopNum += Integer.parseInt(step.vehicle.stop_num);
                    if (!TextUtils.isEmpty(step.vehicle.name)) {
                        steps.add(step.vehicle.name);
                    }
                    break;
                case ISHOW_WALK:
                    distance += Integer.parseInt(step.distance);
            }
        }
        for (String str :
                steps) {
            name += str + ">";
        }
        name = name.substring(0, name.length() - 1);
        View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.simple_bus_info, null, false);
        TextView title = (TextView) convertView.findViewById(R.id.bus_route_title);
        title.setText(name);
        TextView detail = (TextView) convertView.findViewById(R.id.bus_route_detail);
        detail.setText(String.format(getString(R.string.bus_route_detail), time, stopNum, distance));
        return convertView;
    }

    @Override
    public boolean interceptBackPressed() {
        return false;
    }
}
