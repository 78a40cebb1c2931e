// Stand-in for the NotchFit library (com.wcl.notchfit, not served by any registry here): reports
// the window's display cut-out once the window is attached.
package com.wcl.notchfit;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.View;

import com.wcl.notchfit.args.NotchProperty;
import com.wcl.notchfit.args.NotchScreenType;
import com.wcl.notchfit.core.OnNotchCallBack;

public class NotchFit {
    public static void fit(Activity activity, NotchScreenType type, final OnNotchCallBack callBack) {
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                DisplayCutout cutout = decor.getRootWindowInsets() == null ? null
                        : decor.getRootWindowInsets().getDisplayCutout();
                callBack.onNotchReady(new NotchProperty(cutout != null, cutout == null ? 0 : cutout.getSafeInsetTop()));
            }
        });
    }
}
