/*
 * Binds the exit, undo and clear image views of the measuring layout into a MeasureFragment's
 * fields, throwing IllegalStateException if any is missing. unbind() nulls them again and throws
 * if called a second time.
 */
package cn.rensaza.map.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rensaza.map.R;

public class MeasureFragment_ViewBinding implements Unbinder {
    private MeasureFragment target;

    public MeasureFragment_ViewBinding(MeasureFragment target, View source) {
        this.target = target;

        target.mExitView = Utils.findRequiredViewAsType(source, R.id.exit, "field 'mExitView'", ImageView.class);
        target.mUndoView = Utils.findRequiredViewAsType(source, R.id.undo, "field 'mUndoView'", ImageView.class);
        target.mClearView = Utils.findRequiredViewAsType(source, R.id.clear, "field 'mClearView'", ImageView.class);
    }

    @Override
    public void unbind() {
        MeasureFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a repeated unbind() hit the check above.
        this.target = null;

        target.mExitView = null;
        target.mUndoView = null;
        target.mClearView = null;
    }
}
