package com.fenmerex.navi.utils;

/**
 * The navigation account of this device, once fetched from the service.
 */
public class NaviAccount {
    private static final NaviAccount INSTANCE = new NaviAccount();
    private volatile String account;

    public static NaviAccount getInstance() {
        return INSTANCE;
    }

    /** Null until fetched. */
    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
