/*
 * A dialog with no title and one padded line of routing text. When it is cancelled, it tells the
 * one listener set with setListener, if there is one.
 */
package com.fenmerex.navi.viewer.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;

/**
 * "Calculating the route" while a route is planned; cancelling it (back) tells the listener.
 */
public class RouteProgressDialog extends Dialog {
    private Listener listener;

    public interface Listener {
        void onCancel();
    }

    public RouteProgressDialog(Context context) {
        super(context);
        // The window feature has to be requested before setContentView. Android refuses it once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView text = new TextView(context);
        // Padding is given in raw pixels, not dp.
        text.setPadding(48, 48, 48, 48);
        text.setText(R.string.fdnavi_routing);
        setContentView(text);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // With no listener, a cancel only closes the dialog.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * A later call replaces the earlier listener, and null stops the forwarding.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
