/*
 * Exposes one shared FDNaviBaseManager through the NaviApi type, created on the first getInstance
 * call.
 */
package com.fenmerex.fdnavimanager;

import com.fenmerex.sdk.NaviApi;

public class FDNavimanager extends FDNaviBaseManager implements NaviApi {
    static NaviApi g_instance;
    public static NaviApi getInstance(){
        if(g_instance==null)
            g_instance=new FDNavimanager();
        return g_instance;
    }
}
