/*
 * Satisfies the home presenter contract with no behaviour: start and subscribe do nothing, and
 * disSubscribe returns true.
 */
package cn.rensaza.map.presenter;

import cn.rensaza.map.contract.HomeContract;

public class HomePresenter implements HomeContract.Presenter{

    @Override
    public void start() {

    }

    @Override
    public void subscribe() {

    }

    @Override
    public boolean disSubscribe() {
        return true;
    }
}
