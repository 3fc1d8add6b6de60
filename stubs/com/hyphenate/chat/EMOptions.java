/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's options, which can't be had here: it only keeps
 * what it is given.
 */
package com.hyphenate.chat;

public class EMOptions {
    private boolean acceptInvitationAlways = true;
    private String appKey;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    public void setAppKey(String key) {
        appKey = key;
    }
}
