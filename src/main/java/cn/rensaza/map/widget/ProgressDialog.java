/*
 * Builds a spinner and a message side by side in a dialog that touches outside cannot dismiss.
 */
package cn.rensaza.map.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message; cancelling it (Back) calls the given listener.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context, String message, DialogInterface.OnCancelListener onCancel) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp in px, for example 32 at density 2.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(pad, 0, 0, 0);
        content.addView(text);
        setContentView(content);
        // Outside touches are ignored, so the listener runs only through cancel(), which Back also
        // triggers.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(onCancel);
    }
}
