/*
 * Builds the inspection form once and keeps it. onCreateView reads the mode and runs initView,
 * which binds the views and the submit button; point mode also runs initPoiMode to wire the
 * coordinate pickers. Each picker opens SelectPointFragment in the parent's fragment_body and gets
 * the point back through mOnConfirmClickListener. update reads the visible section, sends it on
 * the io scheduler and handles the reply on the ui scheduler. onDestroy cancels a reply that is
 * still pending.
 */
package cn.rensaza.map.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.rensaza.CityUtil;
import cn.rensaza.Latlon;
import cn.rensaza.TKMapView;
import cn.rensaza.map.Injection;
import cn.rensaza.map.R;
import cn.rensaza.map.data.remote.XunJianUpdateResult;
import cn.rensaza.map.network.NetWork;
import rx.Subscriber;
import rx.Subscription;

import java.util.Locale;

/**
 * Inspection form with a point section for mode 0 and a line section for mode 1, chosen by
 * ARGUMENT_MODE. The submit button sends the shown section as a report (XunJianAPI.update), with
 * the map's centre and zoom level.
 */
public class XunJianDetailFragment extends Fragment {

    /**
     * Read in onCreateView with a default of 0, so if the key is absent the form opens in point
     * mode.
     */
    public static final String ARGUMENT_MODE = "argument_mode";

    /**
     * Keeps the inflated form across view recreation, so typed text and picked coordinates survive
     * the trip to the picker and back.
     */
    private View mRoot;

    // section poi
    private ScrollView mPoiSection;
    private EditText mPoiNameView;
    private Spinner mPoiIssueTypeSpinner;
    private Spinner mPoiIssueLevel;
    private TextView mPoiCoordsContentV;
    private TextView mPoiCoordsEventV;
    private LinearLayout mPoiNewCoordsBlock;
    private TextView mPoiNewCoordsCotentV;
    private TextView mPoiNewCoordsEventV;
    private EditText mPoiDesView;

    // section line
    private ScrollView mLineSection;

    private TextView mLineCoordsView;
    private Spinner mLineIssueLevel;
    private EditText mLineDesView;

    private Button mUpdateView;

    private int mXunJianMode;

    /**
     * Held so onDestroy can cancel it. Each submit overwrites it.
     */
    private Subscription mUpdateSubscription;

    /**
     * Receives the point picked in SelectPointFragment. mSelectNewCoords decides which field gets
     * it and is reset after each confirm. Text shows lon then lat with four decimals and a dot
     * as decimal separator, e.g. 120.1 and 30.25 give "120.1000, 30.2500".
     */
    private OnConfirmClickListener mOnConfirmClickListener = new OnConfirmClickListener() {
        @Override
        public void onConfirmClick(Latlon coords) {
            if (mSelectNewCoords) {
                mPoiNewCoordsCotentV.setText(String.format(Locale.US,"%.4f, %.4f", coords.lon, coords.lat));
            } else {
                mPoiCoordsContentV.setText(String.format(Locale.US,"%.4f, %.4f", coords.lon, coords.lat));
            }
            mSelectNewCoords = false;
        }
    };
    /**
     * True only from a click on the new-coordinates field until the next confirm.
     */
    private boolean mSelectNewCoords = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call inflates the form. Later calls return the same view.
        if (mRoot != null) {
            // androidx leaves a child fragment's view in its old container when the parent
            // (settings) is replaced, so it is taken out before it is added again.
            if (mRoot.getParent() != null) {
                ((ViewGroup) mRoot.getParent()).removeView(mRoot);
            }
            return mRoot;
        }
        mRoot = inflater.inflate(R.layout.fragment_xunjian_detail, container, false);
        mXunJianMode = getArguments().getInt(ARGUMENT_MODE, 0);
        initView(mRoot);
        return mRoot;
    }

    private void initView(View root) {
        mPoiSection = root.findViewById(R.id.section_poi);
        mLineSection = root.findViewById(R.id.section_line);
        mPoiNameView = root.findViewById(R.id.poi_name);
        mPoiCoordsEventV = root.findViewById(R.id.poi_coords);
        mPoiCoordsContentV = root.findViewById(R.id.coords);
        mPoiIssueTypeSpinner = root.findViewById(R.id.poi_issue_type);
        mPoiNewCoordsBlock = root.findViewById(R.id.block_new_coords);
        mPoiNewCoordsEventV = root.findViewById(R.id.poi_new_coords);
        mPoiNewCoordsCotentV = root.findViewById(R.id.new_coords);
        mPoiIssueLevel = root.findViewById(R.id.poi_issue_level);
        mPoiDesView = root.findViewById(R.id.poi_des);
        mLineCoordsView = root.findViewById(R.id.line_coords);
        mLineIssueLevel = root.findViewById(R.id.line_issue_level);
        mLineDesView = root.findViewById(R.id.line_des);
        mUpdateView = root.findViewById(R.id.xunjian_update);

        mUpdateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update();
            }
        });

        // Only mode 0 wires the pickers. A mode other than 0 or 1 leaves both sections as the layout
        // defines them.
        if (mXunJianMode == 0) {
            mPoiSection.setVisibility(View.VISIBLE);
            mLineSection.setVisibility(View.GONE);
            initPoiMode();
        } else if (mXunJianMode == 1) {
            mPoiSection.setVisibility(View.GONE);
            mLineSection.setVisibility(View.VISIBLE);
        }
    }

    private void initPoiMode() {

        // Opens the picker for the current coordinates. Clearing the flag here undoes a
        // new-coordinates click whose picker was left without a confirm.
        mPoiCoordsEventV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mSelectNewCoords = false;
                // The picker goes into the parent fragment's manager and back stack, so pressing
                // back returns to this cached form.
                getParentFragment().getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_body, SelectPointFragment.getInstance(1, mOnConfirmClickListener))
                        .addToBackStack(null)
                        .commit();
            }
        });

        mPoiNewCoordsEventV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Must be set before the picker opens. A click on the first coordinate field
                // sets it false, so that field gets the point.
                mSelectNewCoords = true;
                getParentFragment().getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_body, SelectPointFragment.getInstance(1, mOnConfirmClickListener))
                        .addToBackStack(null)
                        .commit();
            }
        });

        mPoiIssueTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Issue type 0 shows the new-coordinates block and any other type hides it. Hiding
                // it does not clear its text, and update still sends that text.
                mPoiNewCoordsBlock.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void update() {
        // poi picks the point or line views for each argument. Line mode sends empty strings for
        // the name, issue type and new coordinates.
        boolean poi = mXunJianMode == 0;
        TKMapView mapView = (TKMapView) getActivity().findViewById(R.id.map_view);
        Latlon center = mapView.getCenterPosition();
        // The zoom level is truncated, e.g. 14.7 gives "14". The city id comes from the map
        // centre, whose lon and lat are also the last two arguments.
        mUpdateSubscription = NetWork.getXunJianAPI().update(poi ? mPoiNameView.getText().toString() : "",
                poi ? String.valueOf(mPoiIssueTypeSpinner.getSelectedItem()) : "",
                (poi ? mPoiCoordsContentV : mLineCoordsView).getText().toString(),
                poi ? mPoiNewCoordsCotentV.getText().toString() : "", poi ? "point" : "line",
                String.valueOf((int) mapView.getZoomLevel()), String.valueOf(CityUtil.getCityIdByLatlon(center)),
                String.valueOf((poi ? mPoiIssueLevel : mLineIssueLevel).getSelectedItem()),
                (poi ? mPoiDesView : mLineDesView).getText().toString(), "", "",
                String.valueOf(center.lon), String.valueOf(center.lat))
                .subscribeOn(Injection.provideSchedulerProvider().io())
                .observeOn(Injection.provideSchedulerProvider().ui())
                .subscribe(new Subscriber<XunJianUpdateResult>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure, from the network or elsewhere, shows the same connection
                        // error.
                        Toast.makeText(getActivity(), R.string.network_connect_error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(XunJianUpdateResult result) {
                        // Only an exact "success" counts: it shows a fixed message and pops this
                        // form. Any other result text is shown as it is, and the form stays open.
                        boolean ok = "success".equals(result.result);
                        Toast.makeText(getActivity(), ok ? "上报成功" : result.result, Toast.LENGTH_SHORT).show();
                        if (ok) {
                            getFragmentManager().popBackStack();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Stops the callbacks, which use getActivity and getFragmentManager, from running after
        // the fragment is gone.
        if (mUpdateSubscription != null) {
            mUpdateSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Callback type handed to SelectPointFragment.getInstance when a picker opens.
     */
    public interface OnConfirmClickListener {
        void onConfirmClick(Latlon coords);
    }
}
