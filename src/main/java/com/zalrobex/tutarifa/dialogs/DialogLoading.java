package com.zalrobex.tutarifa.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.zalrobex.tutarifa.R;

public class DialogLoading extends DialogFragment {

	public static final String TAG = "DialogLoading";
	
	private OnDialogLoadingActions onDialogLoadingActions;
	
	// Body from dialog
	private String body;
	
	public DialogLoading() {}

	private AlertDialog.Builder alertDialogBuilder;
	public void setAlertDialogBuilder(AlertDialog.Builder alertDialogBuilder) {
		this.alertDialogBuilder = alertDialogBuilder;
	}

	/** The host activity must implement OnDialogLoadingActions. */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
		try {
			onDialogLoadingActions = (OnDialogLoadingActions) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnDialogLoadingActions");
		}
    }
	
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * The activity that creates an instance of this dialog fragment must
	 * implement this interface.
	 */
	public interface OnDialogLoadingActions {
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		
		if (alertDialogBuilder == null) {
			alertDialogBuilder = new AlertDialog.Builder(getActivity());
		}
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_loading, null);
		alertDialogBuilder.setView(view);
		if (body != null) {
			alertDialogBuilder.setMessage(body);
		}
		
		// Create the AlertDialog object and return it
		return alertDialogBuilder.create();
	}
}
