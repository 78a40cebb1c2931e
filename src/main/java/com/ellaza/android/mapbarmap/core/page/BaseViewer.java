package com.ellaza.android.mapbarmap.core.page;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.android.layout.MainViews;

/**
 * Shows a page: inflates the layout its ViewerParam names (the landscape one in landscape when it
 * has two) into the page container.
 */
public abstract class BaseViewer {
    public static class ViewerParam {
        /** Layout id. */
        public int value;
        public int landContentViewId;
        /** 2 when there is a landscape layout. */
        public int layoutCount = 1;
    }

    protected ViewerParam myViewerParam = new ViewerParam();
    BasePage page;
    private View contentView;
    private boolean initView;

    protected abstract void setMyViewerParam();

    public BasePage getPage() {
        return page;
    }

    public Context getContext() {
        return MainViews.containerView.getContext();
    }

    public View getContentView() {
        return contentView;
    }

    /** True on the first appearance, when the content view is new. */
    public boolean isInitView() {
        return initView;
    }

    /** Puts the content view in place, inflating it the first time, then calls appear(). */
    void show() {
        initView = contentView == null;
        if (initView) {
            setMyViewerParam();
            boolean land = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            int layout = land && myViewerParam.layoutCount == 2 ? myViewerParam.landContentViewId : myViewerParam.value;
            contentView = LayoutInflater.from(getContext()).inflate(layout, MainViews.containerView, false);
        }
        if (contentView.getParent() == null) {
            MainViews.containerView.addView(contentView);
        }
        contentView.setVisibility(View.VISIBLE);
        appear();
    }

    /** The page is shown; its content view is in place (new when isInitView()). */
    public void appear() {
    }

    /** Back key; true when the viewer used it. */
    public boolean onBackPressed() {
        return false;
    }

    /** Another page covers this one, or it closes. */
    public void onStop() {
        if (contentView != null) {
            contentView.setVisibility(View.GONE);
        }
    }

    void dismiss() {
        if (contentView != null && contentView.getParent() != null) {
            MainViews.containerView.removeView(contentView);
        }
    }
}
