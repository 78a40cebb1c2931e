/*
 * Lists the saved favorites and hands the tapped one back to the fragment that opened this screen.
 * getInstance records the caller as the target fragment, along with a request code. dataObserve
 * subscribes to the view model's LiveData and then asks it to load every favorite; each list it
 * emits replaces the adapter's data. A tap on a row clears the back stack, then calls the target's
 * onActivityResult with RESULT_OK and the entity under the key "favorite".
 */
package cn.rensaza.map.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.rensaza.map.R;
import cn.rensaza.map.mvvm.AbsLifecycleFragment;
import cn.rensaza.map.mvvm.ViewModelFactory;
import cn.rensaza.map.ui.adapter.RecyclerThrowableAdapter;
import cn.rensaza.map.ui.adapter.ViewHolder;
import cn.rensaza.map.ui.data.AppDatabase;
import cn.rensaza.map.ui.data.entity.FavoriteEntity;
import cn.rensaza.map.ui.data.source.FavoriteRepository;
import cn.rensaza.map.ui.viewmodel.FavoriteViewModel;
import cn.rensaza.map.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends AbsLifecycleFragment<FavoriteViewModel> implements View.OnClickListener {
    private static final String TAG = FavoriteFragment.class.getSimpleName();
    @BindView(R.id.title_bar)
    FrameLayout mTitleBar;
    @BindView(R.id.exit)
    ImageView mExitView;
    @BindView(R.id.favorite_recycler)
    RecyclerView mFavoriteRecycler;

    private FavoriteAdapter mAdapter;

    /**
     * Open the screen through this method and not the bare constructor, because a row tap reads
     * getTargetFragment() and getTargetRequestCode(), and both come only from this call.
     */
    public static FavoriteFragment getInstance(Fragment fragment, int requestCode) {
        FavoriteFragment instance = new FavoriteFragment();
        instance.setTargetFragment(fragment, requestCode);
        return instance;
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.fragment_favorite;
    }

    @Override
    protected void registerComponent() {

    }

    @Override
    protected void unregisterComponent() {

    }

    @Override
    protected void initView() {
        // Adds the status bar height to the existing top padding so the title bar content sits
        // below the status bar; for example, 8px of padding and a 24px status bar give 32px.
        mTitleBar.setPadding(mTitleBar.getPaddingLeft(), mTitleBar.getPaddingTop() + SystemUtils.getStatusBarHeight(getContext()), mTitleBar.getPaddingRight(), mTitleBar.getPaddingBottom());
        mFavoriteRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new FavoriteAdapter();
        mFavoriteRecycler.setAdapter(mAdapter);
        mExitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exit:
                // Pops only the top back-stack entry, so exit closes this screen and sends no
                // result.
                getFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    protected void dataObserve() {
        // The observer is tied to this fragment's lifecycle, and every list it receives replaces
        // the adapter's data as a whole.
        mViewModel.getFavoriteListLiveData().observe(this, new Observer<List<FavoriteEntity>>() {
            @Override
            public void onChanged(List<FavoriteEntity> favorites) {
                mAdapter.update(favorites);
            }
        });
        // The load is requested after observe, so the observer registered above receives the
        // loaded list.
        mViewModel.getAllFavorites();
    }

    @Override
    protected FavoriteViewModel createViewModel() {
        // The factory wraps a FavoriteRepository built on the database's favorite DAO, and
        // ViewModelProviders returns the same view model for this fragment across configuration
        // changes.
        return ViewModelProviders.of(this, ViewModelFactory.factory(FavoriteRepository.getInstance(AppDatabase.getInstance(getContext()).getFavoriteDao()))).get(FavoriteViewModel.class);
    }

    private class FavoriteAdapter extends RecyclerThrowableAdapter {
        /**
         * Starts empty, so getItemCount reports 0 until the first update arrives.
         */
        private List<FavoriteEntity> data = new ArrayList<>();

        public void update(List<FavoriteEntity> data) {
            // Keeps the given list itself and redraws every row; the list must be non-null,
            // because getItemCount reads its size.
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        protected void bind(ViewHolder holder, int position) {
            final FavoriteEntity favoriteEntity = data.get(position);
            TextView featureNameTextView = holder.itemView.findViewById(R.id.feature_name);
            TextView featureTypeTextView = holder.itemView.findViewById(R.id.feature_type);
            TextView featureAddressTextView = holder.itemView.findViewById(R.id.feature_address);
            featureNameTextView.setText(favoriteEntity.getFName());
            // The type label is hidden when the subject is null or empty. It is set back to
            // VISIBLE in the other case because row holders are reused and may have been hidden
            // for an earlier row.
            if (TextUtils.isEmpty(favoriteEntity.getFeatureEntity().getSubject())) {
                featureTypeTextView.setVisibility(View.GONE);
            } else {
                featureTypeTextView.setText(favoriteEntity.getFeatureEntity().getSubject());
                featureTypeTextView.setVisibility(View.VISIBLE);
            }
            featureAddressTextView.setText(favoriteEntity.getFeatureEntity().getAddress());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back
                    // stack, not only this screen, and this happens before the result is
                    // delivered.
                    getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("favorite", favoriteEntity);
                    intent.putExtras(bundle);
                    // Calls the target's onActivityResult directly with the request code from
                    // getInstance; putParcelable means FavoriteEntity must be Parcelable.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                }
            });
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated from item_favorite without attaching them to the parent, because
            // the RecyclerView attaches each row itself.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite, parent, false));
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }
}
