/*
 * A dialog built from one layout with a title, a text and confirm and cancel buttons. A click on
 * either button first dismisses the dialog, then calls the listener set for that button, if any,
 * with BUTTON_POSITIVE or BUTTON_NEGATIVE. Listeners can be dialog listeners, or view listeners
 * wrapped so that they receive the button's view. The setters change the texts, colours and
 * visibility of views in that layout.
 */
package com.ellaza.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ellaza.android.manager.NaviSkinManager;
import com.ellaza.android.mapbarmap.R;

/**
 * The app's dialog: a title, a text and confirm/cancel buttons; a button closes it.
 */
public class CustomDialog extends Dialog {
    /**
     * Read when the button is clicked, so a listener set after construction still takes effect.
     * Null means the button only closes the dialog.
     */
    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnClickListener cancelListener;

    public CustomDialog(Context context) {
        super(context);
        // Android needs window features requested before setContentView. The layout carries its
        // own title view, so the window's title is turned off.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fdnavi_custom_dialog);
        findViewById(R.id.fdnavi_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so anything the listener opens comes after
                // this dialog has closed.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(CustomDialog.this, BUTTON_POSITIVE);
                }
            }
        });
        findViewById(R.id.fdnavi_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(CustomDialog.this, BUTTON_NEGATIVE);
                }
            }
        });
    }

    public void setTitle(String title) {
        TextView view = (TextView) findViewById(R.id.fdnavi_dialog_title);
        view.setText(title);
        // A null or empty title hides the title view, so no empty space is left for it.
        view.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setContentText(String text) {
        ((TextView) findViewById(R.id.fdnavi_dialog_content)).setText(text);
    }

    /** NaviSkinManager's skin: night colours for the night skin. */
    public void setSkin(int skin) {
        boolean night = skin == NaviSkinManager.SKIN_NIGHT;
        // The root view's background colours the whole dialog. Any skin other than SKIN_NIGHT gets
        // the day colours.
        findViewById(R.id.fdnavi_dialog_content).getRootView().setBackgroundColor(night ? 0xFF37474F : 0xFFFFFFFF);
        ((TextView) findViewById(R.id.fdnavi_dialog_title)).setTextColor(night ? 0xFFFFFFFF : 0xFF212121);
        ((TextView) findViewById(R.id.fdnavi_dialog_content)).setTextColor(night ? 0xFFECEFF1 : 0xFF424242);
    }

    public void setConfirmListener(DialogInterface.OnClickListener l) {
        confirmListener = l;
    }

    public void setCancelListener(DialogInterface.OnClickListener l) {
        cancelListener = l;
    }

    /** Where the dialog stands on the screen. */
    public enum DialogStateMode {
        CENTER_PORTRAIT
    }

    public void setStateMode(DialogStateMode mode) {
        // The window is centred whatever mode is passed; CENTER_PORTRAIT is the only value.
        getWindow().setGravity(Gravity.CENTER);
    }

    /** Same as {@link #setContentText}. */
    public void setMessage(String text) {
        setContentText(text);
    }

    public void setConfirmText(String text) {
        ((TextView) findViewById(R.id.fdnavi_dialog_confirm)).setText(text);
    }

    public void setCancelText(String text) {
        ((TextView) findViewById(R.id.fdnavi_dialog_cancel)).setText(text);
    }

    /** One button only: the confirm button with this text. */
    public void setSingleButtonText(String text) {
        // Only the confirm button stays visible. A cancel listener set earlier stays stored, but
        // its button can no longer be clicked.
        findViewById(R.id.fdnavi_dialog_cancel).setVisibility(View.GONE);
        setConfirmText(text);
    }

    public void setSingleButtonListener(View.OnClickListener l) {
        // Goes to the view-listener overload, so the listener is wrapped like any other confirm
        // listener.
        setConfirmListener(l);
    }

    /** The listener hears the button's view. */
    public void setConfirmListener(View.OnClickListener l) {
        // Wrapped as a dialog listener, so it still runs after the dismiss. It replaces any
        // confirm listener set before, since there is only one at a time.
        setConfirmListener(viewListener(l, R.id.fdnavi_dialog_confirm));
    }

    public void setCancelListener(View.OnClickListener l) {
        setCancelListener(viewListener(l, R.id.fdnavi_dialog_cancel));
    }

    private DialogInterface.OnClickListener viewListener(final View.OnClickListener l, final int buttonId) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The button's view is looked up when clicked and passed on as the clicked view;
                // the dialog and which arguments are not passed on.
                l.onClick(findViewById(buttonId));
            }
        };
    }
}
