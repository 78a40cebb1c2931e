package com.fenmerex.navi.util.state;

import com.fenmerex.navi.model.MyUserInfo;

/**
 * Who is signed in, for the sync of the user's data; nobody (null) when logged out.
 */
public class FavoriteSyncState {
    private static final FavoriteSyncState INSTANCE = new FavoriteSyncState();
    private volatile MyUserInfo userInfo;

    public static FavoriteSyncState getInstance() {
        return INSTANCE;
    }

    public MyUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(MyUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public boolean isLoggedIn() {
        return userInfo != null;
    }
}
