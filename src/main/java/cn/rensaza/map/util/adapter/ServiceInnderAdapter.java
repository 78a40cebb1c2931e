/*
 * Shows the services of one category as a grid of text items and reports a tapped service to the
 * listener. setData copies the given services into an internal list and refreshes the grid. The
 * item layout's root view must be a TextView, because binding casts itemView directly.
 */
package cn.rensaza.map.util.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.rensaza.map.R;
import cn.rensaza.map.data.remote.ZwfwServices;
import cn.rensaza.map.fragment.ServicesFragment;

import java.util.ArrayList;
import java.util.List;

public class ServiceInnderAdapter extends RecyclerView.Adapter<ServiceInnderAdapter.VH> {

    private List<ZwfwServices.ZwfwService> data = new ArrayList<>();
    private ServicesFragment.OnServiceClickListener listener;

    public void setOnServiceClickListener(ServicesFragment.OnServiceClickListener listener) {
        this.listener = listener;
    }

    public List<ZwfwServices.ZwfwService> getData() {
        return data;
    }

    public void setData(List<ZwfwServices.ZwfwService> data) {
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_inner, parent, false));
    }

    @Override
    public void onBindViewHolder(VH holder, final int position) {
        ((TextView) holder.itemView).setText(data.get(position).NAME);
        // The click handler is attached only if a listener was set before this bind.
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time to fetch the service from the
                    // current list.
                    listener.onServiceClick(data.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class VH extends RecyclerView.ViewHolder {
        public VH(View itemView) {
            super(itemView);
        }
    }
}
