/*
 * Renders one highway guidance entry (name, a distance number, the rest of the distance text and a
 * row of facility icons) from a HighwayGuideInfo. Each public setter stores the info, fills the
 * three texts through updateTexts or updateTextsRaw, then styles the entry through applyGuideType
 * or applyGuideTypeForLevel. Both styling paths share the cached guideType, so a restyle only
 * happens when the info's type changes. For the SA type, updateFacilityIcons turns the services
 * bitmask into at most three visible icons, and updateSlotIcon picks the gas-station image from
 * the gas-brand bitmask.
 */
package com.fenmerex.navi.viewer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellaza.android.manager.bean.HighwayGuideInfo;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.util.LayoutUtils;

public class HighWayItemWidget extends RelativeLayout {

    private Context context;

    private LinearLayout guideServiceLayout;
    private ImageView guideServiceImage;
    private TextView distanceText;
    private TextView descriptionText;
    private TextView nameText;
    private LinearLayout highWayTypeLayout;
    private ImageView restaurantImage;
    private ImageView shopImage;
    private ImageView hotelImage;
    private ImageView toiletImage;
    private ImageView gasStationImage;
    private ImageView chargingStationImage;
    private ImageView autoRepairImage;
    private ImageView atmImage;
    public static int saeIconCount = 6;
    /**
     * Entry i is used when bit i of info.getGasBrands() is set; the suffixes 1 to 32 are the bit values 1<<0
     * to 1<<5.
     */
    private int[] saeIconResIds = {R.drawable.fdnavi_sae_16_1, R.drawable.fdnavi_sae_16_2, R.drawable.fdnavi_sae_16_4,
            R.drawable.fdnavi_sae_16_8, R.drawable.fdnavi_sae_16_16, R.drawable.fdnavi_sae_16_32};
    /**
     * Index i follows bit i of info.getServices(). For example, getServices() = 5 (bits 0 and 2) shows only the
     * restaurant and hotel icons.
     */
    private ImageView[] facilityIcons = new ImageView[8];
    /**
     * The same eight views in display-priority order. The three-icon limit counts in this order,
     * and slot 0 (gas station) gets its image from info.getGasBrands().
     */
    private ImageView[] slotIcons = new ImageView[8];

    /**
     * Last info passed to a setter; while it is null, both text updaters return without touching
     * the views.
     */
    private HighwayGuideInfo guideInfo = null;
    /**
     * Type last styled, shared by both styling paths. Starting at invalid makes the first info of
     * any other type restyle; an info whose type equals this value leaves the views as they are.
     */
    private HighwayGuideInfo.HighWayGuideType guideType = HighwayGuideInfo.HighWayGuideType.invalid;

    /**
     * Every constructor funnels into initViews, so the layout is inflated and the icon arrays are
     * filled whichever way the view is created.
     */
    public HighWayItemWidget(Context context) {
        super(context);
        initViews(context);
    }

    public HighWayItemWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HighWayItemWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        // Attaching the layout to this view (third argument true) makes the inflated children its
        // descendants, which the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.fdnavi_fdmap_widget_guide_hight_way_item, this, true);
        guideServiceLayout = ((LinearLayout) findViewById(R.id.guide_service));
        guideServiceImage = ((ImageView) findViewById(R.id.image_guide_service));
        distanceText = ((TextView) findViewById(R.id.txt_guide_service_distance));
        descriptionText = ((TextView) findViewById(R.id.txt_guide_service_description));
        nameText = ((TextView) findViewById(R.id.txt_guide_service_name));
        highWayTypeLayout = ((LinearLayout) findViewById(R.id.rel_high_way_type));

        restaurantImage = ((ImageView) findViewById(R.id.image_restaurant));
        shopImage = ((ImageView) findViewById(R.id.image_shop));
        hotelImage = ((ImageView) findViewById(R.id.image_hotel));
        toiletImage = ((ImageView) findViewById(R.id.image_toilet));
        gasStationImage = ((ImageView) findViewById(R.id.image_gasstation));
        chargingStationImage = ((ImageView) findViewById(R.id.image_chargingstation));
        autoRepairImage = ((ImageView) findViewById(R.id.image_autorepair));
        atmImage = ((ImageView) findViewById(R.id.image_atm));

        facilityIcons[0] = this.restaurantImage;
        facilityIcons[1] = this.shopImage;
        facilityIcons[2] = this.hotelImage;
        facilityIcons[3] = this.toiletImage;
        facilityIcons[4] = this.gasStationImage;
        facilityIcons[5] = this.chargingStationImage;
        facilityIcons[6] = this.autoRepairImage;
        facilityIcons[7] = this.atmImage;

        slotIcons[0] = this.gasStationImage;
        slotIcons[1] = this.restaurantImage;
        slotIcons[2] = this.toiletImage;
        slotIcons[3] = this.shopImage;
        slotIcons[4] = this.autoRepairImage;
        slotIcons[5] = this.atmImage;
        slotIcons[6] = this.hotelImage;
        slotIcons[7] = this.chargingStationImage;

    }

    /**
     * info must not be null: updateTexts tolerates null, but applyGuideType reads info.getType()
     * unchecked.
     */
    public void setGuideInfo(HighwayGuideInfo info) {
        guideInfo = info;
        updateTexts();
        applyGuideType(guideInfo);
    }

    /**
     * Same flow as setGuideInfo but styled per level; since applyGuideTypeForLevel returns early
     * when the type is unchanged, calling again with only a different level does not restyle.
     */
    public void setGuideInfoForLevel(HighwayGuideInfo info, int level) {
        this.guideInfo = info;
        updateTexts();
        applyGuideTypeForLevel(guideInfo, level);
    }

    /**
     * Same as setGuideInfo except the name is shown exactly as given, without the word stripping
     * done in updateTexts.
     */
    public void setGuideInfoPlain(HighwayGuideInfo info) {
        guideInfo = info;
        updateTextsRaw();
        applyGuideType(guideInfo);
    }


    private void updateTexts() {
        if (guideInfo == null) {
            return;
        }
        String temp = guideInfo.getName();
        if (!nameText.getText().equals(temp)) {
            // A name that is exactly one of the two literal words is kept, so the label is never
            // emptied; otherwise both words are cut from anywhere in the name, so a name ending in
            // one of them is shown without it.
            if (temp.equals("服务区") || temp.equals("收费站")) {
                nameText.setText(temp);
            } else {
                temp = temp.replace("服务区", "");
                temp = temp.replace("收费站", "");
                nameText.setText(temp);
            }
        }
        // The distance string is split in two: its digits and dots go to distanceText and the
        // remainder to descriptionText. For "2.5km" that gives "2.5" and "km".
        temp = guideInfo.getDistance();
        temp = extractNumber(temp);
        distanceText.setText(temp);

        temp = guideInfo.getDistance();
        temp = removeNumber(temp);
        descriptionText.setText(temp);
    }

    private void updateTextsRaw() {
        if (guideInfo == null) {
            return;
        }
        String temp = guideInfo.getName();
        nameText.setText(temp);
        temp = guideInfo.getDistance();
        temp = extractNumber(temp);
        distanceText.setText(temp);

        temp = guideInfo.getDistance();
        temp = removeNumber(temp);
        descriptionText.setText(temp);
    }


    /**
     * Only SA, TG and IC/JC change the views; any other type is recorded in guideType but leaves
     * the previous styling. Because of the early return, a new info of the same type with a
     * different services mask does not refresh the icon row.
     */
    private void applyGuideType(HighwayGuideInfo info) {
        if (guideType == info.getType()) {
            return;
        }
        guideType = info.getType();
        Log.e("min", "type:" + guideType);
        if (guideType == HighwayGuideInfo.HighWayGuideType.SA) {
            guideServiceLayout.setBackgroundResource(R.drawable.fdnavi_bg_map_high_speed_road1);
            guideServiceImage.setImageResource(R.drawable.fdnavi_ic_map_high_speed_road2);
            // The row is made visible first, but updateFacilityIcons hides it again when the
            // services mask is 0.
            highWayTypeLayout.setVisibility(View.VISIBLE);
            updateFacilityIcons(info);
        } else if (guideType == HighwayGuideInfo.HighWayGuideType.TG) {
            guideServiceLayout.setBackgroundResource(R.drawable.fdnavi_bg_map_high_speed_road2);
            guideServiceImage.setImageResource(R.drawable.fdnavi_ic_map_high_speed_road1);
            highWayTypeLayout.setVisibility(View.GONE);
        } else if (guideType == HighwayGuideInfo.HighWayGuideType.IC || guideType == HighwayGuideInfo.HighWayGuideType.JC) {
            guideServiceLayout.setBackgroundResource(R.drawable.bg_map_high_speed_road5);
            guideServiceImage.setImageResource(R.drawable.ic_map_high_speed_exit);
            highWayTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * For SA, level picks the text size, the background shade and what is shown: level 0 shows the
     * icon row, level 1 shows either the name (services 0) or the icons, and level 2 hides both. A
     * level outside 0 to 2 only sets the type's image, plus the background and hidden row for TG
     * and PA.
     */
    private void applyGuideTypeForLevel(HighwayGuideInfo info, int level) {
        if (guideType == info.getType()) {
            return;
        }
        guideType = info.getType();
        if (guideType == HighwayGuideInfo.HighWayGuideType.SA) {
            if (level == 0) {
                distanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.fdnavi_sp_22));
                guideServiceLayout.setBackgroundResource(R.drawable.fdnavi_bg_highway_green_dark);
                updateFacilityIcons(info);
            } else if (level == 1) {
                distanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.fdnavi_sp_17));
                guideServiceLayout.setBackgroundResource(R.drawable.fdnavi_bg_highway_green_medium);
                if (info.getServices() == 0) {
                    highWayTypeLayout.setVisibility(View.GONE);
                    nameText.setVisibility(View.VISIBLE);
                } else {
                    nameText.setVisibility(View.GONE);
                    updateFacilityIcons(info);
                }

            } else if (level == 2) {
                distanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.fdnavi_sp_16));
                guideServiceLayout.setBackgroundResource(R.drawable.fdnavi_bg_highway_green_shallow);
                nameText.setVisibility(View.GONE);
                highWayTypeLayout.setVisibility(View.GONE);
            }
            guideServiceImage.setImageResource(R.drawable.fdnavi_ic_service);
        } else if (guideType == HighwayGuideInfo.HighWayGuideType.TG) {
            // TG and PA vary only the distance text size with level, and level 2 also hides the
            // name; background, image and hidden icon row are the same at every level.
            if (level == 0) {
                distanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.fdnavi_sp_17));
            } else if (level == 1) {
                distanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.fdnavi_sp_17));
            } else if (level == 2) {
                distanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.fdnavi_sp_16));
                nameText.setVisibility(View.GONE);
            }
            guideServiceLayout.setBackgroundResource(R.drawable.fdnavi_bg_highway_bule);
            guideServiceImage.setImageResource(R.drawable.fdnavi_ic_p);
            highWayTypeLayout.setVisibility(View.GONE);
        } else if (guideType == HighwayGuideInfo.HighWayGuideType.PA) {
            if (level == 0) {
                distanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.fdnavi_sp_17));
            } else if (level == 1) {
                distanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.fdnavi_sp_17));
            } else if (level == 2) {
                distanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.fdnavi_sp_16));
                nameText.setVisibility(View.GONE);
            }
            guideServiceLayout.setBackgroundResource(R.drawable.fdnavi_bg_highway_green_medium);
            guideServiceImage.setImageResource(R.drawable.fdnavi_ic_pa);
            highWayTypeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Bit i of the services mask first decides facilityIcons[i], then a pass in slot order hides
     * each visible icon after the third. Example: services 153 (bits 0, 3, 4, 7) makes the
     * restaurant, toilet, gas station and ATM icons visible; in slot order the gas station,
     * restaurant and toilet count 1 to 3, and the ATM, counted 4, is hidden.
     */
    private void updateFacilityIcons(HighwayGuideInfo info) {
        int temp = info.getServices();
        if (temp != 0) {
            highWayTypeLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < facilityIcons.length; i++) {
                if ((temp >> i) % 2 == 1) {
                    facilityIcons[i].setVisibility(View.VISIBLE);
                } else {
                    facilityIcons[i].setVisibility(View.GONE);
                }
            }

            int showNum = 0;
            for (int i = 0; i < slotIcons.length; i++) {
                if (slotIcons[i].getVisibility() == View.VISIBLE) {
                    showNum++;
                }
                // showNum never decreases, so once a fourth visible icon is counted, every later
                // slot is hidden as well.
                if (showNum > 3) {
                    (slotIcons[i]).setVisibility(View.GONE);
                }
                // Slot 0's image is refreshed from the gas-brand mask whether or not the
                // gas-station icon ended up visible.
                if (i == 0) {
                    updateSlotIcon(info, 0);
                }

            }
        } else {
            highWayTypeLayout.setVisibility(View.GONE);
        }
    }

    // Picks the SAE icon matching the lowest set bit of info.getGasBrands() for the given slot
    private void updateSlotIcon(HighwayGuideInfo info, int slot) {
        // A zero mask leaves the slot's current image. Each clear low bit sets the
        // fdnavi_sae_16_32 image before the loop moves on, so the image ends on the first set
        // bit's icon, or stays on fdnavi_sae_16_32 if none of bits 0 to 5 are set. Example: mask 4
        // has bits 0 and 1 clear and bit 2 set, so saeIconResIds[2] is shown; mask 64 leaves
        // fdnavi_sae_16_32.
        int temp = info.getGasBrands();
        if (temp == 0) {
            return;
        } else {
            for (int i = 0; i < saeIconResIds.length; i++) {
                if ((temp >> i) % 2 == 1) {
                    slotIcons[slot].setImageResource(saeIconResIds[i]);
                    return;
                } else {
                    ((ImageView) slotIcons[slot]).setImageResource(R.drawable.fdnavi_sae_16_32);
                }
            }
        }
    }

    /**
     * Removes the extracted characters only where they occur together in str. For "1h20m" the
     * extracted "120" is not found, so the whole string comes back unchanged.
     */
    private String removeNumber(String str) {
        String tempStr = extractNumber(str);
        return str.replace(tempStr, "");
    }

    /**
     * Keeps only '0'–'9' (48–57) and '.' (46), concatenated from anywhere in the string; a null str
     * gives "".
     */
    private String extractNumber(String str) {
        String temp = str == null ? null : str.trim();
        String result = "";
        if (temp != null && !"".equals(temp)) {
            for (int i = 0; i < temp.length(); i++) {
                if (temp.charAt(i) >= 48 && temp.charAt(i) <= 57
                        || temp.charAt(i) == 46) {
                    result += temp.charAt(i);
                }
            }
        }
        return result;
    }

}
