package com.ellaza.android.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;

/**
 * The main views, built once on the application context so that they outlive each MainActivity:
 * the root with its layers (map, pages, tab bars, popups and panels, overlay, status text) and the
 * splash.
 */
public class MainViews {
    public static View splashView;
    public static ViewGroup rootLayout;
    public static ViewGroup mapLayer;
    public static ViewGroup containerView;
    public static ViewGroup interlayerContainer;
    public static View overlayView;
    public static TextView statusText;
    public static TabArea primaryTabArea;
    public static TabArea secondaryTabArea;

    public static boolean isBuilt() {
        return rootLayout != null;
    }

    public static void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootLayout = (ViewGroup) inflater.inflate(R.layout.fdnavi_main_root, null);
        splashView = inflater.inflate(R.layout.fdnavi_splash, rootLayout, false);
        mapLayer = (ViewGroup) rootLayout.findViewById(R.id.fdnavi_map_layer);
        containerView = (ViewGroup) rootLayout.findViewById(R.id.fdnavi_page_container);
        interlayerContainer = (ViewGroup) rootLayout.findViewById(R.id.fdnavi_interlayer);
        overlayView = rootLayout.findViewById(R.id.fdnavi_overlay);
        statusText = (TextView) rootLayout.findViewById(R.id.fdnavi_status_text);
        primaryTabArea = (TabArea) rootLayout.findViewById(R.id.fdnavi_primary_tab);
        secondaryTabArea = (TabArea) rootLayout.findViewById(R.id.fdnavi_secondary_tab);
    }
}
