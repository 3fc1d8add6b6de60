package com.galrinix.aftt.utils;

import android.content.Context;

/**
 * Converts text between its stored form and its displayed form. The app has no emoji images, so
 * emoji stay ordinary Unicode text both ways and the text passes through unchanged.
 */
public class EmojiParser {

    private static EmojiParser instance;

    private EmojiParser() {
    }

    public static synchronized EmojiParser getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiParser();
        }
        return instance;
    }

    /**
     * Displayed text to stored text.
     */
    public String parseEmoji(String text) {
        return text;
    }

    /**
     * Stored text to displayed text.
     */
    public String convertEmoji(String text) {
        return text;
    }
}
