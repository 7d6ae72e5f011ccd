/*
 * Drives the Google sign-up screen: showSignupWithGoogle creates the fragment, links it back to
 * this object and asks SignupPresenter to display it. initSignupGoogleView then binds the phone
 * field, country spinner and create button from the inflated layout, wires the toolbar, and
 * finally calls the presenter's init hook. The presenter can then fill the spinner and later read
 * the phone and country or report errors. Every widget method here dereferences fields that stay
 * null until initSignupGoogleView has run, so it must be called first.
 */
package com.zalrobex.tutarifa.activity.signup.view;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.signup.SignupPresenter;
import com.zalrobex.tutarifa.activity.signup.fragment.SignupGoogleFragment;
import com.zalrobex.tutarifa.activity.weplan.adapters.CountryAdapter;
import com.zalrobex.tutarifa.models.CountryCode;

import java.lang.ref.WeakReference;

public class SignupGoogleView {
	private final SignupPresenter signupPresenter;
	/**
	 * Held weakly so this view object does not keep the activity reachable; each use calls get()
	 * at the moment it is needed.
	 */
	private final WeakReference<BaseActivity> weakFragmentActivity;

	private SignupGoogleFragment signupGoogleFragment;
	private Spinner spinnerCountry;
	private EditText editTextPhone;
	private Button buttonCreateAccount;

	public SignupGoogleView(SignupPresenter signupPresenter, WeakReference<BaseActivity> weakFragmentActivity) {
		this.signupPresenter = signupPresenter;
		this.weakFragmentActivity = weakFragmentActivity;
	}

	/**
	 * A new fragment is built on every call and registered with this view before the presenter
	 * swaps it in, replacing any earlier reference in the field.
	 */
	public void showSignupWithGoogle() {
		signupGoogleFragment = new SignupGoogleFragment();
		signupGoogleFragment.setSignupGoogleView(this);
		signupPresenter.changeFragment(signupGoogleFragment, "SignupGoogleFragment");
	}

	/**
	 * Listeners are attached before onInitSignupWithGoogleView is called, so anything the
	 * presenter does in that hook finds the widgets bound and interactive.
	 */
	public void initSignupGoogleView(View view) {
		buttonCreateAccount = (Button) view.findViewById(R.id.fragment_signup_google_btn_create_account);
		editTextPhone = (EditText) view.findViewById(R.id.fragment_signup_google_edt_phone);
		spinnerCountry = (Spinner) view.findViewById(R.id.fragment_signup_google_sp_country);

		editTextPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// The keyboard's Done action reuses the button's click path, so both routes reach
				// onUserClickCreateWithGoogle; other actions return false and keep their default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					buttonCreateAccount.performClick();
					return true;
				}
				return false;
			}
		});
		buttonCreateAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signupPresenter.onUserClickCreateWithGoogle();
			}
		});

		initToolbar((Toolbar) view.findViewById(R.id.toolbar_signup));

		signupPresenter.onInitSignupWithGoogleView();
	}

	/**
	 * Both the close image and the title text finish the hosting activity, so tapping either one
	 * leaves the whole sign-up flow.
	 */
	private void initToolbar(Toolbar toolbar) {
		if (toolbar != null) {
			weakFragmentActivity.get().setSupportActionBar(toolbar);
			toolbar.bringToFront();
		}
		final ImageView imgClose = (ImageView) toolbar.findViewById(R.id.img_left);
		final TextView txtTitle = (TextView) toolbar.findViewById(R.id.txt_title);

		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weakFragmentActivity.get().finish();
			}
		});
		txtTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				weakFragmentActivity.get().finish();
			}
		});
	}

	public void setCountryCodes(CountryAdapter countryAdapter) {
		spinnerCountry.setAdapter(countryAdapter);
	}

	public void setCountrySpinnerPosition(int position) {
		spinnerCountry.setSelection(position);
	}

	public String getPhone() {
		return editTextPhone.getText().toString();
	}

	/**
	 * The cast requires the spinner's adapter to hold CountryCode items; any other item type
	 * throws ClassCastException here.
	 */
	public CountryCode getCountrySelected() {
		return (CountryCode) spinnerCountry.getSelectedItem();
	}

	public void setErrorOnPhonenumber(String errorMessage) {
		editTextPhone.setError(errorMessage);
	}

	/**
	 * Resolves the string through the phone field's context and then delegates to the String
	 * overload.
	 */
	public void setErrorOnPhonenumber(int stringResource) {
		setErrorOnPhonenumber(editTextPhone.getContext().getResources().getString(stringResource));
	}

	/**
	 * Focus is requested at once, but the soft keyboard is shown 200 ms later by a runnable posted
	 * on the edit text. The activity is looked up through the weak reference only when that
	 * runnable runs.
	 */
	public void showKeyboard() {
		editTextPhone.requestFocus();
		editTextPhone.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager) weakFragmentActivity.get().getSystemService(Context.INPUT_METHOD_SERVICE);
				keyboard.showSoftInput(editTextPhone, 0);
			}
		}, 200L);
	}
}
