/*
 * Shows the screen shown while an SMS verification is pending. showWaitingSMSVerification swaps in
 * the fragment and records the phone number. initWaitingSMSVerification puts that number into the
 * header text and calls the presenter hook. The presenter then drives the countdown text through
 * setTextCountdown and hideCountDown.
 */
package com.zalrobex.tutarifa.activity.signup.view;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.signup.SignupPresenter;
import com.zalrobex.tutarifa.activity.signup.fragment.SignupWaitingSMSVerificationFragment;
import com.zalrobex.tutarifa.utils.Utils;

import java.lang.ref.WeakReference;

public class SignupWaitingSMSVerificationView {

	private final SignupPresenter signupPresenter;
	private final WeakReference<BaseActivity> weakFragmentActivity;
	private SignupWaitingSMSVerificationFragment signupWaitingSMSVerificationFragment;

	private TextView textViewCountdown;
	private TextView textViewHeader;

	private String phoneNumberWithCountryCode;


	public SignupWaitingSMSVerificationView(SignupPresenter signupPresenter, WeakReference<BaseActivity> weakFragmentActivity) {
		this.signupPresenter = signupPresenter;
		this.weakFragmentActivity = weakFragmentActivity;
	}

	/**
	 * The number is kept in a field rather than given to the fragment. initWaitingSMSVerification
	 * reads it, so it must be set before that method runs.
	 */
	public void showWaitingSMSVerification(String phoneNumberWithCountryCode) {
		signupWaitingSMSVerificationFragment = new SignupWaitingSMSVerificationFragment();
		signupWaitingSMSVerificationFragment.setSignupWaitingSMSVerificationView(this);
		signupPresenter.changeFragment(signupWaitingSMSVerificationFragment, "SignupWaitingSMSVerificationFragment");
		this.phoneNumberWithCountryCode = phoneNumberWithCountryCode;
	}


	public void initWaitingSMSVerification(View view) {
		textViewCountdown = (TextView) view.findViewById(R.id.fragment_signup_waiting_sms_time_countdown);
		textViewHeader = (TextView) view.findViewById(R.id.fragment_signup_waiting_sms_text_header);
		// The phone number is the format argument of the verifying-by-SMS string resource. The
		// activity comes from the weak reference at this point.
		textViewHeader.setText(weakFragmentActivity.get().getString(R.string.we_are_verifiying_the_number_by_sms, phoneNumberWithCountryCode));

		Toolbar mToolbar = (Toolbar) view.findViewById(R.id.fragment_signup_waiting_sms_toolbar);
		TextView textViewToolbarTitle = (TextView) mToolbar.findViewById(R.id.txt_title);

		Utils.upperCaseStrings(textViewToolbarTitle);

		signupPresenter.onInitWaitingSMSVerification();
	}

	public void hideCountDown() {
		textViewCountdown.setVisibility(View.GONE);
	}

	public void setTextCountdown(String text) {
		textViewCountdown.setText(text);
	}
}
