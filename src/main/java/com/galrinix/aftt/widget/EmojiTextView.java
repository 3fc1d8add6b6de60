/*
 * Text view that shows converted text: setEmojiText passes the string through
 * EmojiParser.convertEmoji, turns the result into a SpannableString with
 * ParseEmojiMsgUtil.getExpressionString and displays it. The parser is fetched on each call from
 * the view's own context.
 */
package com.galrinix.aftt.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galrinix.aftt.utils.EmojiParser;
import com.galrinix.aftt.utils.ParseEmojiMsgUtil;

public class EmojiTextView extends TextView {

    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEmojiText(String string){
        String text = EmojiParser.getInstance(getContext()).convertEmoji(string);
        SpannableString expressionString = ParseEmojiMsgUtil.getExpressionString(getContext(), text);
        setText(expressionString);
    }
}
