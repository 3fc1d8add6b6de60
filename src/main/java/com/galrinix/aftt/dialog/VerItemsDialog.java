/*
 * An AlertDialog subclass with nothing added; the protected constructor limits who can create it.
 */
package com.galrinix.aftt.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class VerItemsDialog extends AlertDialog {

	protected VerItemsDialog(Context context) {
		super(context);
	}

}
