/*
 * Drives a login screen that offers Google, Facebook and email sign-in, and hands each outcome to
 * a credentials presenter chosen by origin. onCreate sets up the Facebook callback manager and
 * connects a GoogleApiClient; once that client connects, the presenter's onStart runs, and the
 * presenter then calls back into this view to show buttons, try automatic login or ask for
 * credential resolutions. Results of launched activities (the Google sign-in intent, the email
 * login screen, and credential save and login resolutions) come back through onActivityResult.
 * That method first feeds the Facebook callback manager, then dispatches on request code and
 * result code. The host activity can supply a stored credential, an origin and an authenticator
 * result sink through the listener interfaces captured in onAttach.
 */
package com.zalrobex.tutarifa.clean.view.login.fragment;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.weplan.WeplanActivity;
import com.zalrobex.tutarifa.classic.utils.Animations;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.identity_data.usecase.ConfigureIdentityData;
import com.zalrobex.tutarifa.clean.domain.login.usecase.DoLogin;
import com.zalrobex.tutarifa.clean.domain.login.usecase.PromoteUser;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;
import com.zalrobex.tutarifa.clean.repository.auth.SmartlockCredentialRepository;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.identity_data.activity.IdentityDataActivity;
import com.zalrobex.tutarifa.clean.view.login.AuthenticatorLoginResult;
import com.zalrobex.tutarifa.clean.view.login.LoginView;
import com.zalrobex.tutarifa.clean.view.login.activity.LoginEmailActivity;
import com.zalrobex.tutarifa.clean.view.login.model.DataCredential;
import com.zalrobex.tutarifa.clean.view.login.model.StatusCredential;
import com.zalrobex.tutarifa.clean.view.login.presenter.LoginCredentialsPresenter;
import com.zalrobex.tutarifa.clean.view.login.presenter.PromoteUserPresenter;
import com.zalrobex.tutarifa.clean.view.login.presenter.SignInPresenter;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.IdentityProviders;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.material.snackbar.Snackbar;
import com.hannesdorfmann.mosby3.mvp.MvpFragment;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Mosby MVP fragment that acts as its own LoginView. The presenter field comes from MvpFragment
 * and is cast back to LoginCredentialsPresenter wherever a presenter-specific method is needed.
 */
public class LoginFragment
    extends MvpFragment<LoginView<DataCredential, Credential, StatusCredential, Status>,
        LoginCredentialsPresenter<DataCredential, Credential, StatusCredential, Status>>
    implements LoginView<DataCredential, Credential, StatusCredential, Status> {

  /**
   * Extra Google OAuth scope requested by both sign-in option builders. FacebookAuth declares its
   * own constant with the same name for the Facebook permission.
   */
  private static final String SCOPE_BIRTHDAY =
      "https://www.googleapis.com/auth/user.birthday.read";
  /**
   * Request code for LoginEmailActivity. An OK result carries a parcelable extra named
   * "credential", which is saved through the presenter.
   */
  public static final int FROM_EMAIL_SIGN_IN = 9007;
  /**
   * Request code for interactive Google sign-in. A non-OK result shows a connection error instead
   * of notifying the presenter.
   */
  private static final int FROM_SIGN_IN = 9001;

  /**
   * The three listener fields are set only in onAttach, and only when the host activity implements
   * the matching interface; otherwise they stay null, so every use checks for null first.
   */
  @Nullable
  private AuthenticatorLoginResult authenticatorLoginResultListener;
  @Nullable
  private CredentialsListener credentialsListener;
  @Nullable
  private OriginListener originListener;
  /**
   * These views are bound by ButterKnife in onViewCreated and are null before that, so callbacks
   * that touch them need the view to exist.
   */
  @BindView(R.id.weplan_logo)
  ImageView logo;
  @BindView(R.id.loading)
  View loading;
  @BindView(R.id.login_email_button)
  View emailLoginButton;
  @BindView(R.id.login_buttons_container)
  View loginButtonsContainer;
  @BindView(R.id.advantages_text)
  TextView advantagesTextView;
  /**
   * Main client, built and connected in onCreate and disconnected in onDestroy;
   * autoLoginWithGoogle uses a separate short-lived client instead.
   */
  private GoogleApiClient googleApiClient;
  private LoginManager loginManager;
  /**
   * Must receive every activity result so the LoginManager callback registered in onCreate can
   * fire.
   */
  private CallbackManager facebookCallbackManager;

  /**
   * Fades the root view's background from login_start to login_end, with ArgbEvaluator
   * interpolating each colour channel. The advantages text is revealed only when origin is 1,
   * which is also the value when no OriginListener is attached.
   */
  private void animateBackground(int duration) {
    int statusBarStartColor = ContextCompat.getColor(getContext(), R.color.login_start);
    int statusBarEndColor = ContextCompat.getColor(getContext(), R.color.login_end);

    if (getOrigin() == 1){
      advantagesTextView.setVisibility(View.VISIBLE);
    }

    ObjectAnimator color = ObjectAnimator.ofObject(getView(), "backgroundColor",
        new ArgbEvaluator(),
        statusBarStartColor,
        statusBarEndColor);

    color.setDuration(duration);
    color.start();
  }

  /**
   * Moves the logo up by 200 dp converted to pixels; for example, a density of 2.0 gives a
   * translation of -400 px. The buttons appear only after the move ends.
   */
  private void animateLogo(int duration) {
    float logoDestY = -200;
    int logoDestYInDp = (int) (logoDestY * getContext().getResources()
        .getDisplayMetrics().density);
    logo.animate()
        .setDuration(duration)
        .translationY(logoDestYInDp)
        .setListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animation) {
          }

          @Override
          public void onAnimationEnd(Animator animation) {
            // Revealing the container only at the end keeps it hidden during the logo move;
            // FacebookLoginCallback.onError reads this visibility to avoid replaying the
            // animation.
            loginButtonsContainer.setVisibility(View.VISIBLE);
            loginButtonsContainer.animate().alpha(1);
          }

          @Override
          public void onAnimationCancel(Animator animation) {

          }

          @Override
          public void onAnimationRepeat(Animator animation) {

          }
        });
  }

  /**
   * Same repositories and tracker as the sign-in presenter, but with the PromoteUser use case;
   * createPresenter picks it for any non-zero origin.
   */
  private LoginCredentialsPresenter<DataCredential, Credential, StatusCredential, Status>
  createPromoteUserPresenter() {
    AccountRepositoryFactory accountRepositoryFactory = new AccountRepositoryFactory();
    AccountRepository accountRepository = accountRepositoryFactory.createRepository(getContext());
    return new PromoteUserPresenter<>(
        new SmartlockCredentialRepository.Builder(getContext()),
        accountRepository,
        new PromoteUser(),
        new TrackerManager(getActivity()));
  }

  /**
   * Sign-in presenter with the DoLogin use case, used only when origin is 0.
   */
  private LoginCredentialsPresenter<DataCredential, Credential, StatusCredential, Status>
  createSignInPresenter() {
    AccountRepositoryFactory accountRepositoryFactory = new AccountRepositoryFactory();
    AccountRepository accountRepository = accountRepositoryFactory.createRepository(getContext());
    return new SignInPresenter<>(
        new SmartlockCredentialRepository.Builder(getContext()),
        accountRepository,
        new DoLogin(),
        new TrackerManager(getActivity()));
  }

  /**
   * Unlike the main client, this one has no connection callbacks, so connecting it does not start
   * the presenter a second time.
   */
  private GoogleApiClient getUserGoogleApiClient(GoogleSignInOptions gso) {
    return new GoogleApiClient.Builder(getContext())
        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
        .addApi(Auth.CREDENTIALS_API)
        .build();
  }

  /**
   * Same options as initGoogleApiClient, plus the stored credential's id as the account name, so a
   * silent sign-in targets that account.
   */
  private GoogleSignInOptions getUserGoogleSignInOptions(Credential credential) {
    return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(getContext().getString(R.string.google_sign_in_api_client))
        .requestEmail()
        .requestScopes(new Scope(SCOPE_BIRTHDAY))
        .requestProfile()
        .setAccountName(credential.getId())
        .build();
  }

  /**
   * The presenter's flow starts only from GoogleApiClientConnectionListener.onConnected, so
   * nothing reaches the presenter's onStart until this client has connected.
   */
  private void initGoogleApiClient() {
    // Configure sign-in to request the user's ID, email address, and basic
    // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestIdToken(getContext().getString(R.string.google_sign_in_api_client))
        .requestEmail()
        .requestScopes(new Scope(SCOPE_BIRTHDAY))
        .requestProfile()
        .build();

    // Build a GoogleApiClient with access to the Google Sign-In API and the
    // options specified by gso.
    googleApiClient = new GoogleApiClient.Builder(getContext())
        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
        .addConnectionCallbacks(new GoogleApiClientConnectionListener())
        .addApi(Auth.CREDENTIALS_API)
        .build();

    // connect is asynchronous; the result arrives later in the connection listener.
    googleApiClient.connect();
  }

  /**
   * Handles any result other than RESULT_OK. Save-resolution codes 9103, 9104 and 9105 report the
   * matching credential error to the presenter. Other codes, including FROM_EMAIL_SIGN_IN and
   * 9002, are ignored.
   */
  private void onErrorActivityResult(int requestCode) {
    if (requestCode == FROM_SIGN_IN) { // Google sign in
      showConnectionError();
    }
    else{
      switch (requestCode) {
        case 9103:
          presenter.onWeplanCredentialsError();
          break;
        case 9104:
          presenter.onGoogleCredentialsError();
          break;
        case 9105:
          presenter.onFacebookCredentialsError();
          break;
        default:
          break;
      }
    }
  }

  /**
   * The numeric cases match the request codes passed to startResolutionForResult by the
   * startSave…Resolution methods and by startLoginResolution.
   */
  private void onOkActivityResult(int requestCode, Intent data) {
    switch (requestCode) {
      case 9103:
        presenter.onWeplanCredentialSaved();
        break;
      case 9104:
        presenter.onGoogleCredentialSaved();
        break;
      case 9105:
        presenter.onFacebookCredentialSaved();
        break;
      case FROM_SIGN_IN:
        // Only a successful result is passed on; a failed result that still came back with
        // RESULT_OK is dropped without feedback.
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result.isSuccess()) {
          onGoogleSignInResultReceived(result);
        }
        break;
      case 9002:
        // 9002 is the code used by startLoginResolution. The chosen credential arrives under
        // Credential.EXTRA_KEY, and a null extra is skipped inside loginUsingSingleCredential.
        loginUsingSingleCredential((Credential) data.getParcelableExtra(Credential.EXTRA_KEY));
        break;
      case FROM_EMAIL_SIGN_IN:
        // Without this check a missing data intent would throw when the extra is read.
        if (data != null) {
          com.google.android.gms.auth.api.credentials.Credential credential =
              data.getParcelableExtra("credential");
          LoginCredentialsPresenter<DataCredential, com.google.android.gms.auth.api.credentials
              .Credential, StatusCredential, Status> loginPresenter = (LoginCredentialsPresenter<DataCredential, Credential, StatusCredential, Status>) presenter;
          loginPresenter.saveEmailCredential(parseCredential(credential));
        }
    }
  }

  /**
   * Starts the email login with a shared-element transition that pairs the email button and the
   * logo under the names "email" and "logo". It sends the same origin extra as the plain path in
   * openEmailLogin.
   */
  private void openAnimatedLogin() {
    Intent intent = new Intent(getContext(), LoginEmailActivity.class);
    intent.putExtra("EXTRA_ORIGIN", getOrigin());
    ActivityOptionsCompat activityOptionsCompat =
        ActivityOptionsCompat
            .makeSceneTransitionAnimation(
                getActivity(),
                new Pair<>(emailLoginButton, "email"),
                new Pair<>(logo, "logo"));
    startActivityForResult(intent, FROM_EMAIL_SIGN_IN,
        activityOptionsCompat.toBundle());
  }

  /**
   * isAdded guards getString, which needs the fragment to be attached to a context.
   */
  private void showSnackbar(@StringRes int errorMessageRes) {
    if (isAdded()) {
      showSnackbar(getString(errorMessageRes));
    }
  }

  /**
   * The outcome reaches FacebookLoginCallback by way of facebookCallbackManager in
   * onActivityResult.
   */
  private void signInWithFacebook() {
    loginManager.logInWithReadPermissions(this, FacebookAuth.getPermissions());
  }

  /**
   * Handles both an immediate and a deferred result the same way. Either path passes the result to
   * processAutoSignInWithGoogle and then disconnects the temporary client built by
   * autoLoginWithGoogle.
   */
  private void silentSignInWithGoogle(final GoogleApiClient googleApiClient) {
    OptionalPendingResult<GoogleSignInResult> pendingResult =
        Auth.GoogleSignInApi.silentSignIn(googleApiClient);
    if (pendingResult.isDone()) {
      // There's immediate result available.
      GoogleSignInResult signInResult = pendingResult.get();
      processAutoSignInWithGoogle(signInResult);
      googleApiClient.disconnect();
    } else {
      // There's no immediate result ready, waits for the async callback.
      pendingResult.setResultCallback(new ResultCallback<GoogleSignInResult>() {
        @Override
        public void onResult(@NonNull GoogleSignInResult googleSignInResult) {
          processAutoSignInWithGoogle(googleSignInResult);
          googleApiClient.disconnect();
        }
      });
    }
  }

  /**
   * Reports RESULT_OK to the host and finishes it.
   */
  @Override
  public void close() {
    getActivity().setResult(Activity.RESULT_OK);
    getActivity().finish();
  }

  /**
   * Falls back to 1 when no OriginListener is attached. This value selects the presenter type in
   * createPresenter and controls the advantages text.
   */
  @Override
  @ConfigureIdentityData.Origin
  public int getOrigin() {
    return originListener != null ? originListener.getOrigin() : 1;
  }

  /**
   * finish runs after startActivity and the blur transition, so the new screen opens before this
   * host closes.
   */
  @Override
  public void goToApp() {
    Intent intent = new Intent(getContext(), WeplanActivity.class);
    startActivity(intent);
    Animations.activityTransitionInBlur(getActivity());
    getActivity().finish();
  }

  /**
   * Starts the identity data screen, then closes the host with RESULT_OK; close sets the same
   * result again.
   */
  @Override
  public void goToIdentityData() {
    Intent intent = new Intent(getContext(), IdentityDataActivity.class);
    startActivity(intent);
    getActivity().setResult(Activity.RESULT_OK);
    close();
  }

  /**
   * Returns false when the host supplies no CredentialsListener.
   */
  @Override
  public boolean hasCredentialAvailable() {
    return credentialsListener != null && credentialsListener.hasCredentialAvailable();
  }

  @Override public void hideLoading() {
    loading.setVisibility(View.GONE);
  }

  /**
   * A null credential is ignored; otherwise it is wrapped in DataCredential for automatic login.
   */
  public void loginUsingSingleCredential(@Nullable Credential credential) {
    if (credential != null) {
      LoginCredentialsPresenter<DataCredential, Credential, StatusCredential, Status> loginPresenter =
          (LoginCredentialsPresenter<DataCredential, Credential, StatusCredential, Status>) presenter;
      loginPresenter.autoLoginWithSingleCredential(parseCredential(credential));
    }
  }

  /**
   * Every result goes to the Facebook callback manager first, then is split by result code into
   * the OK and error handlers.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    facebookCallbackManager.onActivityResult(requestCode, resultCode, data);

    if (resultCode == Activity.RESULT_OK) {
      onOkActivityResult(requestCode, data);
    } else {
      onErrorActivityResult(requestCode);
    }
  }

  /**
   * Each interface is checked on its own, so a host may implement any subset of them.
   */
  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (activity instanceof CredentialsListener) {
      credentialsListener = (CredentialsListener) activity;
    }
    if (activity instanceof AuthenticatorLoginResult) {
      authenticatorLoginResultListener = (AuthenticatorLoginResult) activity;
    }
    if (activity instanceof OriginListener) {
      originListener = (OriginListener) activity;
    }
  }

  /**
   * The Facebook SDK is initialised before the callback manager and login manager are used. The
   * Google client is connected last, and its connection is what starts the presenter.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FacebookSdk.sdkInitialize(getContext());
    facebookCallbackManager = CallbackManager.Factory.create();
    loginManager = LoginManager.getInstance();
    loginManager.registerCallback(facebookCallbackManager, new FacebookLoginCallback());
    initGoogleApiClient();
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_login_new, container, false);
  }

  /**
   * Disconnects the main client only while it is still connected, then lets the presenter release
   * its resources.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if (googleApiClient != null && googleApiClient.isConnected()) {
      googleApiClient.disconnect();
    }
    presenter.onDestroy();
  }

  /**
   * The setManualSignIn call is the only difference from trySilentSignInWithFacebook, which starts
   * the same Facebook flow.
   */
  @OnClick(R.id.sign_in_facebook_button)
  @SuppressWarnings("unused")
  public void onFacebookSignInButtonCLicked() {
    presenter.trackEvent("goto_login_facebook");
    presenter.setManualSignIn();
    signInWithFacebook();
  }

  /**
   * Uses the main client; the result comes back under FROM_SIGN_IN.
   */
  @OnClick(R.id.login_google_button)
  @SuppressWarnings("unused")
  public void onGoogleSignInButtonClicked() {
    presenter.trackEvent("goto_login_google");
    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
    startActivityForResult(signInIntent, FROM_SIGN_IN);
  }

  /**
   * Builds a credential whose id is the account email, with the GOOGLE account type, and saves it
   * together with the ID token. A result without an account is ignored.
   */
  public void onGoogleSignInResultReceived(GoogleSignInResult result) {
    GoogleSignInAccount acct = result.getSignInAccount();
    if (acct != null) {
      com.google.android.gms.auth.api.credentials.Credential credential =
          new com.google.android.gms.auth.api.credentials.Credential.Builder(acct.getEmail())
              .setAccountType(IdentityProviders.GOOGLE)
              .setName(acct.getDisplayName())
              .setProfilePictureUri(acct.getPhotoUrl())
              .build();

      LoginCredentialsPresenter<DataCredential, com.google.android.gms.auth.api.credentials
          .Credential, StatusCredential, Status> loginPresenter =
          (LoginCredentialsPresenter<DataCredential, com.google.android.gms.auth.api.credentials
              .Credential, StatusCredential, Status>) presenter;

      loginPresenter.saveGoogleCredential(parseCredential(credential), acct.getIdToken());
    }
  }

  /**
   * Views must be bound before the presenter tracks the screen; getView() here is the view just
   * created.
   */
  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, getView());
    presenter.trackScreen();
  }

  /**
   * Both branches start LoginEmailActivity with the origin extra under FROM_EMAIL_SIGN_IN; only
   * Lollipop and later get the shared-element transition.
   */
  @OnClick(R.id.login_email_button)
  @SuppressWarnings("unused")
  public void openEmailLogin() {
    presenter.trackEvent("goto_login_email");
    if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
      openAnimatedLogin();
    } else {
      Intent intent = new Intent(getContext(), LoginEmailActivity.class);
      intent.putExtra("EXTRA_ORIGIN", getOrigin());
      startActivityForResult(intent, FROM_EMAIL_SIGN_IN);
    }
  }

  /**
   * On success, logs in with the account's ID token. On failure, shows the login buttons so the
   * user can pick a method by hand.
   */
  public void processAutoSignInWithGoogle(@NonNull GoogleSignInResult result) {
    if (result.isSuccess()) {
      GoogleSignInAccount acct = result.getSignInAccount();
      LoginCredentialsPresenter<DataCredential, com.google.android.gms.auth.api.credentials
          .Credential, StatusCredential, Status> loginPresenter =
          (LoginCredentialsPresenter<DataCredential, com.google.android.gms.auth.api.credentials
              .Credential, StatusCredential, Status>) presenter;

      loginPresenter.doLoginGoogle(acct.getIdToken());
    } else {
      showLoginButtons();
    }
  }

  @Override
  public void showConnectionError() {
    showSnackbar(R.string.error_message_server_connection_error);
  }

  /**
   * Alpha is reset to 0 first, so each call fades in from transparent over 1000 ms.
   */
  @Override
  public void showLoading() {
    loading.setAlpha(0);
    loading.setVisibility(View.VISIBLE);
    loading.animate()
        .alpha(1)
        .setDuration(1000);
  }

  /**
   * The logo and background animations both run for 1000 ms, so they finish together.
   */
  @Override public void showLoginButtons() {
    animateLogo(1000);
    animateBackground(1000);
  }

  @Override
  public void showUnknownError() {
    showSnackbar(R.string.error_message_unknown_error);
  }

  @Override
  public void showUserNotFoundError() {
    showSnackbar(R.string.error_message_account_not_exists);
  }

  @Override
  public void showWrongUsernamePassword() {
    showSnackbar(R.string.error_message_login_email_password_no_match);
  }

  @Override
  public void trySilentSignInWithFacebook() {
    signInWithFacebook();
  }

  /**
   * Builds a temporary client aimed at the stored credential's account, connects it, and starts a
   * silent sign-in; silentSignInWithGoogle disconnects it once a result arrives.
   */
  @Override
  public void autoLoginWithGoogle(Credential credential) {
    GoogleSignInOptions googleSignInOptions = getUserGoogleSignInOptions(credential);
    GoogleApiClient googleApiClient = getUserGoogleApiClient(googleSignInOptions);
    googleApiClient.connect();
    silentSignInWithGoogle(googleApiClient);
  }

  /**
   * Origin 0 gives the sign-in presenter and any other value gives the promote presenter. With no
   * OriginListener, origin is 1, so the promote presenter is used.
   */
  @NonNull
  @Override
  public LoginCredentialsPresenter<DataCredential, Credential, StatusCredential, Status>
  createPresenter() {
    if (getOrigin() != 0) {
      return createPromoteUserPresenter();
    } else {
      return createSignInPresenter();
    }
  }

  /**
   * Does nothing without an authenticator listener. The activity null check covers a fragment that
   * is already detached.
   */
  @Override
  public void finishLogin(
      @Nullable Credential credential) {
    if (authenticatorLoginResultListener != null) {
      final Intent intent = new Intent();
      authenticatorLoginResultListener.setAccountAuthenticatorResult(intent.getExtras());
      Activity activity = getActivity();
      if (activity != null) {
        activity.setResult(Activity.RESULT_OK, intent);
      }
    }
  }

  /**
   * Returns null when there is no listener or it reports no credential, so getCredential is never
   * called on a null listener.
   */
  @Nullable
  @Override
  public Credential getCredential() {
    return hasCredentialAvailable() ? credentialsListener.getCredential() : null;
  }

  /**
   * Wraps the credential in the presenter's DataCredential model.
   */
  @Override public DataCredential parseCredential(Credential credential) {
    return new DataCredential(credential);
  }

  /**
   * Wraps the status in the presenter's StatusCredential model.
   */
  @Override
  public StatusCredential parseStatus(Status status) {
    return new StatusCredential(status);
  }

  /**
   * The resolution is started from the host activity with code 9002, the case that reads the
   * chosen credential. A SendIntentException is only logged, so the flow stops without any message
   * to the user.
   */
  @Override
  public void startLoginResolution(Status status) {
    try {
      status.startResolutionForResult(getActivity(), 9002);
    } catch (IntentSender.SendIntentException e) {
      Timber.e(e, "Error getting login resolution");
    }
  }

  /**
   * Code 9105 maps to the Facebook saved and error callbacks in the result handlers.
   */
  @Override
  public void startSaveFacebookCredentialResolution(Status status) {
    try {
      status.startResolutionForResult(getActivity(),
          9105);
    } catch (IntentSender.SendIntentException e) {
      Timber.e(e, "Error getting save resolution for facebook credentials");
    }
  }

  /**
   * Code 9104 maps to the Google saved and error callbacks in the result handlers.
   */
  @Override
  public void startSaveGoogleCredentialResolution(Status status) {
    try {
      status.startResolutionForResult(getActivity(),
          9104);
    } catch (IntentSender.SendIntentException e) {
      Timber.e(e, "Error getting save resolution for google credentials");
    }
  }

  /**
   * Code 9103 maps to the Weplan saved and error callbacks in the result handlers.
   */
  @Override
  public void startSaveWeplanCredentialResolution(Status status) {
    try {
      status.startResolutionForResult(getActivity(),
          9103);
    } catch (IntentSender.SendIntentException e) {
      Timber.e(e, "Error getting save resolution for weplan credentials");
    }
  }

  /**
   * Does nothing when the fragment has no view, for example after it has been destroyed.
   */
  private void showSnackbar(String message) {
    View view = getView();
    if (view != null) {
      Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }
  }

  /**
   * A successful login, or a cancelled one while an access token already exists, leads to a
   * profile request. An error only makes sure the login buttons are visible.
   */
  private class FacebookLoginCallback implements FacebookCallback<LoginResult> {

    /**
     * Sends an asynchronous Graph "me" request limited to the fields from FacebookAuth.getParams;
     * UserDataCallback handles the reply.
     */
    private void requestUserData(AccessToken accessToken) {
      GraphRequest request = GraphRequest.newMeRequest(accessToken, new UserDataCallback());
      Bundle parameters = new Bundle();
      parameters.putString("fields", FacebookAuth.getParams());
      request.setParameters(parameters);
      request.executeAsync();
    }

    @Override public void onCancel() {
      // A cancelled login still goes ahead when a current access token is already held.
      AccessToken accessToken = AccessToken.getCurrentAccessToken();
      if (accessToken != null) {
        requestUserData(accessToken);
      }
    }

    @Override public void onError(FacebookException exception) {
      // The buttons are shown only if they are hidden, so the logo animation is not run again.
      if (loginButtonsContainer.getVisibility() != View.VISIBLE) {
        showLoginButtons();
      }
    }

    @Override public void onSuccess(LoginResult loginResult) {
      requestUserData(loginResult.getAccessToken());
    }

    private class UserDataCallback implements GraphRequest.GraphJSONObjectCallback {
      private void processData(JSONObject data, String accessToken) throws JSONException {
        String mail = data.getString("email");
        String name = data.getString("name");
        String url = data.getJSONObject("picture").getJSONObject("data").getString("url");
        url = url == null ? "" : url;
        com.google.android.gms.auth.api.credentials.Credential credential =
            new com.google.android.gms.auth.api.credentials.Credential.Builder(mail)
                .setAccountType(IdentityProviders.FACEBOOK)
                .setName(name)
                .setProfilePictureUri(Uri.parse(url))
                .build();

        LoginCredentialsPresenter<DataCredential, com.google.android.gms.auth.api.credentials
            .Credential, StatusCredential, Status> loginPresenter =
            (LoginCredentialsPresenter<DataCredential, com.google.android.gms.auth.api.credentials
                .Credential, StatusCredential, Status>) presenter;

        loginPresenter.onFacebookLoginResultReceived(parseCredential(credential), accessToken);
      }

      @Override
      public void onCompleted(JSONObject data, GraphResponse response) {
        try {
          // The token string is taken from the access token of the request that produced this
          // response.
          processData(data, response.getRequest().getAccessToken().getToken());
        } catch (JSONException e) {
          Timber.e(e, "Error parsing Facebook user data");
        }
      }
    }
  }

  /**
   * Starts the presenter once the main client connects; suspension is ignored.
   */
  private class GoogleApiClientConnectionListener
      implements GoogleApiClient.ConnectionCallbacks {

    @Override
    public void onConnected(@Nullable Bundle bundle) {
      ((LoginCredentialsPresenter) presenter).onStart();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }
  }

  /**
   * Holds the read permissions requested at Facebook login and the profile fields asked for in the
   * Graph request.
   */
  private static class FacebookAuth {

    private static final String SCOPE_BIRTHDAY = "user_birthday";
    private static final String SCOPE_EMAIL = "email";
    private static final String SCOPE_PUBLIC_PROFILE = "public_profile ";

    private static final String PARAM_AVATAR = "picture";
    private static final String PARAM_BIRTHDAY = "birthday";
    private static final String PARAM_EMAIL = "email";
    private static final String PARAM_GENDER = "gender";
    private static final String PARAM_NAME = "name";

    private static List<String> getPermissions() {
      return Arrays.asList(SCOPE_PUBLIC_PROFILE, SCOPE_EMAIL, SCOPE_BIRTHDAY);
    }

    /**
     * Joins the field names with commas, giving "email,birthday,gender,picture,name".
     */
    private static String getParams() {
      return PARAM_EMAIL + "," + PARAM_BIRTHDAY + ","
          + PARAM_GENDER + "," + PARAM_AVATAR + "," + PARAM_NAME;
    }
  }

  /**
   * Implemented by the host activity to offer a stored credential for automatic login.
   */
  public interface CredentialsListener {
    boolean hasCredentialAvailable();

    @Nullable Credential getCredential();
  }

  /**
   * Implemented by the host activity to supply the origin; without it, getOrigin returns 1.
   */
  public interface OriginListener {
    @ConfigureIdentityData.Origin int getOrigin();
  }

}
