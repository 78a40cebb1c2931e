/*
 * ButterKnife binding that fills four MainActivity view fields by id when it is constructed and
 * sets them back to null on unbind.
 */
package cn.rensaza.map.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.rensaza.map.R;
import cn.rensaza.map.mapbox.MapScaleView;

import com.mapbox.mapboxsdk.maps.MapView;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // When no source view is given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type. The
    // quoted field name is included in that error message.
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mMapView'", MapView.class);
    target.mMapToolsLayout = Utils.findRequiredViewAsType(source, R.id.map_tools, "field 'mMapToolsLayout'", LinearLayout.class);
    target.mLocateView = Utils.findRequiredViewAsType(source, R.id.locate, "field 'mLocateView'", ImageView.class);
    target.mMapScaleView = Utils.findRequiredViewAsType(source, R.id.map_scale_view, "field 'mMapScaleView'", MapScaleView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMapView = null;
    target.mMapToolsLayout = null;
    target.mLocateView = null;
    target.mMapScaleView = null;
  }
}
