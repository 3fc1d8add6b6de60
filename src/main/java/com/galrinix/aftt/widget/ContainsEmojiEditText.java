/*
 * Blocks emoji-like input in an edit field. A text watcher snapshots the text before each edit and
 * checks every insertion of two or more chars with containsEmoji. On a match it shows a short
 * toast and restores the snapshot, with the cursor at the end. The watcher callbacks share the
 * isRestoring flag, so the restoring setText, which fires the watcher again, is neither
 * snapshotted nor checked.
 */
package com.galrinix.aftt.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

public class ContainsEmojiEditText extends EditText {
    /**
     * True only from the restoring setText until the nested onTextChanged it triggers, which
     * clears it; while it is set the watcher neither snapshots nor checks.
     */
    private boolean isRestoring;
    private Context context;
    private int selectionEnd;
    /**
     * Text as it was before the latest user edit, put back when an insertion is rejected.
     */
    private String lastText;

    public ContainsEmojiEditText(Context context) {
        super(context);
        this.context = context;
        initTextWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initTextWatcher();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initTextWatcher();
    }

    private void initTextWatcher() {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!isRestoring) {
                    selectionEnd = getSelectionEnd();
                    lastText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isRestoring) {
                    // Single-char insertions are never checked; a character above the 16-bit range
                    // arrives as a surrogate pair, so its count is at least 2.
                    if (count >= 2) {
                        // Reads the inserted range, which begins at the reported change start.
                        CharSequence input = s.subSequence(start, start + count);

                        if (containsEmoji(input.toString())) {
                            // Set before setText, because setText re-enters this watcher at once
                            // and that nested call must take the else branch.
                            isRestoring = true;
                            Toast.makeText(context, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                            setText(lastText);
                            Editable text = getText();

                            if (text instanceof Spannable) {
                                // The cursor goes to the end of the restored text, not back to
                                // where the edit happened.
                                Selection.setSelection((Spannable) text, text.length());
                            }
                        }
                    }
                } else {
                    // Clears the flag in the nested pass caused by the restoring setText, so the
                    // next real edit is checked again.
                    isRestoring = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 判断字符是否为普通字符(非emoji)
     *
     * @param value
     * @return 普通字符返回true
     */
    private static boolean isValidChar(char value) {
        // A char passes if it is NUL, tab, LF or CR, or lies in 0x20 to 0xD7FF or 0xE000 to
        // 0xFFFD; a surrogate half (0xD800 to 0xDFFF) fails, so any supplementary character counts
        // as invalid.
        return (value == 0x0000) || (value == 0x0009) || (value == 0x000A)
                || (value == 0x000D) || ((value >= 0x0020) && (value <= 0xD7FF))
                || ((value >= 0xE000) && (value <= 0xFFFD))
                || ((value >= 0x10000) && (value <= 0x10FFFF));
    }

    /**
     * Returns true at the first char that isValidChar rejects; an empty string returns false.
     */
    public static boolean containsEmoji(String source) {
        boolean isEmoji = false;
        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);

            if (!isValidChar(codePoint)) {
                isEmoji = true;
                break;
            }
        }

        return isEmoji;
    }
}
