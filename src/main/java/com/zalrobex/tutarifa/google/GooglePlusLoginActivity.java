/*
 * Builds and runs a Google Plus API client for accounts that signed up through Google, and passes
 * the signed-in person and account name to a subclass. onCreate reads the sign-up type from the
 * launching intent or, when none is given, from the current WeplanAccount, and builds the client
 * only for type 2. onResume connects the client and onStop disconnects it, so a connection exists
 * only while the activity is visible. A SIGN_IN_REQUIRED failure opens Google's sign-in screen
 * under request code 4, and a successful result reconnects. Subclasses implement
 * onGetGooglePlusPerson to receive the profile.
 */
package com.zalrobex.tutarifa.google;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.widget.Toast;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.utils.ErrorUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import timber.log.Timber;

public abstract class GooglePlusLoginActivity extends BaseActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    //region CONSTANTS
    private static final String EXTRA_SIGNUP_TYPE = "signup_type";
    //endregion

    //region FIELDS
    private GoogleApiClient googleApiClient;
    /**
     * Starts at -1, the "not specified" value, so an intent with no extras at all goes on to the
     * stored-account lookup.
     */
    private int signUpType = -1;
    //endregion

    //region LIFE
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and before the first onResume, so the client is built before
        // onResume tries to connect it.
        initSignupTypeFromIntent();
    }
    //endregion

    //region G+ INIT
    private void initSignupTypeFromIntent() {
        Timber.d("initSignupTypeFromIntent");

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Bundle.getInt returns 0 when the key is absent, so extras without signup_type give
            // 0, which matches neither case and skips both the account lookup and the connection.
            signUpType = extras.getInt(EXTRA_SIGNUP_TYPE);
        }

        // -1: sign-up type not specified, 2: Google sign-up
        switch (signUpType) {
            case -1:
                Timber.d("Not specified, try get info user");
                // The stored account decides instead: an account saved with sign-up type 2 leads
                // to the same client setup as an intent carrying 2.
                WeplanAccount weplanAccount = WeplanAccount.getCurrent();
                if(weplanAccount != null) {
                    signUpType = weplanAccount.getSignupType();

                    switch (signUpType) {
                        case 2:
                            Timber.d("Google signUpType found!");
                            connectWithGoogleAPI();
                            break;
                        default:
                            break;
                    }
                }else{
                    Timber.i("No Weplan Account configured");
                }
                break;
            case 2:
                Timber.d("signUpType G+");
                connectWithGoogleAPI();
                break;
            default:
                break;
        }
    }

    private void connectWithGoogleAPI() {
        // Only builds the client and registers this activity for success and failure callbacks;
        // the actual connect happens in onResume.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The client stays null when the sign-up type was not 2, and then the activity never
        // contacts Google.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode, Intent data) {
        Timber.e("ActivityResult: %s", requestCode);

        switch (requestCode) {
            // request code used when starting the sign-in resolution
            case 4:
                if (responseCode == RESULT_OK) {
                    // Reconnects only when the user finished the sign-in screen with RESULT_OK and
                    // no attempt is already running or done; a cancelled sign-in leaves the client
                    // disconnected until the next onResume.
                    if (!googleApiClient.isConnecting() && !googleApiClient.isConnected()) {
                        googleApiClient.connect();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the connect in onResume, so each return to the foreground starts a fresh
        // connection.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Timber.i("onConnected in G+");

        // A null person is reported to the user as missing internet, not as a sign-in problem.
        Person currentPerson = Plus.PeopleApi.getCurrentPerson(googleApiClient);
        if (currentPerson != null) {
            final String accountEmail = Plus.AccountApi.getAccountName(googleApiClient);

            // The format string receives the display name first and the account email second.
            Toast.makeText(this, String.format(getString(R.string.general_reg_goole_init), currentPerson.getDisplayName(), accountEmail), Toast.LENGTH_SHORT).show();

            onGetGooglePlusPerson(currentPerson, accountEmail);

        } else {
            ErrorUtils.manageError(this, ErrorUtils.ErrorCode.INTERNET_NOT_AVAILABLE);
        }
    }

    public abstract void onGetGooglePlusPerson(Person person, String email);

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Timber.e("onConnectionFailed %s", result.getErrorCode());

        switch (result.getErrorCode()) {
            case ConnectionResult.SIGN_IN_REQUIRED:
                Timber.i("SignIn G+ is required");
                // Without a resolution the failure is only logged, and every other error code is
                // ignored the same way.
                if (result.hasResolution()) {
                    try {
                        // Opens Google's sign-in screen; its result comes back through
                        // onActivityResult with this same request code 4.
                        result.startResolutionForResult(this, 4);

                    } catch (IntentSender.SendIntentException e) {
                        Timber.e(e, "Problem to sendResolutionIntent of G+, try again to connect on G+");
                        // If the sign-in screen cannot be started, it retries the connection,
                        // which can report the failure again.
                        if (googleApiClient != null) {
                            googleApiClient.connect();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Timber.e("onConnectionSuspended %s", cause);
    }
    //endregion
}
