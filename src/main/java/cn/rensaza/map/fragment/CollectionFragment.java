/*
 * Shows the saved places as a list and turns a tap into a map selection. Loading starts once the
 * view exists: the presenter fetches the collections and hands them back through
 * updateCollections, which refills the list the adapter reads. Tapping a row closes the screen
 * through the parent fragment's back stack and then marks the place on the activity's map view.
 * Tapping its tag asks the presenter to collect or uncollect the entry, and updateCollection sets
 * the icon.
 */
package cn.rensaza.map.fragment;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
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
import cn.rensaza.TKMapView;
import cn.rensaza.map.Injection;
import cn.rensaza.map.R;
import cn.rensaza.map.contract.CollectionContract;
import cn.rensaza.map.data.Collection;
import cn.rensaza.map.data.POI;
import cn.rensaza.map.presenter.CollectionPresenter;
import cn.rensaza.map.widget.BottomView;
import cn.rensaza.map.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class CollectionFragment extends Fragment implements CollectionContract.View {

    public static final String FRAGMENT_STACK = "collection";
    public static final String SELECTED_COLLECTION = "selected_collection";

    Context context;
    /**
     * Created once in onCreate and afterwards only cleared and refilled, so the adapter always
     * reads the same list object.
     */
    List<Collection> collections;
    ItemAdapter adapter;
    CollectionContract.Presenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        collections = new ArrayList<>();
        // The presenter gets this fragment as its view and the activity as context.
        presenter = new CollectionPresenter(Injection.provideSchedulerProvider(),
                Injection.provideRepository(context), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The whole view is a single RecyclerView built in code, with top padding, the normal
        // background and divider lines.
        RecyclerView rv = new RecyclerView(context);
        rv.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin), 0, 0);
        rv.setBackgroundColor(ContextCompat.getColor(context, R.color.normal_bg));
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.setHasFixedSize(true);
        rv.addItemDecoration(new DividerItemDecoration(context, 1));
        adapter = new ItemAdapter();
        rv.setAdapter(adapter);
        return rv;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading waits until the view and adapter exist, because the result lands in
        // updateCollections, which notifies the adapter.
        presenter.loadCollections();
    }

    @Override
    public void setPresenter(CollectionContract.Presenter presenter) {

    }

    @Override
    public void updateCollections(List<Collection> collections) {
        // Contents are replaced in place, so an empty input leaves an empty list, and the whole
        // list is then rebound.
        this.collections.clear();
        this.collections.addAll(collections);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateCollection(ImageView tagView, boolean isCollected) {
        // Highlighted icon when collected, normal icon otherwise.
        tagView.setImageResource(isCollected ? R.drawable.icon_collect_hl : R.drawable.icon_collect_normal);
    }

    @Override
    public boolean interceptBackPressed() {
        return false;
    }

    public class ItemAdapter extends RecyclerView.Adapter<ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_collection, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The entry is final so both click listeners below stay bound to this row's entry.
            final Collection collection = collections.get(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the screen through the parent fragment's manager, so this fragment
                    // must be nested inside another fragment.
                    getParentFragment().getFragmentManager().popBackStack();
                    final TKMapView mapView = (TKMapView) getActivity().findViewById(R.id.map_view);
                    final BottomView bottomView = (BottomView) getActivity().findViewById(R.id.bottom_view);
                    // The drawing is posted to the map view so it runs on a later pass of the main
                    // thread, after the back stack pop has been requested.
                    mapView.post(new Runnable() {
                        @Override
                        public void run() {
                            POI poi = new POI();
                            // Latlon takes latitude first.
                            poi.latlon = new Latlon(collection.lat, collection.lon);
                            poi.name = collection.word;
                            poi.address = collection.address;
                            poi.sourceType = 12;
                            Icon mark = IconManager.getIcon(
                                    mapView.getResources(),
                                    R.drawable.icon_bubble_focused, 5);
                            BubbleItem from = new BubbleItem(
                                    poi.latlon, mark,
                                    mark, poi.name);
                            from.associatedObject = poi;
                            // The marker carries the POI as associatedObject and is drawn under
                            // "select_point", the same name the bottom view is then pointed at.
                            ItemizedOverlayHelper.drawSingleItemOverlay("select_point", mapView, from, 1);
                            bottomView.setView("select_point");
                        }
                    });
                }
            });


            ((TextView) holder.itemView.findViewById(R.id.poi_name)).setText(collection.word.replace("\n", ""));
            // The address line is shown only when the address is non-empty; a null or empty
            // address hides it.
            TextView addressTxv = (TextView) holder.itemView.findViewById(R.id.poi_address);
            if (!TextUtils.isEmpty(collection.address)) {
                addressTxv.setVisibility(View.VISIBLE);
                addressTxv.setText(collection.address);
            } else {
                addressTxv.setVisibility(View.GONE);
            }
            final ImageView tagView = (ImageView) holder.itemView.findViewById(R.id.collection_tag);
            // The tag view is passed along with the entry, and updateCollection later receives an
            // ImageView to set its icon.
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action follows the entry's isCollected flag at the moment of the click.
                    if (collection.isCollected) {
                        presenter.unCollect(tagView, collection);
                    } else {
                        presenter.collect(tagView, collection);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return collections.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
