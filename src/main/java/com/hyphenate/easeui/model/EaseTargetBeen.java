/*
 * Mutable data holder for a chat target's profile: ids, timestamps, activation state, names,
 * avatar, VIP flag and role. Values come in through the full constructor or the setters and go out
 * through matching getters. There is no validation or defensive copying, so any field may be null
 * or zero.
 */
package com.hyphenate.easeui.model;

public class EaseTargetBeen {

    private long aft_uid;
    private long created;
    private long modified;
    private long appVersion;
    private int activated;
    private String uuid;
    private String username;
    private String nickname;
    private String avatar;
    private boolean is_vip;
    private int role_type;

    /**
     * These are the values role_type is meant to be compared against. The setters and the
     * constructor do not check that role_type is one of them.
     */
    public static final int ROLE_TYPE_USER = 1;
    public static final int ROLE_TYPE_BUSINESS = 2;

    public EaseTargetBeen() {
    }

    /**
     * Takes every field in declared order. Because several adjacent parameters share a type (four
     * longs, then four Strings), swapped arguments still compile, so callers must keep the order.
     */
    public EaseTargetBeen(long aft_uid, long created, long modified, long appVersion, int activated, String uuid, String username, String nickname, String avatar, boolean is_vip, int role_type) {
        this.aft_uid = aft_uid;
        this.created = created;
        this.modified = modified;
        this.appVersion = appVersion;
        this.activated = activated;
        this.uuid = uuid;
        this.username = username;
        this.nickname = nickname;
        this.avatar = avatar;
        this.is_vip = is_vip;
        this.role_type = role_type;
    }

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

    /**
     * The boolean accessor uses a "get" prefix plus the field name, not an "is" prefix.
     */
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
     * This accessor and setappVersion use a lowercase letter after get and set, unlike the others.
     * Code that looks properties up by the usual naming pattern may not pair them with appVersion.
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
}
