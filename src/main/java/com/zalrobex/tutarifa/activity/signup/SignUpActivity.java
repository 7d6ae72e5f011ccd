/*
 * Hosts the sign-up screen and hands almost every event to a SignupPresenter created in onCreate.
 * Lifecycle calls, activity results, the Google Plus person lookup, the warning-dialog buttons and
 * the login button on the already-a-user dialog are all forwarded as they arrive. The presenter
 * also decides whether back navigation may go ahead, and finish adds a slide-out exit animation.
 */
package com.zalrobex.tutarifa.activity.signup;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.dialogs.DialogLoading;
import com.zalrobex.tutarifa.dialogs.DialogWarning;
import com.zalrobex.tutarifa.google.GooglePlusLoginActivity;
import com.zalrobex.tutarifa.utils.Utils;
import com.google.android.gms.plus.model.people.Person;

public class SignUpActivity extends GooglePlusLoginActivity implements
        DialogWarning.OnDialogWarningActions,
        Utils.OnSignUpListener,
        DialogLoading.OnDialogLoadingActions {

    private SignupPresenter signupPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // Created after setContentView, so the presenter can work with the inflated layout; every
        // later forwarding method assumes it is non-null.
        signupPresenter = new SignupPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        signupPresenter.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // super.onActivityResult is not called, so the presenter receives every result and is the
        // only place that routes it.
        signupPresenter.onActivityResult(requestCode, responseCode, intent);
    }

    @Override
    public void onBackPressed() {
        // The presenter returns true when the default back behaviour should run; false means it
        // has handled back itself.
        if (signupPresenter.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        signupPresenter.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Set right after super.finish so it replaces the default exit animation for this
        // activity.
        overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right_no_alpha);
    }

    @Override
    public void onGetGooglePlusPerson(Person currentPerson, String accountEmail) {
        signupPresenter.onGetGooglePlusPerson(currentPerson, accountEmail);
    }

    @Override
    public void onDialogWarningOKClick(DialogFragment dialog) {
        // In both dialog handlers the presenter acts first, then the dialog is dismissed.
        signupPresenter.onDialogWarningOKClick();
        dialog.dismiss();
    }

    @Override
    public void onDialogWarningCancelClick(DialogFragment dialog) {
        signupPresenter.onDialogWarningCancelClick();
        dialog.dismiss();
    }

    @Override
    public void onLoginButtonPressed() {
        signupPresenter.onUserClickOnAlreadyUserDialog();
    }
}
