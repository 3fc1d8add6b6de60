/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's client entry point, which can't be had here. The
 * app's live chat runs on its own HTTP endpoints; this only hands out the chat manager.
 */
package com.hyphenate.chat;

public class EMClient {
    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
