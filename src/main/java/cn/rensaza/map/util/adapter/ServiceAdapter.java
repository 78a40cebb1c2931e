/*
 * Lists service categories in a RecyclerView, with each row showing a category name, its icon and
 * a nested two-column grid of that category's services. Categories live in an ArrayMap keyed by
 * name, and adapter positions are that map's index order (keyAt/valueAt). That order need not
 * match the order of the map passed to setData. On each bind, the click listener set here is
 * passed to a fresh ServiceInnderAdapter for the row.
 */
package cn.rensaza.map.util.adapter;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rensaza.map.R;
import cn.rensaza.map.data.remote.ZwfwServices;
import cn.rensaza.map.fragment.ServicesFragment;
import cn.rensaza.map.widget.GridItemDecoration;

import java.util.Map;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.VH> {

    /**
     * setData copies the entries into this map, so later changes to the caller's map are not seen
     * here.
     */
    private ArrayMap<String, ZwfwServices> data = new ArrayMap<>();
    /**
     * Maps category name to icon drawable id. Every key in data needs an entry here, because
     * onBindViewHolder unboxes the lookup result into a resource id.
     */
    private ArrayMap<String, Integer> res  = new ArrayMap<>();
    private ServicesFragment.OnServiceClickListener listener;

    public ServiceAdapter() {
        res.put("教育", R.drawable.icon_service_education);
        res.put("婚育收养", R.drawable.icon_service_marriage);
        res.put("福利救助", R.drawable.icon_service_welfare);
        res.put("求职", R.drawable.icon_service_job);
        res.put("纳税", R.drawable.icon_service_tax);
        res.put("就医保健", R.drawable.icon_service_hospital);
        res.put("公共交通", R.drawable.icon_service_transport);
        res.put("自驾出行", R.drawable.icon_service_drive);
        res.put("场馆设施", R.drawable.icon_service_stadium);
        res.put("旅游", R.drawable.icon_service_travel);
        res.put("司法", R.drawable.icon_service_law);
        res.put("银行", R.drawable.icon_service_bank);
        res.put("环境保护", R.drawable.icon_service_environment);
        res.put("防灾减灾", R.drawable.icon_service_disaster);
        res.put("基础信息", R.drawable.icon_service_basis);
        res.put("定制", R.drawable.icon_service_custom);
        res.put("最多跑一次", R.drawable.icon_service_justone);
    }

    public Map<String, ZwfwServices> getData() {
        return data;
    }

    public void setData(Map<String, ZwfwServices> data) {
        this.data.clear();
        this.data.putAll(data);
        notifyDataSetChanged();
    }

    /**
     * Returns the first category whose name contains keyword, or the first that has a service
     * whose NAME contains it. When nothing matches it returns 0, the same as a match in the first
     * category.
     */
    public int positionOfKey(String keyword) {
        int position = 0;

        for (int i = 0; i < data.size(); i++) {
            if (data.keyAt(i).contains(keyword)) {
                return i;
            } else {
                for (ZwfwServices.ZwfwService zwfwService : data.valueAt(i).result) {
                    if (zwfwService.NAME.contains(keyword)) {
                        return i;
                    }
                }
            }
        }

        return position;
    }

    public void setOnServiceClickListener(ServicesFragment.OnServiceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        ZwfwServices zwfwServices = data.valueAt(position);
        // The icon is looked up by the category name at this position, the same key shown as the
        // row text.
        final Drawable drawable = holder.catalog.getResources().getDrawable(res.get(data.keyAt(position)));
        if (drawable != null) {
            // setCompoundDrawables draws nothing unless bounds are set. Here the width is the
            // intrinsic width and the height is the minimum height.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
            holder.catalog.setCompoundDrawables(drawable, null, null, null);
        }
        holder.catalog.setText(data.keyAt(position));

        holder.recyclerView.setLayoutManager(new GridLayoutManager(holder.recyclerView.getContext(), 2));
        holder.recyclerView.setHasFixedSize(true);
        GridItemDecoration itemDecoration = new GridItemDecoration.Builder()
                .drawLREdge(true)
                .drawTBEdge(false)
                .includeTBEdge(false)
                .includeLREdge(false)
                .spanCount(2)
                .spaceSize(2)
                .mDivider(new ColorDrawable(0xFF888888))
                .build();
        // The holder is reused across binds, so the decoration is added only once, which avoids
        // stacking dividers.
        if (holder.recyclerView.getItemDecorationCount() == 0) {
            holder.recyclerView.addItemDecoration(itemDecoration);
        }

        // The listener is set before the data so that items bound by setData already have click
        // handling.
        ServiceInnderAdapter adapter = new ServiceInnderAdapter();
        adapter.setOnServiceClickListener(listener);
        holder.recyclerView.setAdapter(adapter);
        adapter.setData(zwfwServices.result);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class VH extends RecyclerView.ViewHolder {

        private TextView catalog;
        private RecyclerView recyclerView;

        public VH(View itemView) {
            super(itemView);

            catalog = (TextView) itemView.findViewById(R.id.catalog);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
        }
    }
}
