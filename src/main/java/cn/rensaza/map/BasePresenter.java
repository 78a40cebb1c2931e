package cn.rensaza.map;

/**
 * Presenter side of an MVP contract.
 */
public interface BasePresenter {

    void start();

    void subscribe();

    boolean disSubscribe();
}
