/*
 * Shows a driving or walking route as collapsible groups, where each group row has a summary guide
 * and a hidden list of detailed steps. init turns a DriveResult into two parallel lists. groups
 * holds the summary items, and childs holds the steps for each group, resolved from the group's
 * segment number. getView renders the group at a position together with childs at the same
 * position. Tapping the summary toggles the step list, and tapping a step reports its id through
 * OnClickListener.
 */
package cn.rensaza.map.util.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rensaza.map.R;
import cn.rensaza.map.data.remote.DriveResult;
import cn.rensaza.map.data.remote.RouteItem;
import cn.rensaza.map.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DriveAdapter extends BaseAdapter {

    private DriveResult result;
    /**
     * Summary rows; index i here always pairs with index i in childs.
     */
    private List<RouteItem> groups;
    private List<List<RouteItem>> childs;
    private OnClickListener onClickListener;
    /**
     * Route style taken from the result parameters, or 0 when there is no result; one value
     * applies to every row.
     */
    private int style;

    public DriveResult getData(){
        return result;
    }

    public DriveAdapter(DriveResult result) {
        this.result = result;
        init(result);
    }

    /**
     * Rebuilds groups, childs and style from the new result before the list is told to redraw.
     */
    public void replaceData(DriveResult result) {
        this.result = result;
        init(result);
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RouteItem item = (RouteItem) getItem(position);
        final List<RouteItem> lists = childs.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.drive_result_item, parent, false);
        }

        if (TextUtils.isEmpty(item.strguide)) {
            convertView.findViewById(R.id.simple).setVisibility(View.GONE);
        } else {
            convertView.findViewById(R.id.simple).setVisibility(View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.simple_guide)).setText(item.strguide);
        }

        final LinearLayout details = (LinearLayout) convertView.findViewById(R.id.route_detail);
        // Clears steps left from an earlier row, because convertView may be a recycled view.
        details.removeAllViews();

        for (final RouteItem item1 : lists) {
            TextView textView = produceTextView(details.getContext());
            textView.setText(item1.strguide);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // Reports the step's id as an int to the listener, so the id must parse as
                        // an integer.
                        onClickListener.onDetailClick(Integer.valueOf(item1.id));
                    }
                }
            });
            details.addView(textView);
        }

        ImageView styleIcon = (ImageView) convertView.findViewById(R.id.style_icon);
        // style 3: walking route
        if (style == 3) {
            // Any other style leaves the icon from the layout unchanged.
            styleIcon.setImageResource(R.drawable.icon_walk_checked);
        }

        final ImageView arrowBtn = (ImageView) convertView.findViewById(R.id.arrow_btn);
        // Every bind collapses the steps and resets the arrow, so a recycled view never shows
        // another row's expanded state, and expansion is lost once a row is rebound.
        details.setVisibility(View.GONE);
        arrowBtn.setImageResource(R.drawable.icon_arrow_down);
        convertView.findViewById(R.id.simple).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (details.getVisibility() == View.GONE) {
                    details.setVisibility(View.VISIBLE);
                    arrowBtn.setImageResource(R.drawable.icon_arrow_up);
                } else {
                    details.setVisibility(View.GONE);
                    arrowBtn.setImageResource(R.drawable.icon_arrow_down);
                }
            }
        });

        return convertView;
    }

    public int getStyle() {
        return this.style;
    }

    private void init(DriveResult result) {
        if (result == null) {
            groups = new ArrayList<>();
            childs = new ArrayList<>();
            style = 0;
        } else {
            // When a summary list exists, each group's segmentNumber picks its steps from
            // routes.list. "2-4" picks steps 2, 3 and 4 (inclusive), and "5" picks only step 5.
            groups = result.simple.list;
            List<List<RouteItem>> routeItemsList = new ArrayList<>();
            if (groups != null) {
                for (RouteItem item : groups) {
                    List<RouteItem> items = new ArrayList<>();
                    String segment = item.segmentNumber;
                    if (segment.contains("-")) {
                        int min = Integer.parseInt(segment.split("-")[0]);
                        int max = Integer.parseInt(segment.split("-")[1]);
                        for (int i = min; i <= max; i++) {
                            items.add(result.routes.list.get(i));
                        }
                    } else {
                        items.add(result.routes.list.get(Integer.parseInt(segment)));
                    }
                    routeItemsList.add(items);
                }
            } else {
                // With no summary list there is one synthetic group with an empty guide, so its
                // header is hidden, and its children are all steps of the route.
                groups = new ArrayList<>();
                RouteItem route = new RouteItem();
                route.strguide = "";
                groups.add(route);
                routeItemsList.add(result.routes.list);
            }
            this.childs = routeItemsList;
            style = result.parameters.style;
        }
    }

    private TextView produceTextView(Context context) {
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);
        // Steps are full width and padded 24dp on the left, 4dp top and bottom, and 16dp on the
        // right, converted to pixels through Utils.dip2px.
        textView.setPadding(Utils.dip2px(context, 24), Utils.dip2px(context, 4), Utils.dip2px(context, 16), Utils.dip2px(context, 4));
        return textView;
    }

    public interface OnClickListener {
        void onDetailClick(int id);
    }

}
