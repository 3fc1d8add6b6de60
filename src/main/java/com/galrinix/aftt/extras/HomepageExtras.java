package com.galrinix.aftt.extras;

import com.galrinix.aftt.bean.BusinessBean;
import com.galrinix.aftt.bean.UserBean;

import java.io.Serializable;

/**
 * Arguments of HomepageActivity, passed under the intent key "EXTRAS". At most one of userBean
 * and businessBean is normally set; when neither is, the homepage looks the uid up locally.
 */
public class HomepageExtras implements Serializable {
    private long uid;
    private UserBean userBean;
    private BusinessBean businessBean;
    private boolean is_product;

    public long getUid() {
        return uid;
    }

    public UserBean getUserBean() {
        return userBean;
    }

    public BusinessBean getBusinessBean() {
        return businessBean;
    }

    public boolean is_product() {
        return is_product;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public void setBusinessBean(BusinessBean businessBean) {
        this.businessBean = businessBean;
    }

    public void setIs_product(boolean is_product) {
        this.is_product = is_product;
    }

}
