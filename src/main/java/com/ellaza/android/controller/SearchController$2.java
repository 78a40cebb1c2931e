/*
 * Runs through the global handler after a search lands on a district. It reads the district swap
 * from the response and switches the map city to it. For levels 0 through 3 it also shows a toast
 * naming the district.
 */
package com.ellaza.android.controller;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.DistrictSwapResult;
import com.ellaza.android.query.bean.response.NormalQueryResponse;
import com.ellaza.android.util.ToastUtil;

class SearchController$2 implements Runnable {
    final SearchController this$0;
    final Object val$obj;
    
    SearchController$2(SearchController this$0, Object obj) {
        this.this$0 = this$0;
        this.val$obj = obj;
    }

    @Override
    public void run() {
        // val$obj must be a NormalQueryResponse; goToMapCity passes the search response here.
        DistrictSwapResult ds = ((NormalQueryResponse)this.val$obj).getDistrictSwap();
        this.this$0.changeCity(ds);
        if(ds.getLevel() >= 0 && ds.getLevel() <= 3) {
            ToastUtil.show(String.format(GlobalUtil.getContext().getResources().getString(R.string.fdnavi_go_to_city), 
                    ds.getName()));
        }
    }
}
