/*
 * Shows a dialog with one text field and cancel and confirm buttons. Confirm passes the trimmed
 * text to the callback registered through OnCallback, then clears the field and closes the dialog.
 */
package com.galrinix.aftt.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.galrinix.aftt.R;

public class AddLabelDialog extends Dialog implements View.OnClickListener {
	private EditText nameInput;
	private Button cancelButton;
	private Button sureButton;
	private OnDialogCallBack callback;

	public AddLabelDialog(Context context) {
		super(context, R.style.CustomDialog);
		initViews();
	}

	private void initViews() {
		setContentView(R.layout.dialog_addlabel);
		nameInput = (EditText) findViewById(R.id.et_dialog_name);
		cancelButton = (Button) findViewById(R.id.btn_dialog_cancel);
		sureButton = (Button) findViewById(R.id.btn_dialog_sure);
		cancelButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
		
	}
	
	/**
	 * A null argument is ignored, so any callback set earlier stays in place.
	 */
	public void OnCallback(OnDialogCallBack callback) {
		if (callback != null) {
			this.callback = callback;
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_cancel:
			dismiss();
			break;
		case R.id.btn_dialog_sure:
			// With no callback set, confirm skips validation and just dismisses.
			if ( nameInput != null &&  callback != null ) {
				String name = nameInput.getText().toString().trim();
				// Only 1 to 4 characters are accepted: "  ab " trims to "ab" and passes, while ""
				// or "abcde" shows a short toast (duration 0). The break then skips dismiss, so
				// the dialog stays open.
				if (name.length() > 4 || name.length() == 0) {
					Toast.makeText(getContext(), "标签字数为1~4个字", 0).show();
					break;
				}else {
					callback.result(name);
					nameInput.setText("");
				}
			}
			dismiss();
			break;
		default:
			break;
		}
	}
	
	public interface OnDialogCallBack{
		void result(String name);
	}

}
