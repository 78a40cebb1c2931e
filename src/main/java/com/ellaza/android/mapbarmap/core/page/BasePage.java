package com.ellaza.android.mapbarmap.core.page;

/**
 * A page of the page stack inside MainActivity; its viewer shows it.
 */
public abstract class BasePage {
    private final PageData pageData = new PageData();
    private BaseViewer viewer;
    BasePage prev;

    /** Makes the viewer when the page is first shown. */
    protected abstract BaseViewer createViewer();

    public PageData getPageData() {
        return pageData;
    }

    public BaseViewer getViewer() {
        if (viewer == null) {
            viewer = createViewer();
            viewer.page = this;
        }
        return viewer;
    }

    /** The page below this one on the stack. */
    public BasePage getPrev() {
        return prev;
    }

    public BasePage getPage() {
        return this;
    }
}
