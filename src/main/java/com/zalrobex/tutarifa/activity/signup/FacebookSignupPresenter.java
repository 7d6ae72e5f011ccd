/*
 * Runs a Facebook login through the Session SDK and reports the outcome on the shared event bus.
 * onCreate must run first so the presenter has its weak activity reference. startLoginWithFacebook
 * then opens the active session with the email and public_profile permissions, and
 * onActivityResult passes the login screen's result back to that session. Once the session is
 * opened, an asynchronous "me" Graph request fetches the user, and OnGetFacebookLogin or
 * OnErrorFacebookLogin is posted. The session from a successful login is kept so that logout can
 * close it and clear its token.
 */
package com.zalrobex.tutarifa.activity.signup;

import android.content.Intent;

import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.receivers.bus.OnErrorFacebookLogin;
import com.zalrobex.tutarifa.receivers.bus.OnGetFacebookLogin;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.lang.ref.WeakReference;
import java.util.Arrays;

import timber.log.Timber;

public class FacebookSignupPresenter implements Session.StatusCallback {

    public static final String EXTRAS_ID_KEY = "facebookId";
    public static final String EXTRAS_NAME_KEY = "name";
    public static final String EXTRAS_EMAIL_KEY = "email";
    public static final String EXTRAS_GENDER_KEY = "gender";

    /**
     * Held weakly so the presenter does not keep a finished activity alive; get() returns null
     * once the activity has been collected.
     */
    private WeakReference<BaseActivity> baseActivityReference;
    /**
     * Set only after a successful Graph lookup in onGetGraphUser; logout reads it.
     */
    private Session session;

    public void onCreate(BaseActivity signupActivity) {
        baseActivityReference = new WeakReference<>(signupActivity);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A NullPointerException raised here, for example when getActiveSession returns null
        // because no session is open, is caught and posted as OnErrorFacebookLogin instead of
        // crashing.
        try {
            Session.getActiveSession().onActivityResult(baseActivityReference.get(), requestCode, resultCode, data);
        } catch (NullPointerException e) {
            Timber.e(e, "Something is null... brrrrr!! dragons ahead!");
            BusProvider.getInstance().post(new OnErrorFacebookLogin());
        }
    }

    public void startLoginWithFacebook() {
        // Passing true lets the SDK show its login UI. This presenter is registered as the status
        // callback, so every later state change arrives through call.
        Session.openActiveSession(baseActivityReference.get(), true, Arrays.asList("email", "public_profile"), this);
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        onSessionStateChange(session, state, exception);
    }

    private void onSessionStateChange(final Session session, SessionState state, Exception exception) {
        Timber.d("onSessionStateChange");
        // Only the opened state starts the user lookup. The closed state is only logged, and other
        // states such as opening are ignored, so no bus event is posted for them.
        if (state.isOpened()) {
            Timber.i("Logged in...");

            Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
                @Override
                public void onCompleted(GraphUser graphUser, Response response) {
                    if (graphUser != null) {
                        Timber.i("On Get loginResponse info for %s - %s", graphUser.getId(), graphUser.getUsername());
                    } else {
                        Timber.w("Graph user is null, something wrong happend here...");
                    }
                    // Called even when graphUser is null so that onGetGraphUser can post the error
                    // event; the response's error field is not checked here.
                    onGetGraphUser(session, graphUser);
                }
            });
            // executeAsync returns at once, and onCompleted runs later, so the bus event arrives
            // after this state callback has already returned.
            request.executeAsync();
        } else if (state.isClosed()) {
            Timber.e(exception, "Logged out...");
        }
    }

    private void onGetGraphUser(Session session, GraphUser graphUser) {
        // Both values must be non-null to count as a login; either one missing posts
        // OnErrorFacebookLogin.
        if (session != null && graphUser != null) {
            this.session = session;
            BusProvider.getInstance().post(new OnGetFacebookLogin(session, graphUser));
        } else {
            BusProvider.getInstance().post(new OnErrorFacebookLogin());
        }
    }

    public void logout() {
        Timber.i("logout");
        // Does nothing before a successful login, because session stays null until onGetGraphUser
        // stores it.
        if (session != null && session.isOpened()) {
            session.closeAndClearTokenInformation();
        }
    }
}
