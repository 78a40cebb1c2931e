/*
 * RecyclerView holder that adds nothing beyond the item view it wraps.
 */
package cn.rensaza.map.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {

  public ViewHolder( View itemView) {
    super(itemView);
  }

}
