/*
 * Screen where the user types a new password twice. When the validator accepts it and both fields
 * match, the password is hashed and handed back to the caller as the activity result; otherwise an
 * error dialog appears and the screen stays open. onCreate builds the custom toolbar and wires the
 * button to the check, and both the back arrow and a successful change close the screen with a
 * slide transition.
 */
package com.zalrobex.tutarifa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.utils.Animations;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.utils.ErrorUtils;
import com.zalrobex.tutarifa.utils.Utils;
import com.zalrobex.tutarifa.utils.Validator;

import java.security.NoSuchAlgorithmException;

public class ChangePassword extends ActionBarActivity {

	/**
	 * Callers read the hashed password from this result extra, not the typed text.
	 */
	public static final String EXTRA_NEW_PASSWORD = "newPassword";

	private View actionBarLayout;
	private TextView txtActionBar;
	/**
	 * Holds the typed password, then its hash once encriptPassword runs.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_change_password);
		setActionBar();

		Button button = (Button) findViewById(R.id.change_password_btn_go);
		Utils.upperCaseStrings(button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onChangeButtonPresses();
			};
		});

	}

	/**
	 * Set action bar
	 */
	private void setActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.include_toolbar);
		actionBarLayout = getLayoutInflater().inflate(
				R.layout.actionbar_custom, null);
		toolbar.addView(actionBarLayout);

		ImageView imgRight = (ImageView) findViewById(R.id.img_right);

		// INVISIBLE rather than GONE, so the right icon keeps its space in the header layout.
		imgRight.setVisibility(View.INVISIBLE);

		txtActionBar = (TextView) findViewById(R.id.txt_title);
		txtActionBar.setText(R.string.general_navigation_drawer_my_account);

		ImageView backBtn = (ImageView) findViewById(R.id.img_left);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backHandler();
			}
		});

	}

	private void backHandler() {
		finish();
		Animations.activityTransitionRightInRightOut(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.change_password, menu);
		// Returning true makes the inflated menu show; a selected action_settings item is consumed
		// with no action.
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

	/**
	 * Manage click action events onto the change button
	 */
	public void onChangeButtonPresses() {

		EditText edtPassword = (EditText) findViewById(R.id.change_password_new_edit);
		EditText edtPasswordRepeat = (EditText) findViewById(R.id.change_password_repeat_new_edit);

		password = edtPassword.getText().toString();

		if (Validator.isValidPassword(password)) {
			String newPassRepeat = edtPasswordRepeat.getText().toString();

			// The match is checked on the plain text before hashing, because encriptPassword
			// overwrites the field. For example, a valid password with a different repeat shows
			// the mismatch dialog and nothing is returned.
			if (password.equals(newPassRepeat)) {
				encriptPassword();

				Intent returnIntent = new Intent();
				returnIntent.putExtra(EXTRA_NEW_PASSWORD, password);
				// RESULT_OK with the hashed value is the only result this screen sets; closing any
				// other way leaves the default canceled result.
				setResult(RESULT_OK, returnIntent);

				finish();
				Animations.activityTransitionRightInRightOut(this);
			} else {
				ErrorUtils.showErrorDialog(
						ChangePassword.this,
						getString(R.string.change_password_title),
						getString(R.string.change_password_wrong_repassword)

				);
			}
		} else {
			ErrorUtils.showErrorDialog(
					ChangePassword.this,
					getString(R.string.change_password_title),
					getString(R.string.change_password_wrong_password)

			);
		}
	}

	private void encriptPassword() {
		try {
			// Takes the MD5 digest of the typed text through Utils; if the algorithm lookup fails,
			// the stack trace is printed and the field keeps the typed text.
			password = Utils.calculateMD5(password);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	@Override
    protected void onDestroy() {
	  
	    super.onDestroy();
	    //send the queued analytics events
	    AppWePlan.getInstance().getMixpanelTracker().flush();
	}

}
