package cn.rensaza.map.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Binds rows through bind(); a row whose data throws is logged and left as it is.
 */
public abstract class RecyclerThrowableAdapter extends RecyclerView.Adapter<ViewHolder> {

    protected abstract void bind(ViewHolder holder, int position);

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            bind(holder, position);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
