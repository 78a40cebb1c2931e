/*
 * Shows one text popup, centred over the map, for a restriction or a facility. Both public show
 * methods build the text and pass it to the private show. That method creates the TextView in
 * MainViews.interlayerContainer when none is there and reuses it otherwise. A tap hides the popup
 * through dismiss, which also tells the listener set by setOnDismissListener.
 */
package com.fenmerex.navi.util;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellaza.android.layout.MainViews;
import com.ellaza.android.logic.FDLogic;
import com.ellaza.android.logic.SRestrictionInfo;
import com.ellaza.navi.SWaterInRoute;

/**
 * A popup over the map with the description of a route's restriction or facility; a tap closes
 * it.
 */
public class RestrictionInfoPopup {
    private static final RestrictionInfoPopup INSTANCE = new RestrictionInfoPopup();
    private TextView popup;
    private OnDismissListener onDismissListener;

    public interface OnDismissListener {
        void onDismiss();
    }

    public static RestrictionInfoPopup getInstance() {
        return INSTANCE;
    }

    public void show(SRestrictionInfo info) {
        show(FDLogic.getInstance().getRouteRestrictionDescription(info.index, 0));
    }

    /** The facility's name and the road it is by. */
    public void show(SWaterInRoute facility, int index, int typeMask) {
        // The road name goes on a second line only when it is not empty; with an empty road name
        // the popup has a single line.
        show(facility.getName() + (facility.getRoadName().isEmpty() ? "" : "\n" + facility.getRoadName()));
    }

    private void show(String text) {
        // A popup that is no longer in the current container is replaced by a new one, which is
        // styled and given its tap handler again.
        if (popup == null || popup.getParent() != MainViews.interlayerContainer) {
            popup = new TextView(MainViews.interlayerContainer.getContext());
            popup.setBackgroundColor(0xFFFFFFFF);
            popup.setTextColor(0xFF212121);
            // The padding is in pixels, as View.setPadding takes it.
            popup.setPadding(24, 24, 24, 24);
            popup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            MainViews.interlayerContainer.addView(popup, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        popup.setText(text);
        popup.setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        // The listener hears only a dismiss that hides a visible popup, so repeated calls notify
        // it once.
        if (popup != null && popup.getVisibility() == View.VISIBLE) {
            popup.setVisibility(View.GONE);
            if (onDismissListener != null) {
                onDismissListener.onDismiss();
            }
        }
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }
}
