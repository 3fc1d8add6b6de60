/*
 * Serializable login credential: a user id, an access token and a role type that defaults to the
 * user role.
 */
package com.galrinix.aftt.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class AccessToken implements Serializable {


    public static final int ROLE_TYPE_USER = 0;
    public static final int ROLE_TYPE_BUSINESS = 1;

    private int roleType = ROLE_TYPE_USER;

    private long uId;

    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public int getRoleType() {
        return roleType;
    }

    public long getuId() {
        return uId;
    }

    public boolean isLogin() {
        // Counts as logged in when either the id is positive or the token is non-empty; an id of 0
        // with a null or empty token means logged out.
        return uId > 0 || !TextUtils.isEmpty(accessToken);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public void setuId(long uId) {
        this.uId = uId;
    }

    @Override
    public String toString() {
        return "uId = " + uId + " & accessToken = " + accessToken + " & roleType =" + roleType;
    }
}
