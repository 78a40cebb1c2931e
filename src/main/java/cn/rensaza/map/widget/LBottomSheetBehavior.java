/*
 * Adds a fixed internal callback to the material BottomSheetBehavior that turns sheet movement
 * into AttachEvent calls, gated by setAttachable and a non-null event. Both constructors register
 * that callback, so it stays active whatever callback the caller sets. setBottomSheetCallback is
 * overridden to swap only the caller's own callback beside it.
 */
package cn.rensaza.map.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The bottom-sheet behaviour with attach events: while attachable, sliding reports how far the
 * sheet is from the top (Action1), reaching the top attaches it (Action2) and collapsing or
 * hiding detaches it (Action3). States are BottomSheetBehavior's (1 dragging, 3 expanded,
 * 4 collapsed, 5 hidden).
 */
public class LBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public interface AttachEvent {
        void Action1(float slideOffset);

        void Action2();

        void Action3();
    }

    public abstract static class BottomSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    }

    private boolean mAttachable;
    private AttachEvent mAttachEvent;
    private BottomSheetBehavior.BottomSheetCallback mCallback;

    private final BottomSheetBehavior.BottomSheetCallback mAttachCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            // Nothing is reported until setAttachable(true) and setAttachEvent have both been
            // called.
            if (!mAttachable || mAttachEvent == null) {
                return;
            }
            // Other states, such as dragging or settling, report nothing.
            if (newState == STATE_EXPANDED) {
                mAttachEvent.Action2();
            } else if (newState == STATE_COLLAPSED || newState == STATE_HIDDEN) {
                mAttachEvent.Action3();
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            // Only offsets above 0, between collapsed and expanded, are reported. They are
            // inverted so that 0 means at the top: an offset of 0.75 is reported as 0.25.
            if (mAttachable && mAttachEvent != null && slideOffset > 0) {
                mAttachEvent.Action1(1 - slideOffset);
            }
        }
    };

    public LBottomSheetBehavior() {
        addBottomSheetCallback(mAttachCallback);
    }

    public LBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        addBottomSheetCallback(mAttachCallback);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> LBottomSheetBehavior<V> from(@NonNull V view) {
        // The view's behaviour must be this class; for a plain BottomSheetBehavior the cast throws
        // ClassCastException.
        return (LBottomSheetBehavior<V>) BottomSheetBehavior.from(view);
    }

    public void setAttachable(boolean attachable) {
        mAttachable = attachable;
    }

    public void setAttachEvent(AttachEvent attachEvent) {
        mAttachEvent = attachEvent;
    }

    @Override
    public void setBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback callback) {
        // Removing the previous caller callback keeps at most one registered through this method;
        // passing null only removes it.
        if (mCallback != null) {
            removeBottomSheetCallback(mCallback);
        }
        mCallback = callback;
        if (callback != null) {
            addBottomSheetCallback(callback);
        }
    }
}
