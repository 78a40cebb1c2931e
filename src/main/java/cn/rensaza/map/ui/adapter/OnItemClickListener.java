/*
 * Callback that receives the item tapped in a list.
 */
package cn.rensaza.map.ui.adapter;

public interface OnItemClickListener<T> {
  void onItemClick( T bean);
}
