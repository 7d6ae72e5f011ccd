package com.zalrobex.tutarifa.dialogs;

import android.os.Build;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import timber.log.Timber;

public class DialogsRequestCreator {
	
	// Component
	private FragmentActivity activity;
	private DialogFragment dialogFragment;
	
	// Builder
	private String bodyMessage;
	private String okMessage;
	private String cancelMessage;

	private boolean isCancelable = true;

	public DialogsRequestCreator(FragmentActivity activity, DialogFragment dialogFragment) {
		this.activity = activity;
		this.dialogFragment = dialogFragment;
	}
	
	/**
	 * Set the body of the message from a string resource.
	 */
	public DialogsRequestCreator setBody(int message) {
		if (message == 0) {
			throw new IllegalArgumentException("Resource ID must not be zero.");
		}
		return setBody(activity.getResources().getText(message).toString());
	}

	/**
	 * Set the body of the message.
	 */
	public DialogsRequestCreator setBody(String message) {
		this.bodyMessage = message;
		return this;
	}

	/**
	 * Set the text of the OK button from a string resource.
	 */
	public DialogsRequestCreator setOkMessage(int okMessage) {
		if (okMessage == 0) {
			throw new IllegalArgumentException("Resource ID must not be zero.");
		}
		return setOkMessage(activity.getResources().getText(okMessage).toString());
	}

	/**
	 * Set the text of the OK button.
	 */
	public DialogsRequestCreator setOkMessage(String okMessage) {
		this.okMessage = okMessage;
		return this;
	}

	/**
	 * Set the text of the cancel button from a string resource.
	 */
	public DialogsRequestCreator setCancelMessage(int cancelMessage) {
		if (cancelMessage == 0) {
			throw new IllegalArgumentException("Resource ID must not be zero.");
		}
		return setCancelMessage(activity.getResources().getText(cancelMessage).toString());
	}

	/**
	 * Set the text of the cancel button.
	 */
	public DialogsRequestCreator setCancelMessage(String cancelMessage) {
		this.cancelMessage = cancelMessage;
		return this;
	}

	/**
	 * Makes the dialog not cancelable
	 */
	public DialogsRequestCreator setNotCancelable() {
		this.isCancelable = false;
		return this;
	}
	
	/**
	 * Create the request and show the Dialog.
	 */
	public void show() {
		// - Field fragment manager:
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		if(dialogFragment != null && fragmentManager != null) {
			if(dialogFragment instanceof DialogWarning){
				Timber.d("Show dialogWarningFragment");
		
				// Generate new transaction
				FragmentTransaction ft = fragmentManager.beginTransaction();
				
				DialogWarning dialogWarningFragment = (DialogWarning) fragmentManager.findFragmentByTag(DialogWarning.TAG);
					
				if(dialogWarningFragment == null) {
					dialogWarningFragment = (DialogWarning)dialogFragment;
					
					// Update properties
					dialogWarningFragment.setBody(bodyMessage);
					if(!TextUtils.isEmpty(okMessage)) {
						dialogWarningFragment.setOkText(okMessage);
					}
					if(!TextUtils.isEmpty(cancelMessage)) {
						dialogWarningFragment.setCanceltext(cancelMessage);
					}

					dialogWarningFragment.setCancelable(isCancelable);
				} else {
					Timber.i("restored the previous dialog ;)");
				}
				boolean isDestroyed = false;
				if(Build.VERSION.SDK_INT >= 17) {
					isDestroyed = activity.isDestroyed();
				}
				if(!isDestroyed) {
					ft.remove(dialogWarningFragment);
					ft.add(dialogWarningFragment, DialogWarning.TAG);
					try {
						ft.commitAllowingStateLoss();
					}catch (IllegalStateException e){
						Timber.e(e, "activity main is destroyed, you need recreate it");
					}
				} else {
					Timber.w("the main activity is destroyed");
				}
			}
		}
	}
}
