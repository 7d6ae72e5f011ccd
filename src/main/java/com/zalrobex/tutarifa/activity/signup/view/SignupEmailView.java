/*
 * Owns the widgets of the email sign-up form and serves as the view side of SignupPresenter.
 * showSignupWithEmail creates the fragment and asks the presenter to display it.
 * initSignupEmailView takes the fragment's inflated view, binds the fields, wires the
 * create-account button and the toolbar, then notifies the presenter. From then on the presenter
 * reads values through the getters and shows validation messages through the setError methods.
 * Calling any of these before initSignupEmailView throws, because the fields are still null.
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
import com.zalrobex.tutarifa.activity.signup.fragment.SignupEmailFragment;
import com.zalrobex.tutarifa.activity.weplan.adapters.CountryAdapter;
import com.zalrobex.tutarifa.models.CountryCode;

import java.lang.ref.WeakReference;

public class SignupEmailView {

    private final SignupPresenter signupPresenter;
    /**
     * The activity is held weakly. The toolbar handlers and the keyboard task call get() without a
     * null check, so they depend on the activity still being alive when they run.
     */
    private final WeakReference<BaseActivity> weakFragmentActivity;
    private SignupEmailFragment signupEmailFragment;

    private EditText editTextEmail;
    private EditText editTextPassword;
    private EditText editTextPasswordRepeated;
    private EditText editTextPhone;
    private Spinner spinnerCountry;
    private Button buttonCreateAccount;

    public SignupEmailView(SignupPresenter signupPresenter, WeakReference<BaseActivity> weakFragmentActivity) {
        this.signupPresenter = signupPresenter;
        this.weakFragmentActivity = weakFragmentActivity;
    }

    public void showSignupWithEmail() {
        // Creates a new fragment on every call and passes it this view and the presenter, so the
        // fragment holds both.
        signupEmailFragment = new SignupEmailFragment(this, signupPresenter);
        signupPresenter.changeFragment(signupEmailFragment, "SignupEmailFragment");
    }

    public void initSignupEmailView(View view) {
        buttonCreateAccount = (Button) view.findViewById(R.id.fragment_signup_email_btn_create_account);
        editTextPhone = (EditText) view.findViewById(R.id.fragment_signup_email_edt_phone);
        spinnerCountry = (Spinner) view.findViewById(R.id.fragment_signup_email_sp_country);
        editTextEmail = (EditText) view.findViewById(R.id.fragment_signup_email_edt_email);
        editTextPassword = (EditText) view.findViewById(R.id.fragment_signup_email_edt_password);
        editTextPasswordRepeated = (EditText) view.findViewById(R.id.fragment_signup_email_edt_repeat_password);

        // Only the repeat-password field reacts to Done. Pressing Done follows the same path as
        // tapping the button, and returning true consumes the action; any other action id returns
        // false so the default handling continues.
        editTextPasswordRepeated.setOnEditorActionListener(new TextView.OnEditorActionListener() {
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
                // The view does no validation itself; the presenter reads the values back through
                // the getters below.
                signupPresenter.onUserClickCreateWithEmail();
            }
        });

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar_signup);
        initToolbar(toolbar);

        // Called last, after every field and listener is bound, so from here on the presenter can
        // use the getters and setters.
        signupPresenter.onInitSignupWithEmailView();
    }

    /**
     * Makes this toolbar the activity's support action bar. The close icon and the title both
     * finish the whole activity rather than leaving just this form.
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
     * Must run after initSignupEmailView. The position given to setCountrySpinnerPosition is an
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
        // The result is null when nothing is selected, for example when the adapter is empty.
        return (CountryCode) spinnerCountry.getSelectedItem();
    }

    public String getEmail() {
        return editTextEmail.getText().toString();
    }

    public String getPassword() {
        return editTextPassword.getText().toString();
    }

    public String getPasswordRepeated() {
        return editTextPasswordRepeated.getText().toString();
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

    public void setErrorOnPassword(String errorMessage) {
        editTextPassword.setError(errorMessage);
    }

    public void setErrorOnPassword(int errorMessage) {
        setErrorOnPassword(editTextPassword.getContext().getResources().getString(errorMessage));
    }

    public void setErrorOnPasswordRepeated(String errorMessage) {
        editTextPasswordRepeated.setError(errorMessage);
    }

    public void setErrorOnPasswordRepeated(int errorMessage) {
        // Resolves the text through Context.getString, which gives the same result as the
        // getResources route used by the other overloads.
        setErrorOnPasswordRepeated(editTextPasswordRepeated.getContext().getString(errorMessage));
    }

    /**
     * showSoftInput only takes effect on a focused view, so focus is requested at once and the
     * keyboard request is posted to run 200 ms later. Flag 0 asks for the keyboard without
     * SHOW_IMPLICIT or SHOW_FORCED.
     */
    public void showKeyboard() {
        editTextPhone.requestFocus();
        editTextPhone.postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          InputMethodManager keyboard = (InputMethodManager)
                                                  weakFragmentActivity.get().getSystemService(Context.INPUT_METHOD_SERVICE);
                                          keyboard.showSoftInput(editTextPhone, 0);
                                      }
                                  }
                , 200);
    }
}
