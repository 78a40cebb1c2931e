/*
 * Drives page changes over the shared stack. go stops the shown viewer, then pushes and shows the
 * new page. back and clearBackStack pop pages, stopping their viewers and removing their views.
 */
package com.ellaza.android.mapbarmap.core.page;

/**
 * Opens and closes pages: the top page's viewer is the one shown.
 */
public class PageManager {
    public static void go(BasePage page) {
        BasePage current = BackStackManager.getInstance().getCurrent();
        if (current != null) {
            current.getViewer().onStop();
        }
        BackStackManager.getInstance().push(page);
        page.getViewer().show();
    }

    /** Closes the top page; false when it is the last one. */
    public static boolean back() {
        BackStackManager stack = BackStackManager.getInstance();
        // back never pops the bottom page, so one page stays on the stack.
        if (stack.getCurrent() == null || stack.getCurrent().getPrev() == null) {
            return false;
        }
        BasePage top = stack.pop();
        top.getViewer().onStop();
        top.getViewer().dismiss();
        // The page below already has its content view, so show only makes it visible again and
        // calls appear.
        stack.getCurrent().getViewer().show();
        return true;
    }

    public static BasePage getTarget() {
        return BackStackManager.getInstance().getCurrent();
    }

    public static void clearBackStack() {
        BackStackManager stack = BackStackManager.getInstance();
        while (stack.getCurrent() != null) {
            BasePage top = stack.pop();
            top.getViewer().onStop();
            top.getViewer().dismiss();
        }
    }
}
