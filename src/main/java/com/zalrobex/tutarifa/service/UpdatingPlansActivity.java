/*
 * Shows a modal horizontal progress dialog and drives it from broadcasts with the actions DISPLAY,
 * UPDATE and DISMISS, and from the action of the launching intent each time the activity resumes.
 * The receiver is registered in onCreate and removed in onDestroy, and both paths go through the
 * same showAlert and updateProgress helpers. DISMISS closes the dialog and finishes the activity.
 * The back key does nothing, so the screen stays until a DISMISS arrives.
 */
package com.zalrobex.tutarifa.service;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.zalrobex.tutarifa.utils.Utils;

import timber.log.Timber;

public class UpdatingPlansActivity extends FragmentActivity {

	private ProgressDialog dialogoProgreso;
	/**
	 * Gate checked by showAlert before it builds a dialog; it starts true.
	 */
	private Boolean showProgressDialog = true;
	public BroadcastReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		Timber.i("onCreate");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Create a new filter
		IntentFilter intentToReceiveFilter = new IntentFilter();
		intentToReceiveFilter.addAction("DISPLAY");
		intentToReceiveFilter.addAction("UPDATE");
		intentToReceiveFilter.addAction("DISMISS");

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, Intent intent) {
				if (context == null) {
					Timber.i("onCreate context:null");

				} else {
					// Each broadcast that arrives with a non-null context stores "updatingPlans"
					// as false before its action is handled, whatever that action is.
					Utils.saveShared("updatingPlans", "false",
							"boolean");
					if (intent.getAction().equals("DISMISS")) {
						hideAlert();
						finish();
					} else if (intent.getAction().equals("UPDATE")) {
						Timber.i("updateProgress onResume");
						updateProgress(intent.getExtras().getInt("PROGRESS"));
					} else if (intent.getAction().equals("DISPLAY")) {
						showAlert(intent.getExtras().getString(
								Intent.EXTRA_TEXT));

					}
				}
			}
		};

		// Unregistered in onDestroy, so broadcasts keep arriving while the activity is paused.
		// Not exported, so only broadcasts from inside the app reach the receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentToReceiveFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentToReceiveFilter);
		}

	}

	private void showAlert(String texto) {
		Utils.saveShared("updatingPlans", "false", "boolean");
		Timber.i("showAlert start");

		// A new dialog is built only when none is on screen. A repeated DISPLAY, for example from
		// onResume after the broadcast already showed one, keeps the current dialog and its
		// message.
		if (showProgressDialog == true
				&& (dialogoProgreso == null || !dialogoProgreso.isShowing())) {

			dialogoProgreso = new ProgressDialog(this);
			Timber.i("ProgressDialog==null");
			// Configuramos el diálogo;
			dialogoProgreso.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			dialogoProgreso.setMessage(texto);
			dialogoProgreso.setCancelable(false);
			dialogoProgreso.show();
		}
	}

	private void hideAlert() {
		if (dialogoProgreso != null && dialogoProgreso.isShowing()) {
			dialogoProgreso.dismiss();
		}
	}

	private void updateProgress(int progress) {
		Timber.i("updateProgress " + progress);
		// An UPDATE that arrives before any DISPLAY is dropped, because there is no visible dialog
		// to move.
		if (dialogoProgreso != null && dialogoProgreso.isShowing()) {

			dialogoProgreso.setProgress(progress);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		Timber.i("onResume");

		// The launching intent is read again on every resume, so its DISPLAY or UPDATE is applied
		// again each time the activity returns to the foreground.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();
		Timber.i("onResume action" + action);
		if (action.equals("DISPLAY")) {
			showAlert(bundle.getString(Intent.EXTRA_TEXT));
		} else if (action.equals("UPDATE")) {
			Timber.i("updateProgress Resume");
			updateProgress(bundle.getInt("PROGRESS"));
		}
	}

	@Override
	public void onBackPressed() {
		// Swallowing back keeps the user on this screen until DISMISS finishes it.
		return;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Timber.i("onDestroy");
		unregisterReceiver(receiver);
		hideAlert();
	}
}
