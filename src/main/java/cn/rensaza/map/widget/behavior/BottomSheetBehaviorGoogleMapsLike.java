/*
 * Sets up a material BottomSheetBehavior with three resting heights and renumbers its states into
 * this class's constants. The constructor turns off fit-to-contents so the half-expanded stop is
 * used. onLayoutChild records the parent height that getAnchorPoint converts to pixels. The
 * addBottomSheetCallback overload wraps the nested callback type and translates each state before
 * forwarding it.
 */
package cn.rensaza.map.widget.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Bottom sheet that stops at a peek height, an anchor point (the material sheet's half-expanded
 * position) and fully expanded, like the place card of Google Maps. States are reported as
 * STATE_DRAGGING 1, STATE_SETTLING 2, STATE_ANCHOR_POINT 3, STATE_EXPANDED 4, STATE_COLLAPSED 5,
 * STATE_HIDDEN 6.
 */
public class BottomSheetBehaviorGoogleMapsLike<V extends View> extends BottomSheetBehavior<V> {

    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_ANCHOR_POINT = 3;
    public static final int STATE_EXPANDED = 4;
    public static final int STATE_COLLAPSED = 5;
    public static final int STATE_HIDDEN = 6;

    private int parentHeight;

    public BottomSheetBehaviorGoogleMapsLike(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With fitToContents on, the material sheet skips the half-expanded stop.
        setFitToContents(false);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehaviorGoogleMapsLike<V> from(V view) {
        // The view must have CoordinatorLayout.LayoutParams holding this behaviour class, or a
        // cast throws; a view with no behaviour gives null.
        return (BottomSheetBehaviorGoogleMapsLike<V>) ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior();
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        // Stored on every layout so the anchor follows the parent's size; before the first layout
        // it is 0, and so is the anchor point.
        parentHeight = parent.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    /** Height of the sheet above the bottom edge at the anchor point, in px. */
    public int getAnchorPoint() {
        // Example: a 1000 px parent with ratio 0.5 gives 500.
        return (int) (parentHeight * getHalfExpandedRatio());
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Material's EXPANDED 3, COLLAPSED 4, HIDDEN 5 and HALF_EXPANDED 6 become 4, 5, 6
                // and 3. DRAGGING 1 and SETTLING 2 pass through unchanged, since they already
                // match.
                callback.onStateChanged(bottomSheet, newState == BottomSheetBehavior.STATE_EXPANDED ? STATE_EXPANDED
                        : newState == BottomSheetBehavior.STATE_COLLAPSED ? STATE_COLLAPSED
                        : newState == BottomSheetBehavior.STATE_HIDDEN ? STATE_HIDDEN
                        : newState == BottomSheetBehavior.STATE_HALF_EXPANDED ? STATE_ANCHOR_POINT : newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                callback.onSlide(bottomSheet, slideOffset);
            }
        });
    }

    public abstract static class BottomSheetCallback {

        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);
    }
}
