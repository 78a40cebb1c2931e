package com.fenmerex.navi.model;

/**
 * The signed-in user: the id the sign-in service gave for the host's token.
 */
public class MyUserInfo {
    private final String userId;
    private final String token;

    public MyUserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }
}
