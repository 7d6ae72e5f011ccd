package com.zalrobex.tutarifa.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.zalrobex.tutarifa.R;

public class DialogWarning extends DialogFragment {

	public static final String TAG = "DialogWarning";
	
	private OnDialogWarningActions onDialogWarningActions;
	
	private AlertDialog.Builder alertDialogBuilder;
	// Body and button texts from dialog
	private String body;
	private String okText;
	private String cancelText;


	public DialogWarning() {}
	
	// Definition constructor with params
	public DialogWarning(AlertDialog.Builder alertDialogBuilder) {
		this.alertDialogBuilder = alertDialogBuilder;
	}

	/** The host activity must implement OnDialogWarningActions. */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
		try {
			onDialogWarningActions = (OnDialogWarningActions) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnDialogWarningActions");
		}
    }
	
	public void setBody(String body) {
		this.body = body;
	}

	public void setCanceltext(String cancelText) {
		this.cancelText = cancelText;
	}

	public void setOkText(String okText) {
		this.okText = okText;
	}

	/**
	 * The activity that creates an instance of this dialog fragment must
	 * implement this interface in order to receive event callbacks. Each method
	 * passes the DialogFragment in case the host needs to query it.
	 */
	public interface OnDialogWarningActions {
		public void onDialogWarningOKClick(DialogFragment dialog);
		public void onDialogWarningCancelClick(DialogFragment dialog);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction

		if(TextUtils.isEmpty(okText)){
			okText = getString(R.string.general_accept);
		}

		if(alertDialogBuilder == null){
			alertDialogBuilder = new AlertDialog.Builder(getActivity());
		}

		alertDialogBuilder.setMessage(body).setPositiveButton(okText, new DialogInterface.OnClickListener() {
	           		@Override
	           		public void onClick(DialogInterface dialog, int id) {
	               		onDialogWarningActions.onDialogWarningOKClick(DialogWarning.this);
	           		}
	       		});
		if(!TextUtils.isEmpty(cancelText)) {
			alertDialogBuilder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// User canceled
					onDialogWarningActions.onDialogWarningCancelClick(DialogWarning.this);
				}
			});
		}
		
		// Create the AlertDialog object and return it
		return alertDialogBuilder.create();
	}
}
