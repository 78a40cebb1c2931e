/*
 * Sends one favorite POI to the journey-history service under history type 200 and then updates
 * local state. localStatus 1 adds, 2 updates and 3 deletes; any other status does nothing. POIs
 * with hash 1 or 2 are special. Their sync state lives in SyncPreferences flags instead of the
 * favorites table, and until a flag is set the POI is re-sent as an add. Every success callback
 * runs its local step on the app executor. Failures and exceptions change nothing.
 */
package com.fenmerex.navi.util.favoritesuggestiontask;

import com.fenmerex.navi.request.history.JourneyHistoryRequest;
import com.fenmerex.navi.request.RequestCallback;
import com.fenmerex.navi.model.JourneyHistoryModel;
import com.fenmerex.navi.util.env.AppEnvironment;
import com.fenmerex.navi.util.config.SyncPreferences;
import com.ellaza.android.controller.FavoritesController;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTask extends Task {

    /**
     * POI to sync, supplied through setPoi; if it is null, run returns at once.
     */
    private Poi poi;

    @Override
    public void run() {
        super.run();
        if (poi == null) {
            return;
        }
        // Until the matching SyncPreferences flag is true, an entry with hash 1 or 2 becomes an
        // add, whatever its status was. For example, a hash-1 POI marked 3 for deletion is added
        // instead while isHomeSynced() is false. The status is changed on this poi object.
        if (poi.getHash() == 1 && !SyncPreferences.getInstance().isHomeSynced()) {
            poi.setLocalStatus(1);
        }
        if (poi.getHash() == 2 && !SyncPreferences.getInstance().isCompanySynced()) {
            poi.setLocalStatus(1);
        }
        if (poi.getLocalStatus() == 1) {
            try {
                // The payload carries the POI's type, hash and update time, with
                // FavoriteModel.poi2Favorite(poi) as its data.
                JourneyHistoryModel.DataBeanX dataBeanX = new JourneyHistoryModel.DataBeanX();
                dataBeanX.setHistoryType(200);
                dataBeanX.setHash(poi.getHash());
                dataBeanX.setDatetime(poi.getUpdateTime());
                FavoriteModel favoriteModel = FavoriteModel.poi2Favorite(poi);
                dataBeanX.setData(favoriteModel);
                new JourneyHistoryRequest().addHistory(dataBeanX, 0, new RequestCallback() {
                    @Override
                    public void onComplete(Object object) {
                        AppEnvironment.getInstance().getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                // For hash 1 or 2, success only sets the preference flag, so later
                                // runs follow the POI's own status; its stored localStatus is not
                                // reset. Every other favorite is reset to 0 and rewritten by hash.
                                if (poi.getHash() == 1) {
                                    SyncPreferences.getInstance().setHomeSynced(true);
                                } else if (poi.getHash() == 2) {
                                    SyncPreferences.getInstance().setCompanySynced(true);
                                } else {
                                    poi.setLocalStatus(0);
                                    FavoriteProviderUtil.updateFavoriteByHash(GlobalUtil.getContext(), poi);
                                }
                            }
                        });
                    }

                    // Failure is ignored. A special entry stays unsynced in preferences, and any
                    // other POI keeps status 1.
                    @Override
                    public void onFail(Object object) {

                    }
                });
            } catch (Exception e) {
            }
        } else if (poi.getLocalStatus() == 2) {
            try {
                JourneyHistoryModel.DataBeanX dataBeanX = new JourneyHistoryModel.DataBeanX();
                dataBeanX.setHistoryType(200);
                dataBeanX.setHash(poi.getHash());
                dataBeanX.setDatetime(poi.getUpdateTime());
                dataBeanX.setData(FavoriteModel.poi2Favorite(poi));
                // On a successful update the status is reset and the row is rewritten, with no
                // special case for hash 1 or 2.
                new JourneyHistoryRequest().updateHistory(dataBeanX, 0, new RequestCallback() {
                    @Override
                    public void onComplete(Object object) {
                        AppEnvironment.getInstance().getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                poi.setLocalStatus(0);
                                FavoriteProviderUtil.updateFavoriteByHash(GlobalUtil.getContext(), poi);
                            }
                        });

                    }

                    @Override
                    public void onFail(Object object) {
                    }
                });

            } catch (Exception e) {

            }

        } else if (poi.getLocalStatus() == 3) {
            try {
                // The hash is sent as its decimal string in a one-item list, e.g. hash 2 becomes
                // ["2"].
                int hash = poi.getHash();
                List<String> hashs = new ArrayList<>();
                hashs.add(hash + "");
                new JourneyHistoryRequest().deleteHistories(
                        200, hashs,
                        0, new RequestCallback() {
                            @Override
                            public void onComplete(Object object) {
                                AppEnvironment.getInstance().getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Hash 1 and hash 2 are deleted through
                                        // FavoritesController, each with its own code. Other
                                        // favorites are removed from the provider by uniqueness
                                        // and category.
                                        if (poi.getHash() == 1) {
                                            FavoritesController.InstanceHolder.controller.deleteFavorite(2, poi);
                                        } else if (poi.getHash() == 2) {
                                            FavoritesController.InstanceHolder.controller.deleteFavorite(3, poi);
                                        } else {
                                            FavoriteProviderUtil.deleteDataByUniquenessAndCategory(GlobalUtil.getContext(), poi, 1);
                                        }

                                    }
                                });

                            }

                            // On failure nothing is deleted locally, and the POI keeps status 3.
                            @Override
                            public void onFail(Object object) {

                            }
                        });
            } catch (Exception e) {
            }

        }
    }

    public Poi getPoi() {
        return poi;
    }

    public void setPoi(Poi poi) {
        this.poi = poi;
    }
}
