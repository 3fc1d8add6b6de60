package com.galrinix.aftt.utils;

import android.content.Context;
import android.text.SpannableString;

/**
 * Builds the spannable shown for a message. With no expression images in the app, the text is
 * shown as it is.
 */
public class ParseEmojiMsgUtil {

    public static SpannableString getExpressionString(Context context, String text) {
        return new SpannableString(text);
    }
}
