package cn.rensaza.map.mvvm;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the repositories: keeps their subscriptions so a view model can drop them.
 */
public abstract class BaseRepository {

    protected Disposable mHttpDisposable;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    protected void addDisposable(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    public void cancelHttpSubscribe() {
        if (mHttpDisposable != null && !mHttpDisposable.isDisposed()) {
            mHttpDisposable.dispose();
        }
    }

    /**
     * Repositories are process-wide singletons, so the container is cleared (not disposed) and
     * stays usable for the next view model.
     */
    public void unDisposable() {
        mCompositeDisposable.clear();
    }
}
