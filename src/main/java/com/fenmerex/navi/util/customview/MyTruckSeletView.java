/*
 * A relative layout that lets the user choose which vehicles a restriction view covers: all
 * vehicles, local vehicles or non-local vehicles, worded for trucks or for passenger cars. A
 * collapsed button shows the current choice. Tapping that button, or the header of the
 * dropped-down group, toggles a list that holds a header and two items. Every state change goes
 * through refreshTexts, which sets the group's visibility and rewrites all four labels from
 * selectedType and the resolved car type. Item clicks map the tapped label back to a type,
 * collapse the list and notify the OnRefreshListener; getType exposes the choice.
 */
package com.fenmerex.navi.util.customview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.fenmerex.navi.util.env.AppEnvironment;

/**
 * 车型选择View
 */

public class MyTruckSeletView extends RelativeLayout {

    /**
     * These labels also act as values: the item click handler compares a tapped item's text
     * against these strings to find the chosen type, so editing one here changes what gets
     * matched.
     */
    static final String localTruckLabel = "本地货车";
    static final String outerTruckLabel = "外地货车";
    static final String allTrucksLabel = "全部货车";

    static final String localCarLabel = "本地客车";
    static final String outerCarLabel = "外地客车";
    static final String allCarsLabel = "全部客车";

    /**
     * Car type given through setCarType. resolveCarType reads it only while carTypeOverridden is
     * true, and reset() does not clear that flag.
     */
    private int carTypeSetting;
    private boolean carTypeOverridden;

    /**
     * Fixes the wording to this type for the life of the view, ignoring the environment's car type
     * from then on, and redraws at once. CAR_TYPE_TRUCK gives truck labels; any other value gives
     * car labels.
     */
    public void setCarType(int type) {
        carTypeSetting = type;
        carTypeOverridden = true;
        refreshTexts();
    }


    private ViewGroup truckButtonGroup;// 车型按钮
    private ViewGroup truckExpandGroup;// 车型展开后按钮
    private TextView localTypeText; // 本地
    private TextView topTypeText;//最上边车型显示
    private TextView outerTypeText;//外地车型显示
    private TextView aboveTypeText;//中间车型显示
    /**
     * Holds LOCAL, OUTER or ALL; it starts as ALL.
     */
    private int selectedType;
    /**
     * Whether truckExpandGroup should be shown; the flag only takes effect when refreshTexts runs.
     */
    private boolean expanded;

    public static interface OnRefreshListener {
        public void onRefresh();
    }

    public MyTruckSeletView(Context context) {
        super(context);
        initViews(context);
    }

    public MyTruckSeletView(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public MyTruckSeletView(Context context,
                            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    /**
     * Returns to ALL and collapses the list without calling the refresh listener, so a caller that
     * needs a reload must start it itself.
     */
    public void reset() {
        selectedType = ALL;
        expanded = false;
        refreshTexts();
    }

    /**
     * Shared by the local and outer items. Because refreshTexts swaps their texts, the item's
     * current label decides the result, not which view was tapped. With LOCAL selected, the local
     * slot reads the all-vehicles label, so tapping it selects ALL.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView text = (TextView) v
                    .findViewById(R.id.txt_truck_type);
            if (text == null) {
                return;
            }
            String label = text.getText().toString();
            // Both truck and car wordings are checked because the labels follow the resolved car
            // type. Any other text, including the all-vehicles labels, falls through to ALL.
            if (label.equals(localTruckLabel) || label.equals(localCarLabel)) {
                selectedType = LOCAL;
            } else if (label.equals(outerTruckLabel) ||
                    label.equals(outerCarLabel)) {
                selectedType = OUTER;
            } else {
                selectedType = ALL;
            }

            expanded = false;
            refreshTexts();

            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    };

    /**
     * Builds the widget. Child buttons are inflated through the main activity's inflater, so
     * GlobalUtil.getMainActivity() must return an activity when this view is constructed.
     */
    private void initViews(Context context) {

        LayoutInflater.from(context).inflate(R.layout.fdnavi_restrict_truck_group,
                this, true);
        truckButtonGroup = (ViewGroup) findViewById(R.id.btn_truck);
        truckExpandGroup = (ViewGroup) findViewById(R.id.btn_truck_above);
        View truckButton;
        View btnTruck;
        View btnLocal;
        View btnOuter;
        {
            // 车型按钮
            truckButton = GlobalUtil.getMainActivity().getLayoutInflater()
                    .inflate(R.layout.fdnavi_restrict_btn_truck, null);
            // Children are inflated with no parent, so these params set their size. The fixed
            // dimension-resource sizes replace WRAP_CONTENT.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.width = LayoutUtils.getPxByDimens(R.dimen.fdnavi_space_85);
            params.height = LayoutUtils.getPxByDimens(R.dimen.fdnavi_space_30);
            truckButtonGroup.addView(truckButton, params);
            topTypeText = (TextView) truckButton
                    .findViewById(R.id.txt_truck_type);
            topTypeText.setText(allTrucksLabel);
        }
        {
            // 车型展开按钮
            btnTruck = GlobalUtil.getMainActivity().getLayoutInflater()
                    .inflate(R.layout.fdnavi_restrict_btn_truck, null);
            btnTruck.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.fdnavi_shape_corner_up));
            // In truckExpandGroup, the header, local item, divider and outer item stack in the
            // order they are added.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.width = LayoutUtils.getPxByDimens(R.dimen.fdnavi_space_85);
            params.height = LayoutUtils.getPxByDimens(R.dimen.fdnavi_space_30);
            truckExpandGroup.addView(btnTruck, params);
            aboveTypeText = (TextView) btnTruck
                    .findViewById(R.id.txt_truck_type);
            aboveTypeText.setText(allTrucksLabel);
            // Only the header's arrow image is replaced here; the collapsed button keeps its
            // layout's own image.
            ImageView image = (ImageView) btnTruck.findViewById(R.id.img_arrow);
            image.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_search_truck_01));

        }
        {
            // 本地货车
            btnLocal = GlobalUtil.getMainActivity().getLayoutInflater()
                    .inflate(R.layout.fdnavi_restrict_btn_truck_bottom, null);
            btnLocal.setBackgroundDrawable(new ColorDrawable(0xFFEEEEEE));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.width = LayoutUtils.getPxByDimens(R.dimen.fdnavi_space_85);
            params.height = LayoutUtils.getPxByDimens(R.dimen.fdnavi_space_30);
            localTypeText = (TextView) btnLocal.findViewById(R.id.txt_truck_type);
            localTypeText.setText(localTruckLabel);
            truckExpandGroup.addView(btnLocal, params);
        }
        {
            //  分隔线
            ImageView btnLine = new ImageView(context);
            btnLine.setBackgroundDrawable(new ColorDrawable(0xFFD6D6D6));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.width = LayoutUtils.getPxByDimens(R.dimen.fdnavi_space_85);
            params.height = LayoutUtils.getPxByDimens(R.dimen.fdnavi_space_1);
            truckExpandGroup.addView(btnLine, params);
        }
        {
            // 外地货车
            btnOuter = GlobalUtil.getMainActivity().getLayoutInflater()
                    .inflate(R.layout.fdnavi_restrict_btn_truck_bottom, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.width = LayoutUtils.getPxByDimens(R.dimen.fdnavi_space_85);
            params.height = LayoutUtils.getPxByDimens(R.dimen.fdnavi_space_30);
            outerTypeText=(TextView) btnOuter.findViewById(R.id.txt_truck_type);
            outerTypeText.setText(outerTruckLabel);
            truckExpandGroup.addView(btnOuter, params);

        }

        // Starts collapsed with ALL selected. The refreshTexts call below then replaces the
        // placeholder truck texts with wording for the current car type.
        truckExpandGroup.setVisibility(View.GONE);
        selectedType = ALL;
        expanded = false;

        // The collapsed button and the list header only toggle the list; neither one changes
        // selectedType or notifies the listener.
        truckButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                expanded = !expanded;
                refreshTexts();
            }
        });
        btnTruck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = !expanded;
                refreshTexts();
            }
        });
        btnOuter.setOnClickListener(itemClickListener);
        btnLocal.setOnClickListener(itemClickListener);
        refreshTexts();
        carTypeSetting = AppEnvironment.getInstance().getCarType();

    }

    /**
     * Rewrites all four labels on every call. The top button and header show the selection, and
     * the two items show the other two options. For example, with OUTER and a truck type, the
     * local slot reads allTrucksLabel and the outer slot reads localTruckLabel.
     */
    private void refreshTexts() {
        if (expanded) {
            truckExpandGroup.setVisibility(View.VISIBLE);
        } else {
            truckExpandGroup.setVisibility(View.GONE);
        }

        if (selectedType == ALL) {
            if (resolveCarType() == CAR_TYPE_TRUCK) {
                topTypeText.setText(allTrucksLabel);
                aboveTypeText.setText(allTrucksLabel);
                localTypeText.setText(localTruckLabel);
                outerTypeText.setText(outerTruckLabel);
            } else {
                topTypeText.setText(allCarsLabel);
                aboveTypeText.setText(allCarsLabel);
                localTypeText.setText(localCarLabel);
                outerTypeText.setText(outerCarLabel);
            }
        } else if (selectedType == LOCAL) {
            if (resolveCarType() == CAR_TYPE_TRUCK) {
                topTypeText.setText(localTruckLabel);
                aboveTypeText.setText(localTruckLabel);
                localTypeText.setText(allTrucksLabel);
                outerTypeText.setText(outerTruckLabel);
            } else {
                topTypeText.setText(localCarLabel);
                aboveTypeText.setText(localCarLabel);
                localTypeText.setText(allCarsLabel);
                outerTypeText.setText(outerCarLabel);
            }
        } else {
            if (resolveCarType() == CAR_TYPE_TRUCK) {
                topTypeText.setText(outerTruckLabel);
                aboveTypeText.setText(outerTruckLabel);
                localTypeText.setText(allTrucksLabel);
                outerTypeText.setText(localTruckLabel);
            } else {
                topTypeText.setText(outerCarLabel);
                aboveTypeText.setText(outerCarLabel);
                localTypeText.setText(allCarsLabel);
                outerTypeText.setText(localCarLabel);
            }
        }
    }

    /**
     * Returns the value from setCarType once that has been called. Otherwise it asks
     * AppEnvironment again on each call, so a changed environment car type shows on the next
     * refresh.
     */
    private int resolveCarType() {
        if (carTypeOverridden) {
            return carTypeSetting;
        } else {
            return AppEnvironment.getInstance().getCarType();
        }
    }


    /**
     * Returns the current selection as LOCAL (0), OUTER (1) or ALL (2).
     */
    public int getType() {
        return selectedType;
    }

    static final int LOCAL = 0;
    static final int OUTER = 1;
    static final int ALL = 2;

    /**
     * Car type that selects truck wording in refreshTexts; every other value selects passenger-car
     * wording.
     */
    static final int CAR_TYPE_TRUCK = 2;


    /**
     * Only one listener is kept: a later setOnRefershListener call replaces it, and null turns
     * notification off.
     */
    private OnRefreshListener refreshListener;

    public void setOnRefershListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }
}
