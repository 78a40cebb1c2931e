/*
 * Keeps a single MapWay on a view model built over GeneralRepository. The value is only stored and
 * returned, and it stays null until setWay is called.
 */
package cn.rensaza.map.ui.viewmodel;

import cn.rensaza.map.mvvm.AbsViewModel;
import cn.rensaza.map.ui.data.entity.MapWay;
import cn.rensaza.map.ui.data.source.GeneralRepository;

public class BusViewModel extends AbsViewModel<GeneralRepository> {
    private MapWay way;

    public BusViewModel(GeneralRepository mRepository) {
        super(mRepository);
    }

    public MapWay getWay() {
        return way;
    }

    public void setWay(MapWay way) {
        this.way = way;
    }
}
