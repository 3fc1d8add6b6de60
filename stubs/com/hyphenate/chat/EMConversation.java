/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's conversation, which can't be had here. No
 * messages arrive through it, so it holds none.
 */
package com.hyphenate.chat;

public class EMConversation {

    /** There are no messages here, so none are unread. */
    public void markAllMessagesAsRead() {
    }
}
