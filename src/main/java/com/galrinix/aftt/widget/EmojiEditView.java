/*
 * Edit field that converts text for display and back. setEmojiText runs the string through
 * EmojiParser.convertEmoji, then ParseEmojiMsgUtil.getExpressionString, and shows the resulting
 * SpannableString. getEmojiText trims the current text and returns it through
 * EmojiParser.parseEmoji.
 */
package com.galrinix.aftt.widget;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galrinix.aftt.utils.EmojiParser;
import com.galrinix.aftt.utils.ParseEmojiMsgUtil;

public class EmojiEditView extends EditText {

    public EmojiEditView(Context context) {
        super(context);
    }

    public EmojiEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getEmojiText(){
        // Whitespace at both ends is trimmed before parsing and is lost from the result.
        return EmojiParser.getInstance(getContext()).parseEmoji(getText().toString().trim());
    }

    public void setEmojiText(String string){
        String text = EmojiParser.getInstance(getContext()).convertEmoji(string);
        SpannableString expressionString = ParseEmojiMsgUtil.getExpressionString(getContext(), text);
        setText(expressionString);
    }
}
