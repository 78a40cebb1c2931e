/*
 * Hosts the assist menu over the map, which opens the measure, favorite and about screens, the
 * system location settings, a version check on MainActivity and a city picker. registerComponent
 * casts the host to MainActivity and stops the map camera from following the location. initView
 * builds the city dialog that unregisterComponent later dismisses, so initView must have run
 * first. A picked city is sent back to the target fragment as a result instead of being handled
 * here, which needs the target set through newInstance(Fragment, int).
 */
package cn.rensaza.map.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;

import cn.rensaza.map.R;
import cn.rensaza.map.mvvm.AbsLifecycleFragment;
import cn.rensaza.map.mvvm.ViewModelFactory;
import cn.rensaza.map.ui.MainActivity;
import cn.rensaza.map.ui.data.source.GeneralRepository;
import cn.rensaza.map.ui.viewmodel.AssistViewModel;
import cn.rensaza.map.util.ActivityUtils;
import cn.rensaza.map.util.SystemUtils;

import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.modes.CameraMode;

public class AssistFragment extends AbsLifecycleFragment<AssistViewModel> implements View.OnClickListener {

    private final static String TAG = AssistFragment.class.getSimpleName();
    /**
     * Set in registerComponent; the version entry in onClick relies on it.
     */
    private MainActivity mMainActivity;
    private Dialog mCityDialog;

    public static AssistFragment newInstance() {
        return new AssistFragment();
    }

    /**
     * The target fragment and request code set here are what the city picker and the favorite
     * screen use to return their results.
     */
    public static AssistFragment newInstance(Fragment targetFragment, int requestCode) {
        AssistFragment assistFragment = new AssistFragment();
        assistFragment.setTargetFragment(targetFragment, requestCode);
        return assistFragment;
    }

    @BindView(R.id.exit)
    ImageView mExitView;

    @BindView(R.id.measure)
    TextView mMeasureView;
    @BindView(R.id.about)
    TextView mAboutView;
    @BindView(R.id.change_city)
    TextView mChangeCityView;
    @BindView(R.id.locate)
    TextView mLocateView;
    @BindView(R.id.favorite)
    TextView mFavoriteView;
    @BindView(R.id.version)
    TextView mVersionView;

    @Override
    protected void registerComponent() {
        // Throws ClassCastException if the host activity is not a MainActivity.
        mMainActivity = (MainActivity) getActivity();
        LocationComponent locationComponent = mMainActivity.getLocationComponent();
        if(locationComponent != null) {
            // CameraMode.NONE stops the camera from tracking the location while this screen is
            // open; a null location component is skipped.
            locationComponent.setCameraMode(CameraMode.NONE);
        }
    }

    @Override
    protected void unregisterComponent() {
        // Assumes initView has already created mCityDialog.
        mCityDialog.dismiss();
    }

    @Override
    protected void initView() {
        mExitView.setPadding(mExitView.getPaddingLeft(), mExitView.getPaddingTop() + SystemUtils.getStatusBarHeight(getContext()), mExitView.getPaddingRight(), mExitView.getPaddingBottom());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("切换城市");
        // The item position maps to the cities string array, so picking the third entry gives
        // which = 2.
        builder.setItems(getResources().getStringArray(R.array.cities), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FragmentManager fragmentManager = getFragmentManager();
                // popBackStack only queues removal of the top back-stack entry, so the result
                // callback below runs before the pop takes effect.
                fragmentManager.popBackStack();

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("ChangeCity", which);
                intent.putExtras(bundle);
                // The chosen index goes back under the key "ChangeCity" with RESULT_OK; this path
                // needs a target fragment, which only the two-argument newInstance sets.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }
        });
        mCityDialog = builder.create();

        mExitView.setOnClickListener(this);
        mMeasureView.setOnClickListener(this);
        mAboutView.setOnClickListener(this);
        mChangeCityView.setOnClickListener(this);
        mLocateView.setOnClickListener(this);
        mFavoriteView.setOnClickListener(this);
        mVersionView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exit :
                getActivity().onBackPressed();
                break;
            case R.id.measure :
                // The measure, favorite and about entries each push a new fragment into
                // R.id.fragment_body under their own tag through
                // ActivityUtils.addFragmentToActivityStack.
                ActivityUtils.addFragmentToActivityStack(getFragmentManager(), MeasureFragment.newInstance(), R.id.fragment_body, "measure");
                break;
            case R.id.change_city :
                mCityDialog.show();
                break;
            case R.id.favorite :
                // The favorite screen gets this fragment's target and request code, so it reports
                // back to the same fragment as the city picker.
                ActivityUtils.addFragmentToActivityStack(getFragmentManager(), FavoriteFragment.getInstance(getTargetFragment(), getTargetRequestCode()), R.id.fragment_body, "favorite");
                break;
            case R.id.about :
                ActivityUtils.addFragmentToActivityStack(getFragmentManager(), AboutFragment.newInstance(), R.id.fragment_body, "about");
                break;
            case R.id.locate :
                // Opens the system location settings screen, not an in-app page.
                Intent locationIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(locationIntent);
                break;
            case R.id.version :
                mMainActivity.checkVersion();
                break;
        }
    }

    @Override
    protected int provideLayoutId() {
        return R.layout.fragment_assist;
    }

    @Override
    protected AssistViewModel createViewModel() {
        // Like AboutFragment, the view model is scoped to this fragment and built over the shared
        // GeneralRepository instance.
        return ViewModelProviders.of(this, ViewModelFactory.factory(GeneralRepository.getInstance())).get(AssistViewModel.class);
    }

    @Override
    protected void dataObserve() {
    }

}
