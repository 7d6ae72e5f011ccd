/*
 * Collects the body text and cancelable flag for one DialogLoading and shows or hides it through
 * the activity's support fragment manager. Setters only store values and return this for chaining.
 * show copies the values onto the dialog, then commits a transaction that removes the fragment and
 * re-adds it under DialogLoading.TAG. dismiss does nothing once the fragment manager is destroyed.
 */
package com.zalrobex.tutarifa.dialogs;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import timber.log.Timber;

public class DialogLoadingRequestCreator {
	
	// Component
	private FragmentActivity activity;
	private DialogLoading dialogLoading;
	
	// Builder
	private String bodyMessage;

	private boolean isCancelable = true;

	public DialogLoadingRequestCreator(FragmentActivity activity, DialogLoading dialogLoading) {
		this.activity = activity;
		this.dialogLoading = dialogLoading;
	}
	
	/**
	 * Set the body of the message from a string resource.
	 */
	public DialogLoadingRequestCreator setBody(int message) {
		// Zero is rejected before the lookup because it is never a valid resource ID.
		if (message == 0) {
			throw new IllegalArgumentException("Resource ID must not be zero.");
		}
		return setBody(activity.getResources().getText(message).toString());
	}

	/**
	 * Set the body of the message.
	 */
	public DialogLoadingRequestCreator setBody(String message) {
		this.bodyMessage = message;
		return this;
	}



	/**
	 * Makes the dialog not cancelable
	 */
	public DialogLoadingRequestCreator setNotCancelable() {
		this.isCancelable = false;
		return this;
	}

	/**
	 * hide DialogLoading
	 */
	public void dismiss(){
		if( dialogLoading != null && !activity.getSupportFragmentManager().isDestroyed() ){
			dialogLoading.dismissAllowingStateLoss();
		}
	}


	/**
	 * Create the request and show the Dialog Loading.
	 */
	public void show() {
		// - Field fragment manager:
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		if(dialogLoading != null && fragmentManager != null) {

			Timber.d("Show showDialogLoading");
	
			// Update properties
			dialogLoading.setBody(bodyMessage);
			dialogLoading.setCancelable(isCancelable);
		} else {
			Timber.i("restored the previous dialog ;)");
		}
		
		boolean isDestroyed = false;
		// Activity.isDestroyed exists only from API 17; on older devices the check is skipped and
		// the commit is always attempted.
		if(Build.VERSION.SDK_INT >= 17) {
			isDestroyed = activity.isDestroyed();
		}
		if(!isDestroyed) {
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.remove(dialogLoading);
			ft.add(dialogLoading, DialogLoading.TAG);
			try {
				// commitAllowingStateLoss lets the commit go through even after the activity has
				// saved its state; any IllegalStateException that still occurs is logged instead
				// of crashing.
				ft.commitAllowingStateLoss();
			}catch (IllegalStateException e){
				Timber.e(e, "activity main is destroyed, you need recreate it");
			}
		} else {
			Timber.w("the main activity is destroyed");
		}
	}
}
