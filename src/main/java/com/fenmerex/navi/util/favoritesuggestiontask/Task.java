package com.fenmerex.navi.util.favoritesuggestiontask;

/**
 * One record of the cloud sync; SyncTask runs a subclass for each record changed here.
 */
public class Task implements Runnable {
    @Override
    public void run() {
    }
}
