/*
 * Holds app-wide map state loaded through MainRepository: administrative district data, marker
 * icon arrays keyed by string, the current position and the latest version change log. District
 * data and the icon map are stored in plain fields when their observers receive a value, so their
 * getters return null until the matching load has emitted. Position and version go through lazily
 * created LiveData. loadStyleImage passes the map style straight to the repository.
 */
package cn.rensaza.map.ui.viewmodel;

import android.content.Context;
import android.util.ArrayMap;

import androidx.lifecycle.MutableLiveData;

import cn.rensaza.map.mvvm.AbsViewModel;
import cn.rensaza.map.ui.data.pojo.DistrictVo;
import cn.rensaza.map.ui.data.pojo.VersionVo;
import cn.rensaza.map.ui.data.source.MainRepository;

import com.mapbox.mapboxsdk.annotations.Icon;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.Style;

import io.reactivex.observers.DisposableObserver;

public class MainViewModel extends AbsViewModel<MainRepository> {
    private ArrayMap<String, Icon[]> iconArrayMap;
    private DistrictVo zhejiang;
    private MutableLiveData<LatLng> positionLiveData;
    private MutableLiveData<VersionVo.ChangeLog> versionLiveData;

    public MainViewModel(MainRepository mRepository) {
        super(mRepository);
    }

    public DistrictVo getZhejiang() {
        return zhejiang;
    }

    public ArrayMap<String, Icon[]> getIconArrayMap() {
        return iconArrayMap;
    }


    public MutableLiveData<LatLng> getPositionLiveData() {
        if (positionLiveData == null) {
            positionLiveData = new MutableLiveData<>();
        }
        return positionLiveData;
    }

    public MutableLiveData<VersionVo.ChangeLog> getVersionLiveData() {
        if (versionLiveData == null) {
            versionLiveData = new MutableLiveData<>();
        }
        return versionLiveData;
    }

    /**
     * postValue allows calls from any thread, and observers receive the position on the main
     * thread.
     */
    public void setPosition(LatLng latlng) {
        getPositionLiveData().postValue(latlng);
    }

    /**
     * 加载行政区划数据
     */
    public void loadDistrictVo(Context context, String splitCode) {
        // Each emitted value replaces the previous one, so only the last emission is kept. A
        // failed load leaves the field unchanged.
        mRepository.loadDistrictData(context, splitCode, new DisposableObserver<DistrictVo>() {
            @Override
            public void onNext(DistrictVo value) {
                zhejiang = value;
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onComplete() {

            }
        });
    }


    public void checkVersion() {
        mRepository.checkVersion(new DisposableObserver<VersionVo>() {

            @Override
            public void onNext(VersionVo versionVo) {
                // Only the first change log in content is published. An empty list posts nothing,
                // so any earlier value stays.
                if (!versionVo.content.isEmpty()) {
                    getVersionLiveData().postValue(versionVo.content.get(0));
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }
        });
    }


    /**
     * 加载地图图标数据
     */
    public void loadIconArrayMap(Context context) {
        // Errors are dropped, so a failed load leaves iconArrayMap as it was, which is null if it
        // was never loaded.
        mRepository.loadMapIconMap(context, new DisposableObserver<ArrayMap<String, Icon[]>>() {

            @Override
            public void onNext(ArrayMap<String, Icon[]> value) {
                iconArrayMap = value;
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    public void loadStyleImage(Context context, Style style) {

        mRepository.loadStyleImage(context, style);
    }
}
