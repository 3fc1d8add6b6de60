/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's text message body, which can't be had here.
 */
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
    private String message;

    public String getMessage() {
        return message;
    }
}
