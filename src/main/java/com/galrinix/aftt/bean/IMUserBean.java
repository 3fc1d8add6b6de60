/*
 * Holds one user record as plain mutable fields, each with a getter and a setter, plus a toString
 * that prints every field on one line. Nothing is validated or derived: each setter stores its
 * argument as given and each getter returns the stored value. The class is Serializable, so
 * instances can pass through Java object serialization.
 */
package com.galrinix.aftt.bean;

import java.io.Serializable;

public class IMUserBean implements Serializable {

    /**
     * The numeric fields are primitives, so an unset one reads as 0, or false for is_vip, and
     * cannot be told apart from a stored zero; the String fields start as null.
     */
    private int activated;
    private long aft_uid;
    private long appVersion;
    private String avatar;
    private long created;
    private boolean is_vip;
    private long modified;
    private String nickname;
    private int role_type;
    private String username;
    private String uuid;

    public int getActivated() {
        return activated;
    }

    public long getAft_uid() {
        return aft_uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getCreated() {
        return created;
    }

    public boolean getIs_vip() {
        return is_vip;
    }

    public long getModified() {
        return modified;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRole_type() {
        return role_type;
    }

    public String getUsername() {
        return username;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * The appVersion accessors have a lowercase letter after get and set, unlike the other
     * accessors, so callers must use these exact names.
     */
    public long getappVersion() {
        return appVersion;
    }

    public void setActivated(int activated) {
        this.activated = activated;
    }

    public void setAft_uid(long aft_uid) {
        this.aft_uid = aft_uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRole_type(int role_type) {
        this.role_type = role_type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setappVersion(long appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Fields print in a different order from their declarations, and String values are wrapped in
     * single quotes, so a null nickname prints as nickname='null'.
     */
    @Override
    public String toString() {
        return "IMUserBean{" +
                "aft_uid=" + aft_uid +
                ", uuid='" + uuid + '\'' +
                ", created=" + created +
                ", modified=" + modified +
                ", username='" + username + '\'' +
                ", nickname='" + nickname + '\'' +
                ", activated=" + activated +
                ", avatar='" + avatar + '\'' +
                ", appVersion=" + appVersion +
                ", is_vip=" + is_vip +
                ", role_type=" + role_type +
                '}';
    }
}
