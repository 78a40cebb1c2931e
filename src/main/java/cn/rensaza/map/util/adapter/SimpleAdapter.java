/*
 * Generic list adapter that inflates one fixed layout resource per row and hands all binding to
 * Listener.onGetView. Without a listener, rows are inflated or recycled but their content is never
 * set. The data list is held by reference, and replaceData swaps it and triggers a redraw.
 */
package cn.rensaza.map.util.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public class SimpleAdapter<T> extends BaseAdapter {

    /**
     * Layout resource inflated for every row.
     */
    private final int mResource;
    private List<T> data;
    private Listener<T> listener;

    public SimpleAdapter(List<T> data, int resource) {
        this.data = data;
        this.mResource = resource;
    }

    public void replaceData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);

        if (convertView == null)
            convertView = LayoutInflater.from(parent.getContext()).inflate(mResource, parent, false);

        // A recycled convertView keeps its old content unless the listener rebinds every field.
        if (listener != null)
            listener.onGetView(item, convertView);

        return convertView;
    }

    /**
     * Accepts a raw Listener, so its item type is not checked against T.
     */
    public void setIListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener<T> {
        /**
         * Binds the item to its row view.
         */
        void onGetView(T item, View itemView);
    }
}
