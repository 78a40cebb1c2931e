package com.fenmerex.navi.viewer.setting;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.fenmerex.navi.viewer.base.NaviBaseViewer;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings page: its title (a tap goes back), the views its page puts in the body, and the rows
 * of its data, or a text when there are none. The rows are read again each time the page shows.
 */
public class SettingPageViewer extends NaviBaseViewer {
	private final int title;
	private final int empty;
	private ArrayAdapter<String> rows;

	/** empty: the text shown without rows, 0 for none. */
	public SettingPageViewer(int title, int empty) {
		this.title = title;
		this.empty = empty;
	}

	@Override
	protected void setMyViewerParam() {
		myViewerParam.value = R.layout.fdnavi_setting_page;
	}

	/** The rows of the page's data. */
	protected List<String> rows() {
		return new ArrayList<String>();
	}

	/** Fills the body once. */
	protected void bindBody(ViewGroup body) {
	}

	protected void onRowClick(int position) {
	}

	@Override
	public void appear() {
		View content = getContentView();
		if (isInitView()) {
			TextView titleView = (TextView) content.findViewById(R.id.fdnavi_setting_title);
			titleView.setText(getContext().getString(R.string.fdnavi_setting_back, getContext().getString(title)));
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PageManager.back();
				}
			});
			bindBody((ViewGroup) content.findViewById(R.id.fdnavi_setting_body));
			rows = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1);
			ListView list = (ListView) content.findViewById(R.id.fdnavi_setting_list);
			list.setAdapter(rows);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					onRowClick(position);
				}
			});
		}
		rows.clear();
		rows.addAll(rows());
		TextView emptyView = (TextView) content.findViewById(R.id.fdnavi_setting_empty);
		if (empty != 0 && rows.isEmpty()) {
			emptyView.setText(empty);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			emptyView.setVisibility(View.GONE);
		}
	}
}
