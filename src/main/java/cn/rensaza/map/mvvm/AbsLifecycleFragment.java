package cn.rensaza.map.mvvm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

/**
 * Base of every screen in MainActivity's fragment_body: the view is inflated, bound and set up
 * once per fragment; the shared map is attached each time the view is created and detached when
 * it is destroyed.
 */
public abstract class AbsLifecycleFragment<T extends AbsViewModel> extends Fragment {

    protected T mViewModel;
    protected View mRootView;

    protected abstract T createViewModel();

    protected abstract int provideLayoutId();

    protected abstract void initView();

    protected abstract void dataObserve();

    protected abstract void registerComponent();

    protected abstract void unregisterComponent();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = createViewModel();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        registerComponent();
        if (mRootView == null) {
            mRootView = inflater.inflate(provideLayoutId(), container, false);
            ButterKnife.bind(this, mRootView);
            initView();
            dataObserve();
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterComponent();
    }

    /**
     * @return true when the fragment handled the back key.
     */
    public boolean onBackPressed() {
        return false;
    }
}
