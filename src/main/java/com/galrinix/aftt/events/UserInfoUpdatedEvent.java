package com.galrinix.aftt.events;

import com.galrinix.aftt.bean.UserBean;

/**
 * Posted after the login user's profile is saved.
 */
public class UserInfoUpdatedEvent {
    private final UserBean userBean;

    public UserInfoUpdatedEvent(UserBean userBean) {
        this.userBean = userBean;
    }

    public UserBean getUserBean() {
        return userBean;
    }

}
