/*
 * Keeps one shared entry point for showing loading and warning dialogs on the current activity.
 * with creates the shared instance once, then rebinds it to whichever activity is passed, so later
 * calls use the latest activity. warningMessage and loading each first dismiss the loading dialog
 * from the previous loading call, then return a new request creator built on a fresh
 * AlertDialog.Builder. Only the latest loading creator is kept, and dismissLoading acts on that
 * one.
 */
package com.zalrobex.tutarifa.dialogs;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;

public class DialogsCenter {

	private static DialogsCenter singleton = null;

	private FragmentActivity fragmentActivity;

	private DialogLoadingRequestCreator dialogLoadingRequestCreator;
	private DialogsRequestCreator dialogWarningRequestCreator;

	public DialogsCenter(FragmentActivity fragmentActivity) {
		this.fragmentActivity = fragmentActivity;
	}
	
	/**
	 * The Builder runs only on the first call and throws on a null activity. Later calls store
	 * whatever is passed, including null, and a stored null then makes warningMessage and loading
	 * throw.
	 */
	public static DialogsCenter with(FragmentActivity fragmentActivity) {
		if (singleton == null) {
			singleton = new Builder(fragmentActivity).build();
		}
		singleton.updateFragmentActivity(fragmentActivity);
		return singleton;
	}
	
	private void updateFragmentActivity(FragmentActivity fragmentActivity) {
		this.fragmentActivity = fragmentActivity;
	}
	
	/**
	 * Start to build a request to Dialog Warning.
	 */
	public DialogsRequestCreator warningMessage() {
		
		if (fragmentActivity == null) {
			throw new IllegalArgumentException("Dialog need a FragmentActivity");
		}
		
		// Initialise Alert Dialog
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragmentActivity);
		
		// Close loading
		if(dialogLoadingRequestCreator != null) {
			dialogLoadingRequestCreator.dismiss();
		}

		// The builder is handed to the fragment so that its dialog is created from this activity's
		// context.
		DialogWarning dialogWarning = new DialogWarning(alertDialogBuilder);
		dialogWarningRequestCreator = new DialogsRequestCreator(fragmentActivity, dialogWarning);
		return dialogWarningRequestCreator;
	}
	
	/**
	 * Start to build a request to showDialogLoading.
	 */
	public DialogLoadingRequestCreator loading() {
		
		if (fragmentActivity == null) {
			throw new IllegalArgumentException("Dialog need a FragmentActivity");
		}
		
		// Initialise Alert Dialog
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragmentActivity);
		
		// Close loading
		if(dialogLoadingRequestCreator != null) {
			dialogLoadingRequestCreator.dismiss();
		}
		
		// Create DialogLoading
		DialogLoading dialogLoading = new DialogLoading();
		// The same holds for the loading dialog: its onCreateDialog reuses this builder instead of
		// making one from getActivity.
		dialogLoading.setAlertDialogBuilder(alertDialogBuilder);
		
		// showDialogLoading
		dialogLoadingRequestCreator = new DialogLoadingRequestCreator(fragmentActivity, dialogLoading);
		return dialogLoadingRequestCreator;
	}

	public void dismissLoading(){
		if(dialogLoadingRequestCreator != null) {
			dialogLoadingRequestCreator.dismiss();
		}
	}
	
	/**
	 * Fluent API for creating on-demand requests.
	 */
	public static class Builder {

		private final FragmentActivity fragmentActivity;

		/**
		 * Start building a new {@link DialogsCenter} instance.
		 */
		public Builder(FragmentActivity fragmentActivity) {
			if (fragmentActivity == null) {
				throw new IllegalArgumentException("Context must not be null.");
			}
			this.fragmentActivity = fragmentActivity;
		}
		
		/**
		 * Create the {@link DialogsCenter} instance.
		 */
		public DialogsCenter build() {
			return new DialogsCenter(fragmentActivity);
		}
		
	}
}
