/*
 * Serializable holder of three expiry times kept as unparsed Strings, with lowercase-e accessors
 * such as geteBannerExpiredTime.
 */
package com.galrinix.aftt.model;

import java.io.Serializable;

public class ExpireTimeModel implements Serializable {
    /**
     * No format is enforced, so callers must parse these values themselves.
     */
    private String eBannerExpiredTime;
    private String eComeinTime;
    private String eLicenseTime;
    public String geteBannerExpiredTime() {
        return eBannerExpiredTime;
    }
    public String geteComeinTime() {
        return eComeinTime;
    }
    public String geteLicenseTime() {
        return eLicenseTime;
    }
    public void seteBannerExpiredTime(String eBannerExpiredTime) {
        this.eBannerExpiredTime = eBannerExpiredTime;
    }
    public void seteComeinTime(String eComeinTime) {
        this.eComeinTime = eComeinTime;
    }
    public void seteLicenseTime(String eLicenseTime) {
        this.eLicenseTime = eLicenseTime;
    }
}
