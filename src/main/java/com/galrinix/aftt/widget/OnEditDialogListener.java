/*
 * Single-method callback that hands the text of a finished edit to the listener as one String.
 */
package com.galrinix.aftt.widget;

public interface OnEditDialogListener {
    void onTextEditDone(String text);
}
