/*
 * Owns the Facebook sign-up form: a phone field, a country spinner, and an email field inside a
 * container that can be shown or hidden. showSignupWithFacebook builds the fragment and hands it
 * to the presenter. initSignupFacebookView binds the widgets from the fragment's view, sends Done
 * on either text field and the create button to onUserClickCreateWithFacebook, sets up the
 * toolbar, then notifies the presenter. After that, the public methods let the presenter toggle
 * the email container, fill the country spinner, and read or flag fields. Every one of them needs
 * initSignupFacebookView to have run first.
 */
package com.zalrobex.tutarifa.activity.signup.view;

import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.signup.SignupPresenter;
import com.zalrobex.tutarifa.activity.signup.fragment.SignupFacebookFragment;
import com.zalrobex.tutarifa.activity.weplan.adapters.CountryAdapter;
import com.zalrobex.tutarifa.models.CountryCode;

import java.lang.ref.WeakReference;

public class SignupFacebookView {

    private final SignupPresenter signupPresenter;
    /**
     * Held weakly; the toolbar handlers call get() without a null check, so they depend on the
     * activity still being alive.
     */
    private final WeakReference<BaseActivity> weakFragmentActivity;
    private SignupFacebookFragment signupFacebookFragment;

    private EditText editTextPhone;
    private EditText editTextEmail;
    private LinearLayout llEmailContainer;
    private Button buttonCreateAccount;
    private Spinner spinnerCountry;

    public SignupFacebookView(SignupPresenter signupPresenter, WeakReference<BaseActivity> weakFragmentActivity) {
        this.signupPresenter = signupPresenter;
        this.weakFragmentActivity = weakFragmentActivity;
    }

    public void showSignupWithFacebook() {
        // Creates a new fragment on every call and passes it this view and the presenter, so the
        // fragment holds both.
        signupFacebookFragment = new SignupFacebookFragment(this, signupPresenter);
        signupPresenter.changeFragment(signupFacebookFragment, "SignupGoogleFragment");
    }

    public void initSignupFacebookView(View view) {
        buttonCreateAccount = (Button) view.findViewById(R.id.fragment_signup_facebook_btn_create_account);
        editTextPhone = (EditText) view.findViewById(R.id.fragment_signup_facebook_edt_phone);
        editTextEmail = (EditText) view.findViewById(R.id.fragment_signup_facebook_edt_email);
        spinnerCountry = (Spinner) view.findViewById(R.id.fragment_signup_facebook_sp_country);
        llEmailContainer = (LinearLayout) view.findViewById(R.id.fragment_signup_facebook_email_container);

        // Done on either the phone field or the email field submits the form, so Done works
        // whether or not the email container is visible. Other action ids return false and get the
        // default handling.
        editTextPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    buttonCreateAccount.performClick();
                    return true;
                }
                return false;
            }
        });

        editTextEmail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_ACTION_DONE) {
                    buttonCreateAccount.performClick();
                    return true;
                }
                return false;
            }
        });

        buttonCreateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signupPresenter.onUserClickCreateWithFacebook();
            }
        });

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_signup);
        initToolbar(toolbar);

        // Called only after every widget and listener is bound, so the presenter may use the
        // public methods from here on.
        signupPresenter.onInitSignupWithFacebookView();
    }

    public void showEmailContainer() {
        // GONE also removes the container from layout, while VISIBLE restores it. The typed email
        // is kept in both states.
        llEmailContainer.setVisibility(View.VISIBLE);
    }

    public void hideEmailContainer() {
        llEmailContainer.setVisibility(View.GONE);
    }

    public String getEmail() {
        // Returns whatever is typed even while the container is hidden, so callers must decide
        // whether the value applies.
        return editTextEmail.getText().toString();
    }

    /**
     * Makes this toolbar the support action bar. The close icon and the title both finish the
     * whole activity.
     */
    private void initToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            weakFragmentActivity.get().setSupportActionBar(toolbar);
            toolbar.bringToFront();
        }
        ImageView imgClose = (ImageView) toolbar.findViewById(R.id.img_left);
        TextView txtTitle = (TextView) toolbar.findViewById(R.id.txt_title);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weakFragmentActivity.get().finish();
            }
        });
        txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weakFragmentActivity.get().finish();
            }
        });
    }

    /**
     * Must run after initSignupFacebookView. The position given to setCountrySpinnerPosition is an
     * index into this adapter's items.
     */
    public void setCountryCodes(CountryAdapter adapter) {
        spinnerCountry.setAdapter(adapter);
    }

    public void setCountrySpinnerPosition(int position) {
        spinnerCountry.setSelection(position);
    }

    public String getPhone() {
        return editTextPhone.getText().toString();
    }

    public CountryCode getCountrySelected() {
        // Casts the spinner's current item, so the adapter's items must be CountryCode objects.
        // The result is null when nothing is selected.
        return (CountryCode) spinnerCountry.getSelectedItem();
    }

    public void setErrorOnPhonenumber(String errorMessage) {
        // setError with null clears the field's error message.
        editTextPhone.setError(errorMessage);
    }

    public void setErrorOnPhonenumber(int errorMessage) {
        // The int overloads take a string resource id, resolve it through the field's context and
        // pass the text to the String version.
        setErrorOnPhonenumber(editTextPhone.getContext().getResources().getString(errorMessage));
    }

    public void setErrorOnEmail(String errorMessage) {
        editTextEmail.setError(errorMessage);
    }

    public void setErrorOnEmail(int errorMessage) {
        setErrorOnEmail(editTextEmail.getContext().getResources().getString(errorMessage));
    }
}
