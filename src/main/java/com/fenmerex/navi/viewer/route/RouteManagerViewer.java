/*
 * Keeps five route places in a list that parallels the slot views, fills them from the page's
 * place list on the first showing, and redraws every slot's text from that list after each change.
 * A slot tap opens a dialog built by choose, and the pick is written back into the list and
 * redrawn. The plan button copies the list into a new route-method page. The end place must be set
 * before planning, while the start and vias may stay empty.
 */
package com.fenmerex.navi.viewer.route;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.controller.LocationHelper;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.db.FavoriteProviderConfigs;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.ToastUtil;
import com.fenmerex.navi.page.route.RouteMethodPage;
import com.fenmerex.navi.viewer.base.NaviBaseViewer;

import java.util.ArrayList;
import java.util.List;

/**
 * The five places of a route: a tap on one chooses it from my position and the favourites; "plan"
 * opens the route choice, which plans the places (RouteUtils.planRouteFromList).
 */
public class RouteManagerViewer extends NaviBaseViewer implements View.OnClickListener {
    /**
     * Slot view ids in route order: index 0 is the start, 1 to 3 the vias and 4 the end. LABELS
     * must keep the same order and length.
     */
    private static final int[] SLOTS = {R.id.fdnavi_route_slot_start, R.id.fdnavi_route_slot_via1,
            R.id.fdnavi_route_slot_via2, R.id.fdnavi_route_slot_via3, R.id.fdnavi_route_slot_end};
    private static final int[] LABELS = {R.string.fdnavi_route_start, R.string.fdnavi_route_via1,
            R.string.fdnavi_route_via2, R.string.fdnavi_route_via3, R.string.fdnavi_route_end};
    /**
     * One entry per slot, null while the slot is unchosen. It is filled once in appear, so it
     * holds five entries after the first showing.
     */
    private final ArrayList<Poi> slots = new ArrayList<Poi>();

    @Override
    protected void setMyViewerParam() {
        myViewerParam.value = R.layout.fdnavi_route_manager;
    }

    @Override
    public void appear() {
        if (isInitView()) {
            ArrayList<Poi> given = getPage().getPageData().getPoiList();
            for (int i = 0; i < SLOTS.length; i++) {
                // Takes the page's places by position and pads with null. Given two places, the
                // slots become [p0, p1, null, null, null]; places past the fifth are dropped.
                slots.add(given != null && i < given.size() ? given.get(i) : null);
                getContentView().findViewById(SLOTS[i]).setOnClickListener(this);
            }
            getContentView().findViewById(R.id.fdnavi_route_manager_back).setOnClickListener(this);
            getContentView().findViewById(R.id.fdnavi_route_manager_plan).setOnClickListener(this);
        }
        // Runs on every showing, so the slot texts follow the list.
        refresh();
    }

    private void refresh() {
        for (int i = 0; i < SLOTS.length; i++) {
            Poi p = slots.get(i);
            ((TextView) getContentView().findViewById(SLOTS[i])).setText(getContext().getString(LABELS[i])
                    + "  " + (p == null ? getContext().getString(R.string.fdnavi_route_choose) : p.getFitName()));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fdnavi_route_manager_back) {
            PageManager.back();
        } else if (v.getId() == R.id.fdnavi_route_manager_plan) {
            // Index 4 is the end slot. Without it nothing is planned and the page stays.
            if (slots.get(4) == null) {
                ToastUtil.show(R.string.fdnavi_route_need_end);
                return;
            }
            RouteMethodPage page = new RouteMethodPage();
            // A copy is handed over, so later slot edits here do not change the list the next page
            // holds.
            page.getPageData().setPoiList(new ArrayList<Poi>(slots));
            PageManager.go(page);
        } else {
            for (int i = 0; i < SLOTS.length; i++) {
                if (v.getId() == SLOTS[i]) {
                    choose(i);
                }
            }
        }
    }

    /** Offers my position, the favourites and clearing the place. */
    private void choose(final int slot) {
        // Dialog items in order: my position, then the favourites, then a null entry that clears
        // the slot.
        final List<Poi> places = new ArrayList<Poi>();
        places.add(LocationHelper.getInstance().getLocationPoi());
        places.addAll(FavoriteProviderUtil.queryDatasByCategory(getContext(), FavoriteProviderConfigs.CATEGORY_FAVORITE));
        places.add(null);
        // names runs parallel to places, so the dialog's item index picks the place directly. A
        // null entry is shown with the clear label.
        String[] names = new String[places.size()];
        for (int i = 0; i < places.size(); i++) {
            names[i] = places.get(i) == null ? getContext().getString(R.string.fdnavi_route_clear) : places.get(i).getFitName();
        }
        new AlertDialog.Builder(GlobalUtil.getMainActivity()).setTitle(LABELS[slot])
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores the picked place, or null for the clear item, and redraws.
                        slots.set(slot, places.get(which));
                        refresh();
                    }
                }).show();
    }
}
