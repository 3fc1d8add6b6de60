/*
 * Each constructor fills either the UserBean or the BusinessBean and leaves the other null. The
 * setters can later fill the other one too, so both may be present.
 */
package com.galrinix.aftt.events;

import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.UserBean;

/**
 * 用户登陆Event<br/>
 *
 */
public class LoginEvent {
    private UserBean user;
    private BusinessBean business;

    public LoginEvent(UserBean userBean) {
        this.user = userBean;
    }

    public LoginEvent(BusinessBean businessBean) {
        this.business = businessBean;
    }

    public BusinessBean getBusiness() {
        return business;
    }

    public UserBean getUser() {
        return user;
    }

    /**
     * True when at least one bean is non-null, so constructing with a null bean yields false.
     */
    public boolean isLoginSucceed() {
        return user != null || business != null;
    }

    public void setBusiness(BusinessBean business) {
        this.business = business;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

}
