package cn.rensaza.map.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for an input view.
 */
public class InputMethodHelper {

    private static InputMethodHelper sInstance;
    private final InputMethodManager mManager;

    private InputMethodHelper(Context context) {
        mManager = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static synchronized InputMethodHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InputMethodHelper(context);
        }
        return sInstance;
    }

    public void showSoftInput(View view) {
        view.requestFocus();
        mManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftInput(View view) {
        mManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
