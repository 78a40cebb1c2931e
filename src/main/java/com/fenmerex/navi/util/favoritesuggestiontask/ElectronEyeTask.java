/*
 * Sends one locally changed user camera record to the journey-history service under history type
 * 400, then updates local storage when the service confirms. localStatus 1 sends an add, 2 an
 * update and 3 a delete; any other status does nothing. Success callbacks run the database step on
 * the app executor: they reset the status to 0 and rewrite the row by hash, or remove the row.
 * Failed requests and thrown exceptions change nothing, so the record keeps its pending status.
 */
package com.fenmerex.navi.util.favoritesuggestiontask;

import com.fenmerex.navi.request.history.JourneyHistoryRequest;
import com.fenmerex.navi.request.RequestCallback;
import com.fenmerex.navi.model.JourneyHistoryModel;
import com.fenmerex.navi.util.env.AppEnvironment;
import com.ellaza.android.mapbarmap.db.DBUserCameraData;
import com.ellaza.android.mapbarmap.db.ElectronEyeProvideUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.ArrayList;
import java.util.List;

public class ElectronEyeTask extends Task {
    /**
     * Record to sync, supplied through setDbUserCameraData; if it is null, run returns at once.
     */
    private DBUserCameraData dbUserCameraData;

    @Override
    public void run() {
        super.run();
        if (dbUserCameraData==null){
            return;
        }
        if (dbUserCameraData.getLocalStatus() == 1) {
            try {

                // The payload carries the record's type, hash and update time, with the converted
                // ElectronEyeModel as its data.
                JourneyHistoryModel.DataBeanX dataBeanX = new JourneyHistoryModel.DataBeanX();
                dataBeanX.setHistoryType(400);
                dataBeanX.setHash(dbUserCameraData.getHash());
                dataBeanX.setDatetime(dbUserCameraData.getUpdateTime());
                ElectronEyeModel electronEyeModel = ElectronEyeModel.toElectronEyeModel(dbUserCameraData);
                dataBeanX.setData(electronEyeModel);
                new JourneyHistoryRequest().addHistory(dataBeanX, 0,
                        new RequestCallback() {
                            @Override
                            public void onComplete(Object object) {
                                // Status 0 marks the record as synced once the add succeeds, and
                                // the row is stored again by hash through the provider using the
                                // app context.
                                AppEnvironment.getInstance().getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        dbUserCameraData.setLocalStatus(0);
                                        ElectronEyeProvideUtil.updateElectronEyeByHash(GlobalUtil.getContext(), dbUserCameraData);
                                    }
                                });

                            }

                            // Failure is ignored; the record keeps status 1.
                            @Override
                            public void onFail(Object object) {

                            }
                        });

            } catch (Exception e) {
            }

        } else if (dbUserCameraData.getLocalStatus() == 2) {
            try {

                JourneyHistoryModel.DataBeanX dataBeanX = new JourneyHistoryModel.DataBeanX();
                dataBeanX.setHistoryType(400);
                dataBeanX.setHash(dbUserCameraData.getHash());
                dataBeanX.setDatetime(dbUserCameraData.getUpdateTime());
                ElectronEyeModel electronEyeModel = ElectronEyeModel.toElectronEyeModel(dbUserCameraData);
                dataBeanX.setData(electronEyeModel);
                // Update request built from the same fields as the add. On success it clears the
                // status in the same way.
                new JourneyHistoryRequest().updateHistory(dataBeanX, 0, new RequestCallback() {
                    @Override
                    public void onComplete(Object object) {
                        AppEnvironment.getInstance().getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                dbUserCameraData.setLocalStatus(0);
                                ElectronEyeProvideUtil.updateElectronEyeByHash(GlobalUtil.getContext(), dbUserCameraData);
                            }
                        });
                    }

                    @Override
                    public void onFail(Object object) {

                    }
                });

            } catch (Exception e) {

            }
        } else if (dbUserCameraData.getLocalStatus() == 3) {
            try {
                // Only the hash is needed for a delete, sent as its decimal string in a one-item
                // list.
                int hash = dbUserCameraData.getHash();
                List<String> hashs = new ArrayList<>();
                hashs.add(hash + "");
                new JourneyHistoryRequest().deleteHistories(
                        400, hashs,
                        0, new RequestCallback() {
                            @Override
                            public void onComplete(Object object) {
                                AppEnvironment.getInstance().getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The local camera entry is deleted only after the service
                                        // reports success.
                                        ElectronEyeProvideUtil.deleteElectronEye(GlobalUtil.getContext(), dbUserCameraData);
                                    }
                                });


                            }

                            // On failure the record remains stored and still marked 3.
                            @Override
                            public void onFail(Object object) {

                            }
                        });
            } catch (Exception e) {
            }

        }

    }

    public DBUserCameraData getDbUserCameraData() {
        return dbUserCameraData;
    }

    public void setDbUserCameraData(DBUserCameraData dbUserCameraData) {
        this.dbUserCameraData = dbUserCameraData;
    }
}
