/*
 * Binds the seven AboutFragment view fields to views found by id in the given layout and clears
 * them again on unbind. Each lookup uses findRequiredViewAsType, so a missing id or a view of the
 * wrong type fails at bind time rather than later. unbind can run only once; a second call throws.
 */
package cn.rensaza.map.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rensaza.map.R;

public class AboutFragment_ViewBinding implements Unbinder {
  private AboutFragment target;

  public AboutFragment_ViewBinding(AboutFragment target, View source) {
    this.target = target;

    target.mExitView = Utils.findRequiredViewAsType(source, R.id.exit, "field 'mExitView'", ImageView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
    target.mVersionView = Utils.findRequiredViewAsType(source, R.id.version, "field 'mVersionView'", TextView.class);
    target.mDateView = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDateView'", TextView.class);
    target.mTdtWebsiteView = Utils.findRequiredViewAsType(source, R.id.tdt_website, "field 'mTdtWebsiteView'", TextView.class);
    target.mZrzytWebsiteView = Utils.findRequiredViewAsType(source, R.id.zrzyt_website, "field 'mZrzytWebsiteView'", TextView.class);
    target.mVxWebsiteView = Utils.findRequiredViewAsType(source, R.id.vx_website, "field 'mVxWebsiteView'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutFragment target = this.target;
    // A null target means unbind already ran; the target is cleared before the fields, so a
    // repeated call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExitView = null;
    target.mTitleBar = null;
    target.mVersionView = null;
    target.mDateView = null;
    target.mTdtWebsiteView = null;
    target.mZrzytWebsiteView = null;
    target.mVxWebsiteView = null;
  }
}
