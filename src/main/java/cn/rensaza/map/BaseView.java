package cn.rensaza.map;

/**
 * View side of an MVP contract: receives its presenter and may take the Back press first.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);

    /**
     * @return true when the view handled Back itself
     */
    boolean interceptBackPressed();
}
