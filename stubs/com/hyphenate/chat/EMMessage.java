/*
 * Stand-in for the Easemob (Hyphenate) IM SDK's message, which can't be had here. No IM server
 * delivers messages, so this only answers what a message is asked for.
 */
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {

    public enum Type {
        TXT
    }

    private Type type;
    private EMMessageBody body;
    private final Map<String, String> attributes = new HashMap<String, String>();

    /** The attribute stored under name, or defaultValue when there is none. */
    public String getStringAttribute(String name, String defaultValue) {
        String value = attributes.get(name);
        return value != null ? value : defaultValue;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }
}
