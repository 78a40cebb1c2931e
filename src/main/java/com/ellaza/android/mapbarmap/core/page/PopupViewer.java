package com.ellaza.android.mapbarmap.core.page;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.android.layout.MainViews;

/**
 * A popup over the pages, in the popup layer: shows the layout its ViewerParam names (the
 * landscape one in landscape when it has two) until it is dismissed.
 */
public abstract class PopupViewer {
    protected BaseViewer.ViewerParam myViewerParam = new BaseViewer.ViewerParam();
    private View contentView;
    private int layout;
    private boolean viewChange;
    private boolean showing;

    protected abstract void setMyViewerParam();

    public Context getContext() {
        return MainViews.interlayerContainer.getContext();
    }

    public View getContentView() {
        return contentView;
    }

    /** True when appear made a new content view (the first time, or the orientation changed). */
    public boolean isViewChange() {
        return viewChange;
    }

    public boolean isShowing() {
        return showing;
    }

    /** Makes the content view for the current orientation and puts it in the popup layer. */
    public void appear() {
        setMyViewerParam();
        boolean land = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int wanted = land && myViewerParam.layoutCount == 2 ? myViewerParam.landContentViewId : myViewerParam.value;
        viewChange = contentView == null || wanted != layout;
        if (viewChange) {
            if (contentView != null) {
                MainViews.interlayerContainer.removeView(contentView);
            }
            layout = wanted;
            contentView = LayoutInflater.from(getContext()).inflate(layout, MainViews.interlayerContainer, false);
            MainViews.interlayerContainer.addView(contentView);
        }
    }

    public void show() {
        appear();
        if (!showing) {
            showing = true;
            contentView.setVisibility(View.VISIBLE);
            onShow();
        }
    }

    public void dismiss() {
        if (showing) {
            showing = false;
            MainViews.interlayerContainer.removeView(contentView);
            contentView = null;
            onDismiss();
        }
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }
}
