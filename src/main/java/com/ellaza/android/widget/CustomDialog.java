package com.ellaza.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;

/**
 * The app's dialog: a title, a text and confirm/cancel buttons; a button closes it.
 */
public class CustomDialog extends Dialog {
    private DialogInterface.OnClickListener confirmListener;
    private DialogInterface.OnClickListener cancelListener;

    public CustomDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fdnavi_custom_dialog);
        findViewById(R.id.fdnavi_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        view.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void setContentText(String text) {
        ((TextView) findViewById(R.id.fdnavi_dialog_content)).setText(text);
    }

    public void setConfirmListener(DialogInterface.OnClickListener l) {
        confirmListener = l;
    }

    public void setCancelListener(DialogInterface.OnClickListener l) {
        cancelListener = l;
    }
}
