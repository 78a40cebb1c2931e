/*
 * Shows bus transfer plans as list rows, taking its lines only from the first result of a
 * BusLineResult. Each row gets a title made from the line names joined by arrows, and a summary of
 * total time and distance. To build the summary, getView sums the first segment line of every
 * segment in the plan. The list is supplied by the constructor or by replaceData and is kept by
 * reference.
 */
package cn.rensaza.map.util.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.rensaza.map.R;
import cn.rensaza.map.data.remote.BusLineResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 转乘列表适配器
 */

public class BusLineAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so that an adapter built from a null result reports zero rows.
     */
    private List<BusLineResult.Line> mLines = new ArrayList<>();

    public BusLineAdapter(BusLineResult busLineResult) {
        if (busLineResult == null) {
            mLines.clear();
        } else {
            // Only results[0] is read, and any further results are ignored.
            this.mLines = busLineResult.results[0].lines;
        }
    }

    public void replaceData(BusLineResult busLineResult) {
        mLines = busLineResult.results[0].lines;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLines.size();
    }

    @Override
    public Object getItem(int position) {
        return mLines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final BusLineResult.Line item = (BusLineResult.Line) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_line_result_item, parent, false);
        }

        TextView titleTxv = (TextView) convertView.findViewById(R.id.title_txv);
        TextView subTxv = (TextView) convertView.findViewById(R.id.sub_txv);

        BusLineResult.Segment[] segments = item.segments;

        double time = 0;
        double distance = 0;
        // Worked example: two segments with times 10 and 15 and distances "1200" and "" give time
        // 25.0 and distance 1200, which display as "25.0" minutes and "1.2" kilometres.
        for (BusLineResult.Segment segment : segments) {
            time += segment.segmentLine[0].segmentTime;
            distance += Double.valueOf(TextUtils.isEmpty(segment.segmentLine[0].segmentDistance) ? "0" : segment.segmentLine[0].segmentDistance);
        }

        String title = "";
        // Splits the name on "|", removes every "K" from each part and trims it, then appends " →
        // ". For example, "K12|34 " becomes "12 → 34 → ".
        String[] titles = item.lineName.split("\\|");
        for (String ititle : titles) {
            ititle = ititle.replace("K", "").trim();
            title += ititle + " → ";
        }
        // Drops the trailing three-character " → " separator, so "12 → 34 → " shows as "12 → 34".
        titleTxv.setText(title.substring(0, title.length() - 3));

        subTxv.setText(String.valueOf(time) + "分钟  · " + String.format("%.1f", distance / 1000) + "公里");

        return convertView;
    }
}
