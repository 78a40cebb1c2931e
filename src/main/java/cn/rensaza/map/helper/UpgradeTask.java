package cn.rensaza.map.helper;

import android.content.Context;

import cn.rensaza.map.network.Download;

/**
 * The update download of program A: the same task as program B's Download.
 */
public class UpgradeTask extends Download {

    public UpgradeTask(Context context, String apkUrl) {
        super(context, apkUrl);
    }
}
