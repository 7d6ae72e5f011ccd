/*
 * Base activity that signs in through Google+ and hands the signed-in person and account email to
 * a subclass. On create it decides, from an intent extra or else the current account's stored
 * sign-up type, whether to build an API client; that client connects on every resume and
 * disconnects on stop. A failed connection that needs sign-in launches the resolution with request
 * code 4, and a successful result with that code triggers another connect. Once connected, the
 * person is fetched and passed to onGetGooglePlusPerson, or an internet-unavailable error is
 * shown.
 */
package com.zalrobex.tutarifa.classic.google;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.widget.Toast;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseActivity;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.utils.ErrorUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import timber.log.Timber;

public abstract class GooglePlusLoginActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String EXTRA_SIGNUP_TYPE = "signup_type";

    private GoogleApiClient googleApiClient;

    /**
     * -1 means no type was given; only type 2 builds the Google client.
     */
    private int signUpType = -1;

    /**
     * Only builds the client with the Plus login and profile scopes and this activity as both
     * callbacks; connecting happens later in onResume.
     */
    private void connectWithGoogleAPI() {

        googleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    private void initSignupTypeFromIntent() {
        Timber.d("initSignupTypeFromIntent");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt yields 0 when the key is absent, so extras without this key give 0, which
            // skips the account fallback below and connects nothing.
            signUpType = bundle.getInt(EXTRA_SIGNUP_TYPE);
        }

        if (signUpType != -1) {
            // 2 is the Google sign-up type
            if (signUpType == 2) {
                Timber.d("signUpType G+");
                connectWithGoogleAPI();
            }

        } else {
            Timber.d("Not specified, try get info user");
            // Fallback used only when no extras came with the intent: the stored account's sign-up
            // type decides instead.
            WeplanAccount userAccount = WeplanAccount.getCurrent();

            if (userAccount != null) {
                signUpType = userAccount.getSignupType();
                if (signUpType == 2) {
                    Timber.d("Google signUpType found!");
                    connectWithGoogleAPI();
                }
            } else {
                Timber.i("No Weplan Account configured");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.e("ActivityResult: %s", requestCode);
        // Code 4 matches the resolution started in onConnectionFailed; the connecting and
        // connected checks avoid starting a second connect.
        if (requestCode == 4 && resultCode == RESULT_OK && !googleApiClient.isConnecting() &&
                !googleApiClient.isConnected()) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        Timber.i("onConnected in G+");
        // A null person is reported as missing internet rather than as a sign-in problem.
        Person currentPerson = Plus.PeopleApi.getCurrentPerson(googleApiClient);
        if (currentPerson != null) {
            String email = Plus.AccountApi.getAccountName(googleApiClient);

            Toast.makeText(this, String.format(getString(R.string.general_reg_goole_init),
                    currentPerson.getDisplayName(), email), Toast.LENGTH_SHORT).show();
            // The toast formats the display name and email into a resource string; the subclass
            // then receives both.
            onGetGooglePlusPerson(currentPerson, email);

        } else {
            ErrorUtils.manageError(this, ErrorUtils.ErrorCode.INTERNET_NOT_AVAILABLE);
        }
    }

    public abstract void onGetGooglePlusPerson(Person currentPerson, String email);

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Timber.e("onConnectionFailed %s", connectionResult.getErrorCode());
        // Other failure codes, and sign-in failures with no resolution, are only logged.
        if (connectionResult.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED) {
            Timber.i("SignIn G+ is required");
            if (connectionResult.hasResolution()) {
                try {
                    // The outcome comes back through onActivityResult with this same request code
                    // 4.
                    connectionResult.startResolutionForResult(this, 4);
                } catch (IntentSender.SendIntentException sie) {
                    Timber.e(sie, "Problem to sendResolutionIntent of G+, try again to connect on G+");
                    // Retry.
                    if (googleApiClient != null) {
                        // If the resolution intent cannot be sent, connecting again restarts the
                        // attempt.
                        googleApiClient.connect();
                    }
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Timber.e("onConnectionSuspended %s", i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSignupTypeFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The client exists only for the Google sign-up type, so other sign-up types never connect
        // here.
        if (googleApiClient != null)
            googleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the connect in onResume so each visible period has its own connection.
        if (googleApiClient != null)
            googleApiClient.disconnect();
    }

}
