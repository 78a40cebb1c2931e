/*
 * Base ViewModel that holds one repository; when the ViewModel is cleared it calls the
 * repository's unDisposable, and cancelHttpSubscribe passes straight through to the repository.
 */
package cn.rensaza.map.mvvm;

import androidx.lifecycle.ViewModel;

public abstract class AbsViewModel<T extends BaseRepository> extends ViewModel {

    /**
     * 仓库
     */
    protected T mRepository;

    /**
     * 构造方法，传递Repository的实例化对象
     */
    public AbsViewModel(T repository) {
        this.mRepository = repository;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (mRepository != null) {
            mRepository.unDisposable();
        }
    }

    /**
     * 取消HTTP订阅
     */
    public void cancelHttpSubscribe() {
        // Unlike onCleared there is no null check here, so a null repository throws
        // NullPointerException.
        mRepository.cancelHttpSubscribe();
    }
}
