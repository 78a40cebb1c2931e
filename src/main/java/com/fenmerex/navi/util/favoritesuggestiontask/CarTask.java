/*
 * Sends one locally changed vehicle record to the journey-history service and, once the service
 * confirms, brings the local database into line. The record's localStatus picks the action: 1
 * adds, 2 updates and 3 deletes, all under history type 500 and keyed by the record's hash. Any
 * other status does nothing. Each success callback hands the database write to the app executor. A
 * failure or exception leaves the record as it was, so its status stays non-zero.
 */
package com.fenmerex.navi.util.favoritesuggestiontask;

import com.fenmerex.navi.request.history.JourneyHistoryRequest;
import com.fenmerex.navi.request.RequestCallback;
import com.fenmerex.navi.model.CarModel;
import com.fenmerex.navi.model.JourneyHistoryModel;
import com.fenmerex.navi.util.env.AppEnvironment;
import com.ellaza.android.bean.truck.Information;
import com.ellaza.android.mapbarmap.db.CarProvideUtil;

import java.util.ArrayList;
import java.util.List;

public class CarTask extends Task {

    /**
     * Must be set through setInformation before run; if it is null, run returns at once.
     */
    private Information information;

    @Override
    public void run() {
        super.run();
        if (information==null){
            return;
        }
        if (information.getLocalStatus() == 1) {
            try {

                // Add and update build the same payload: the record's type, hash and update time,
                // plus the CarModel converted from it.
                JourneyHistoryModel.DataBeanX dataBeanX = new JourneyHistoryModel.DataBeanX();
                dataBeanX.setHistoryType(500);
                dataBeanX.setHash(information.getHash());
                dataBeanX.setDatetime(information.getUpdateTime());
                CarModel carModel = CarModel.toCar(information);
                // A record that cannot be converted is not sent at all.
                if (carModel == null) {
                    return;
                }
                dataBeanX.setData(carModel);
                new JourneyHistoryRequest().addHistory(dataBeanX, 0,
                        new RequestCallback() {
                            @Override
                            public void onComplete(Object object) {
                                // Setting the status to 0 marks the record as synced, and the
                                // stored row is then rewritten by hash. The write runs on the
                                // executor, not on the callback's thread.
                                AppEnvironment.getInstance().getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        information.setLocalStatus(0);
                                        CarProvideUtil.updateCarByHash(information);
                                    }
                                });

                            }

                            // Nothing happens on failure, so the record keeps status 1 and a later
                            // task can send it again.
                            @Override
                            public void onFail(Object object) {

                            }
                        });

            } catch (Exception e) {
            }

        } else if (information.getLocalStatus() == 2) {
            try {

                JourneyHistoryModel.DataBeanX dataBeanX = new JourneyHistoryModel.DataBeanX();
                dataBeanX.setHistoryType(500);
                dataBeanX.setHash(information.getHash());
                dataBeanX.setDatetime(information.getUpdateTime());
                CarModel carModel = CarModel.toCar(information);
                if (carModel == null) {
                    return;
                }
                dataBeanX.setData(carModel);
                // Same steps as the add branch, except the service is asked to update the existing
                // entry that has this hash.
                new JourneyHistoryRequest().updateHistory(dataBeanX, 0, new RequestCallback() {
                    @Override
                    public void onComplete(Object object) {
                        AppEnvironment.getInstance().getExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                information.setLocalStatus(0);
                                CarProvideUtil.updateCarByHash(information);
                            }
                        });
                    }

                    @Override
                    public void onFail(Object object) {

                    }
                });

            } catch (Exception e) {

            }

        } else if (information.getLocalStatus() == 3) {
            try {
                // The delete request takes hashes as strings, so a hash of 123 is sent as the list
                // ["123"].
                int hash = information.getHash();
                List<String> hashs = new ArrayList<>();
                hashs.add(hash + "");
                new JourneyHistoryRequest().deleteHistories(
                        500, hashs,
                        0, new RequestCallback() {
                            @Override
                            public void onComplete(Object object) {
                                AppEnvironment.getInstance().getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The local row is removed only after the service confirms
                                        // the delete; on failure it stays, still marked 3.
                                        CarProvideUtil.deleteCar(information);
                                    }
                                });

                            }

                            @Override
                            public void onFail(Object object) {

                            }
                        });

            } catch (Exception e) {
            }

        }
    }

    public Information getInformation() {
        return information;
    }

    public void setInformation(Information information) {
        this.information = information;
    }
}
