/*
 * Shows the screen where the user types the SMS verification code. showIntroduceSMSVerification
 * creates the fragment, links it to this object and hands it to the presenter.
 * initIntroduceSMSVerification binds the code field and two buttons and forwards their clicks to
 * SignupPresenter. The presenter can then read the code or flag an error on the field.
 */
package com.zalrobex.tutarifa.activity.signup.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.signup.SignupPresenter;
import com.zalrobex.tutarifa.activity.signup.fragment.SignupIntroduceSMSVerificationFragment;
import com.zalrobex.tutarifa.utils.Utils;

public class SignupIntroduceSMSVerificationView {

	private final SignupPresenter signupPresenter;
	private SignupIntroduceSMSVerificationFragment signupIntroduceSMSVerificationFragment;

	private EditText editTextSmsCode;
	private Button btnAccept;
	private Button btnCodeNotReceived;

	public SignupIntroduceSMSVerificationView(SignupPresenter signupPresenter) {
		this.signupPresenter = signupPresenter;
	}

	public void showIntroduceSMSVerification() {
		signupIntroduceSMSVerificationFragment = new SignupIntroduceSMSVerificationFragment();
		signupIntroduceSMSVerificationFragment.setSignupWaitingSMSVerificationView(this);
		signupPresenter.changeFragment(signupIntroduceSMSVerificationFragment, "SignupIntroduceSMSVerificationFragment");

	}

	/**
	 * Fields are bound and listeners set before onInitIntroduceSMSVerification runs, so the
	 * presenter's hook sees a ready screen. The toolbar title and both button labels go through
	 * Utils.upperCaseStrings.
	 */
	public void initIntroduceSMSVerification(View view) {
		editTextSmsCode = (EditText) view.findViewById(R.id.fragment_signup_introduce_sms_edit_text_verification_number);
		btnAccept = (Button) view.findViewById(R.id.fragment_signup_introduce_sms_button_accept);
		btnCodeNotReceived = (Button) view.findViewById(R.id.fragment_signup_introduce_sms_button_code_not_received);

		Toolbar mToolbar = (Toolbar) view.findViewById(R.id.fragment_signup_waiting_sms_toolbar);
		TextView textViewToolbarTitle = (TextView) mToolbar.findViewById(R.id.txt_title);

		Utils.upperCaseStrings(textViewToolbarTitle);
		Utils.upperCaseStrings(btnAccept);
		Utils.upperCaseStrings(btnCodeNotReceived);

		// Accept passes the field's text as it stands at click time; an empty field is sent as an
		// empty string.
		btnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signupPresenter.onUserClickAcceptSmsVerificationIntroduced(editTextSmsCode.getText().toString());
			}
		});
		btnCodeNotReceived.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signupPresenter.onUserClickDontReceivedSmsVerificationCode();
			}
		});

		signupPresenter.onInitIntroduceSMSVerification();
	}

	public String getSmsCode() {
		return editTextSmsCode.getText().toString();
	}

	/**
	 * Takes a string resource id and resolves it through the field's own context before showing it
	 * as the error.
	 */
	public void showErrorTextSmsCode(int resId) {
		editTextSmsCode.setError(editTextSmsCode.getContext().getString(resId));
	}
}
