/*
 * Binds the seven clickable views of AssistFragment by id with findRequiredViewAsType, which fails
 * when a view is missing or has another type, and sets each of them back to null on unbind. The
 * target is cleared first, so unbind can succeed only once.
 */
package cn.rensaza.map.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rensaza.map.R;

public class AssistFragment_ViewBinding implements Unbinder {
  private AssistFragment target;

  public AssistFragment_ViewBinding(AssistFragment target, View source) {
    this.target = target;

    target.mExitView = Utils.findRequiredViewAsType(source, R.id.exit, "field 'mExitView'", ImageView.class);
    target.mMeasureView = Utils.findRequiredViewAsType(source, R.id.measure, "field 'mMeasureView'", TextView.class);
    target.mAboutView = Utils.findRequiredViewAsType(source, R.id.about, "field 'mAboutView'", TextView.class);
    target.mChangeCityView = Utils.findRequiredViewAsType(source, R.id.change_city, "field 'mChangeCityView'", TextView.class);
    target.mLocateView = Utils.findRequiredViewAsType(source, R.id.locate, "field 'mLocateView'", TextView.class);
    target.mFavoriteView = Utils.findRequiredViewAsType(source, R.id.favorite, "field 'mFavoriteView'", TextView.class);
    target.mVersionView = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersionView'", TextView.class);
  }

  @Override
  public void unbind() {
    AssistFragment target = this.target;
    // A second unbind finds target null and throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExitView = null;
    target.mMeasureView = null;
    target.mAboutView = null;
    target.mChangeCityView = null;
    target.mLocateView = null;
    target.mFavoriteView = null;
    target.mVersionView = null;
  }
}
