/*
 * Resolves a tapped map point to a feature through PoiRepository and publishes it on a lazily
 * created LiveData. Each outcome posts a feature. It is either the one found, or a stand-by one
 * named by the point's coordinates when the result is null or an error occurs.
 */
package cn.rensaza.map.ui.viewmodel;

import androidx.lifecycle.MutableLiveData;

import cn.rensaza.map.mvvm.AbsViewModel;
import cn.rensaza.map.ui.data.dto.TdtFeature;
import cn.rensaza.map.ui.data.source.PoiRepository;

import com.mapbox.mapboxsdk.geometry.LatLng;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.Locale;

public class PoiViewModel extends AbsViewModel<PoiRepository> {

    private MutableLiveData<TdtFeature> tdtFeatureLiveData;

    public PoiViewModel(PoiRepository repository) {
        super(repository);
    }

    public MutableLiveData<cn.rensaza.map.ui.data.dto.TdtFeature> getTdtFeatureLiveData() {
        if (tdtFeatureLiveData == null) {
            tdtFeatureLiveData = new MutableLiveData<>();
        }
        return tdtFeatureLiveData;
    }

    public void fetchFeature(LatLng p, double radius) {
        // Builds "longitude,latitude,200"; for example lng 120.1 and lat 30.2 give
        // "120.1,30.2,200". The third field is fixed, and radius is passed separately.
        String location = p.getLongitude() + "," + p.getLatitude() + "," + 200;
        mRepository.fetchFeature(location, radius, new DisposableSubscriber<TdtFeature>() {
            @Override
            public void onNext(TdtFeature feature) {
                if (feature == null) {
                    feature = new TdtFeature();
                    // The label uses four decimals in the device locale: lng 120.15353, lat
                    // 30.28746 gives "120.1535, 30.2875". The tapped point itself becomes the
                    // position.
                    feature.setName(String.format(Locale.getDefault(), "%.4f, %.4f", p.getLongitude(), p.getLatitude()));
                    feature.setPosition(p);
                }
                getTdtFeatureLiveData().postValue(feature);
            }

            @Override
            public void onError(Throwable t) {
                t.printStackTrace();
                // Same stand-by feature as for a null result, so the UI still gets something to
                // place after a failure.
                TdtFeature feature = new TdtFeature();
                feature.setName(String.format(Locale.getDefault(), "%.4f, %.4f", p.getLongitude(), p.getLatitude()));
                feature.setPosition(p);
                getTdtFeatureLiveData().postValue(feature);
            }

            @Override
            public void onComplete() {

            }
        });
    }

}
