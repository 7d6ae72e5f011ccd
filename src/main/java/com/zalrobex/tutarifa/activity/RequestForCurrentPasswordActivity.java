/*
 * Screen that asks for the current password and returns its MD5 hash as the activity result; it
 * can also start a forgotten-password web service request for the current account. The forgot link
 * shows a confirmation dialog. A yes answer builds a service bundle, creates and registers a
 * ProfileReceiver for the forgotPassword action, then calls WebServiceClient. The receiver parses
 * the broadcast reply, reports error codes or a success message, dismisses its progress dialog and
 * unregisters itself, while onDestroy unregisters any receiver still held.
 */
package com.zalrobex.tutarifa.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.service.WebServiceClient;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.ErrorUtils;
import com.zalrobex.tutarifa.utils.Utils;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class RequestForCurrentPasswordActivity extends ActionBarActivity
		implements View.OnClickListener {

	/**
	 * Result extra key holding the hash, not the typed text.
	 */
	public static final String EXTRA_CURRENT_PASSWORD = "password";

	private View actionBarLayout;
	private TextView txtActionBar;
	private TextView txtForgotPassword;
	/**
	 * Set per forgot-password request; each request replaces the field with a new receiver, and
	 * onDestroy uses whatever it holds.
	 */
	private ProfileReceiver profileReceiver;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_request_for_current_password);
		setActionBar();

		LinearLayout ly = (LinearLayout) findViewById(R.id.request_current_pass_save_btn);
		TextView txtSaveChange = (TextView) findViewById(R.id.txt_call_me);
		Utils.upperCaseStrings(txtSaveChange);
		ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickHandler();
			}
		});

		txtForgotPassword = (TextView) findViewById(R.id.txt_forgot_password);
		txtForgotPassword.setClickable(true);
		txtForgotPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeplanAccount currentAccount = WeplanAccount.getCurrent();
				// No dialog appears when there is no current account.
				if (currentAccount != null) {
					showDialogForgotPassword();
				}
			}
		});

		// Keeps the keyboard hidden when the screen opens and resizes the layout when it does
		// show.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * Set action bar
	 */
	private void setActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.include_toolbar);
		actionBarLayout = getLayoutInflater().inflate(
				R.layout.actionbar_custom, null);
		toolbar.addView(actionBarLayout);

		txtActionBar = (TextView) findViewById(R.id.txt_title);

		ImageView imgRight = (ImageView) findViewById(R.id.img_right);
		imgRight.setVisibility(View.INVISIBLE);

		txtActionBar.setText(R.string.general_navigation_drawer_my_account);

		ImageView backBtn = (ImageView) findViewById(R.id.img_left);
		backBtn.setImageResource(R.drawable.ico_header_close);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backHandler();
			}
		});

	}

	/**
	 * Show the alert diaog forgot the password
	 */
	private void showDialogForgotPassword() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.profile_title_forgot_password);
		builder.setMessage(R.string.profile_message_forgot_password);
		builder.setCancelable(true);
		// Yes starts the request; No only closes the dialog.
		builder.setPositiveButton(R.string.general_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						forgotPassword();
					}
				}).setNegativeButton(R.string.general_no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Ask the web service to start the forgotten password process for the
	 * current account
	 * 
	 */
	private void forgotPassword() {
		Bundle extras = new Bundle();
		extras.putString("Servicio", "Profile");
		extras.putString("Metodo", "forgotPassword");

		WeplanAccount currentAccount = WeplanAccount.getCurrent();

		// Checked again here; without an account the bundle is sent without idWeplanAccount.
		if (currentAccount != null) {
			extras.putInt("idWeplanAccount",
					currentAccount.getId());
		}

		// Servicio and Metodo name the service and method for WebServiceClient; the Metodo value
		// matches the action the receiver is registered for.
		launchForgotPasswordProcess(extras);
	}

	@Override
	public void onClick(View v) {
		int clickedView = v.getId();
		switch (clickedView) {
		case R.id.img_back: // Para el caso que se pulsa en el boton de
							// atras
			backHandler();
			break;

		default:
			break;
		}
	}

	private void backHandler() {
		finish();
		Animations.activityTransitionDownInDownOut(this);

		Timber.d("ivBack pulsado");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.request_for_current_password, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void onClickHandler() {
		// Whatever text is in the field, empty included, is hashed and returned; this screen does
		// no validation or server check itself.
		password = ((EditText) findViewById(R.id.request_current_pass_edittxt))
				.getText().toString();

		encriptPassword();

		Intent returnIntent = new Intent();
		returnIntent.putExtra(EXTRA_CURRENT_PASSWORD, password);
		// RESULT_OK is set only here; other exits leave the default canceled result.
		setResult(RESULT_OK, returnIntent);

		finish();
	}

	public class ProfileReceiver extends BroadcastReceiver {
		/**
		 * Parsed reply, kept for routeToProcess and for the fallback error branch.
		 */
		private JSONObject jsResponse = null;
		private ProgressDialog waitingDialog;

		/**
		 * Receives the dialog from Utils.getProgressDialog; this class only dismisses it.
		 */
		public ProfileReceiver(ProgressDialog waitingDialog) {
			this.waitingDialog = waitingDialog;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String responseString = intent
					.getStringExtra("r");
			Timber.d("Value: " + responseString);

			try {
				// The reply arrives as a JSON string in extra r; text starting with Error skips
				// parsing.
				if (responseString != "" && responseString != null
						&& !responseString.startsWith("Error")) {
					jsResponse = new JSONObject(responseString);

					if (Utils.hasErrors(jsResponse)) {
						// Error replies carry a numeric code under key e, which ErrorCode.from
						// maps for ErrorUtils to handle.
						int errorCode = Integer.parseInt(jsResponse
								.getString("e"));
						ErrorUtils.manageError(
								RequestForCurrentPasswordActivity.this,
								ErrorUtils.ErrorCode.from(errorCode));
					} else {
						// Get method to know how to process the response
						String methodString = intent.getAction();

						// Depending of the method received on the intent we
						// process the response
						routeToProcess(methodString);
					}
				} else if (jsResponse != null) {
					// Falls back on the error code of a reply this receiver parsed before, if it
					// has one.
					int errorCode = Integer.parseInt(jsResponse.getString("e"));
					ErrorUtils.manageError(
							RequestForCurrentPasswordActivity.this,
							ErrorUtils.ErrorCode.from(errorCode));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Runs after the try block, whether it completed or a JSONException was caught, so the
			// receiver stops listening after one reply.
			dismissWaitingDialog(profileReceiver);
		}

		/**
		 * Based on the information of 'action' from the intent manage the
		 * values retrieved from the WebService
		 * 
		 * @param action
		 */
		private void routeToProcess(String action) {
			// Only the forgotPassword action is processed; any other action is ignored.
			if (action.equals("forgotPassword")) {
				manageResponse(jsResponse);
			}
		}

		/**
		 * Manage the messages to show info and error to the user
		 * 
		 * @param jsResponse
		 */
		private void manageResponse(JSONObject jsResponse) {
			JSONObject jsonObject;
			try {
				// Value of 'r' contains the operation results
				jsonObject = jsResponse.getJSONObject("d");

				// The status sits at d.r; 0 shows the success dialog, and any other value shows
				// nothing.
				int status = jsonObject.getInt("r");

				switch (status) {
				// status OK
				case 0:

					// Show message
					Utils.showInfoDialog(RequestForCurrentPasswordActivity.this, 
							getString(R.string.profile_forgot_password_ok));
					
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Unregister the receiver and dismiss the progress dialog
		 * 
		 * @param profileReceiver
		 */
		private void dismissWaitingDialog(ProfileReceiver profileReceiver) {
			if (waitingDialog != null)
				waitingDialog.dismiss();
			// After this, the unregister call in onDestroy throws IllegalArgumentException, which
			// it catches.
			unregisterReceiver(profileReceiver);
		}
	}

	private void initializeProfileReceiver() {
		profileReceiver = new ProfileReceiver(Utils
				.getProgressDialog(RequestForCurrentPasswordActivity.this));
	}

	private void launchForgotPasswordProcess(Bundle extras) {
		// The receiver is created and registered before the service call, so it is listening when
		// the reply broadcast is sent.
		initializeProfileReceiver();
		forgotPasswordProfileReceiver("forgotPassword");
		WebServiceClient.callService(extras,
				RequestForCurrentPasswordActivity.this);
	}

	private void forgotPasswordProfileReceiver(String action) {
		IntentFilter filterCheck = new IntentFilter();
		filterCheck.addAction(action);
		// Adding CATEGORY_DEFAULT lets reply intents that carry that category match the filter.
		filterCheck.addCategory(Intent.CATEGORY_DEFAULT);
		registerReceiver(profileReceiver, filterCheck);
	}

	private void encriptPassword() {
		try {
			// Same MD5 step as on the new-password screen; if the algorithm is missing, the field
			// keeps the typed text.
			password = Utils.calculateMD5(password);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	@Override
  protected void onDestroy() {
      
      // Unregisters a receiver whose reply never came, so it is not left registered when the
      // screen closes.
      if (profileReceiver != null) {
          try {
              unregisterReceiver(profileReceiver);
          } catch (IllegalArgumentException e) {
              // already unregistered after the response arrived
          }
          profileReceiver = null;
      }
      super.onDestroy();
      //send the queued analytics events
      AppWePlan.getInstance().getMixpanelTracker().flush();
  }

}
