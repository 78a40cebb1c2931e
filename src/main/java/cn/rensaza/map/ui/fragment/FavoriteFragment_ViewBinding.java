/*
 * Finds FavoriteFragment's title bar, exit button and favorites list by id and assigns them to its
 * @BindView fields; unbind sets them back to null and may be called only once.
 */
package cn.rensaza.map.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rensaza.map.R;

public class FavoriteFragment_ViewBinding implements Unbinder {
  private FavoriteFragment target;

  public FavoriteFragment_ViewBinding(FavoriteFragment target, View source) {
    this.target = target;

    // The title bar must be a FrameLayout and the exit view an ImageView, or the typed lookup
    // fails as soon as the binding is created.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", FrameLayout.class);
    target.mExitView = Utils.findRequiredViewAsType(source, R.id.exit, "field 'mExitView'", ImageView.class);
    target.mFavoriteRecycler = Utils.findRequiredViewAsType(source, R.id.favorite_recycler, "field 'mFavoriteRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FavoriteFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mExitView = null;
    target.mFavoriteRecycler = null;
  }
}
