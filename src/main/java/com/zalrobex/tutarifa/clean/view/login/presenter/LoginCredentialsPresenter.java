/*
 * Drives a login screen's saved-credential flow: onStart connects a credential repository, a
 * successful connection builds the get, save and delete use cases, and the stored credentials are
 * then loaded to either auto-login or show the login buttons. After a Facebook, Google or email
 * login, the matching method tries to save the credential. The save callbacks, or the view's
 * resolution outcome, then continue to the subclass's doLoginFacebook or doLoginGoogle, or to
 * goNext for email. The token and credential data for the login in progress sit in shared fields
 * between these steps, and subclasses supply the logins and tracking.
 */
package com.zalrobex.tutarifa.clean.view.login.presenter;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.auth.repository.CredentialRepository;
import com.zalrobex.tutarifa.clean.domain.auth.usecase.DeleteCredential;
import com.zalrobex.tutarifa.clean.domain.auth.usecase.GetCredentials;
import com.zalrobex.tutarifa.clean.domain.auth.usecase.SaveCredential;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.login.LoginView;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import timber.log.Timber;

/**
 * The type parameters link the view to the platform's raw credential and its wrapped form, and to
 * the raw status and its parsed form, so the view does the parsing and the presenter only branches
 * on the parsed values.
 */
public abstract class LoginCredentialsPresenter<CREDENTIAL_DATA extends LoginCredentialsPresenter.CredentialData<CREDENTIAL>,
    CREDENTIAL, STATUS_CREDENTIAL extends LoginCredentialsPresenter.CredentialStatus, STATUS>
    extends MvpBasePresenter<LoginView<CREDENTIAL_DATA, CREDENTIAL, STATUS_CREDENTIAL, STATUS>> {

  /**
   * Set while a silent Facebook sign-in started by autoLoginWithFacebook is pending; while it is
   * true, a Facebook login result goes straight to doLoginFacebook without a save. Only
   * setManualSignIn clears it.
   */
  private boolean isFacebookSilentSignIn;

  private CredentialRepository<CREDENTIAL, ?, STATUS> credentialsRepository;

  private GetCredentials<CREDENTIAL, STATUS> getCredentials;
  private SaveCredential<CREDENTIAL, STATUS> saveCredentials;
  private DeleteCredential<CREDENTIAL, STATUS> deleteCredentials;

  /**
   * Token of the Facebook or Google login whose credential is being saved. The save callbacks'
   * constructors write it before saveCredential is called, and it is read when the save result or
   * the view's resolution outcome arrives; Facebook and Google share it, so it holds the most
   * recent token.
   */
  private String idToken;
  /**
   * Last credential given to a save method or to onFacebookLoginResultReceived; package-visible so
   * code in this package can read it.
   */
  CREDENTIAL_DATA credentialData;
  boolean autoLogin;

  private AccountRepository accountRepository;
  protected final TrackerManager trackerManager;

  public LoginCredentialsPresenter(
      AccountRepository accountRepository, CredentialRepository.Builder<? extends CredentialRepository<CREDENTIAL, ?, STATUS>> credentialsRepositoryBuilder,
      TrackerManager trackerManager) {
    this.accountRepository = accountRepository;
    this.trackerManager = trackerManager;
    isFacebookSilentSignIn = false;
    autoLogin = false;

    // The listeners are attached before build so the repository reports its connection to this
    // presenter; the connection itself starts only in onStart.
    credentialsRepository = credentialsRepositoryBuilder
        .setConnectionSuccessListener(new CredentialRepositoryLoaded())
        .setConnectionFailedListener(new CredentialRepositoryLoadFail())
        .build();
  }

  private void getCredentials() {
    getCredentials.getCredentials(new OnCredentialsLoaded());
  }

  /**
   * The use cases exist only after the repository reports a connection. Until then the three
   * fields are null, and a login goes ahead without saving its credential.
   */
  private void initCredentialUsecases() {
    getCredentials = new GetCredentials<>(credentialsRepository);
    saveCredentials = new SaveCredential<>(credentialsRepository);
    deleteCredentials = new DeleteCredential<>(credentialsRepository);
  }

  // Origin 1 means the login screen was opened from inside the app
  private boolean isFromApp() {
    return getView().getOrigin() == 1;
  }

  private void onFacebookCredentialsSaved(String idToken) {
    Timber.i("Facebook credentials saved");
    doLoginFacebook(idToken);
  }

  public abstract void doLoginFacebook(String idToken);

  private void onGoogleCredentialsSaved(String idToken) {
    Timber.i("Google credentials saved");
    doLoginGoogle(idToken);
  }

  public abstract void doLoginGoogle(String idToken);

  public abstract void doAutoLoginWithEmail(CREDENTIAL_DATA emailCredential);

  public abstract void autoLoginWithSingleCredential(CREDENTIAL_DATA singleCredential);

  public abstract void trackScreen();

  public abstract void trackEvent(String eventId);

  /**
   * The silent flag is set before asking the view, so the result this triggers in
   * onFacebookLoginResultReceived skips the save step.
   */
  void autoLoginWithFacebook() {
    isFacebookSilentSignIn = true;
    getView().trySilentSignInWithFacebook();
  }

  /**
   * Requires the repository to have connected, since deleteCredentials is created only in
   * initCredentialUsecases; the result is only logged.
   */
  public void deleteCredential(CREDENTIAL credential) {
    deleteCredentials.deleteCredential(credential, new DeleteCredential.Callbacks.CredentialListener<STATUS>() {
      @Override
      public void onCredentialDeleteResultReceived(STATUS status) {
        Timber.i("Credentials removed");
      }
    });
  }

  /**
   * With no view attached, getView returns EmptyLoginView, whose origin is 1, so this takes the
   * close branch and nothing happens.
   */
  void goNext() {
    if (isFromApp()) {
      getView().close();
    } else {
      getView().goToIdentityData();
    }
  }

  public void onDestroy() {
    // The check keeps disconnect from running on a repository that is not connected.
    if (credentialsRepository.isConnected()) {
      credentialsRepository.disconnect();
    }
  }

  /**
   * Called by the view after a save resolution succeeds; the token is the one stored when the save
   * began.
   */
  public void onFacebookCredentialSaved() {
    trackEvent("smartlock_facebook_saved");
    onFacebookCredentialsSaved(idToken);
  }

  /**
   * A failed save does not stop the login; the Facebook login goes on with the stored token.
   */
  public void onFacebookCredentialsError() {
    Timber.i("Facebook credentials error");
    doLoginFacebook(idToken);
  }

  public void onFacebookLoginResultReceived(CREDENTIAL_DATA credentialData, String idToken) {
    getView().showLoading();
    this.credentialData = credentialData;
    // The save is skipped for a silent sign-in, and also when the repository has not connected yet
    // and no save use case exists.
    if (isFacebookSilentSignIn || saveCredentials == null) {
      doLoginFacebook(idToken);
    } else {
      saveCredentials.saveCredential(credentialData.getRawCredential(), new OnFacebookCredentialSaved(idToken));
    }
  }

  public void onGoogleCredentialSaved() {
    trackEvent("smartlock_google_saved");
    onGoogleCredentialsSaved(idToken);
  }

  public void onGoogleCredentialsError() {
    Timber.i("Google credentials error");
    doLoginGoogle(idToken);
  }

  /**
   * Starts the chain: a connection leads to initCredentialUsecases and getCredentials, and a
   * failure leads to showLoginButtons.
   */
  public void onStart() {
    credentialsRepository.connect();
  }

  public void onWeplanCredentialSaved() {
    Timber.i("Email credentials saved");
    trackEvent("smartlock_weplan_saved");
    getView().hideLoading();
    goNext();
  }

  public void onWeplanCredentialsError() {
    Timber.i("Email credentials error");
    getView().hideLoading();
    goNext();
  }

  /**
   * Non-email credentials are ignored with no view change. With no save use case, the email path
   * is handled as a save error, so loading is hidden and the flow moves to goNext.
   */
  public void saveEmailCredential(CREDENTIAL_DATA credential) {
    if (credential.isEmailCredential()) {
      getView().showLoading();
      credentialData = credential;
      if (saveCredentials == null) {
        onWeplanCredentialsError();
        return;
      }
      saveCredentials.saveCredential(credential.getRawCredential(), new OnWeplanCredentialSaved());
    }
  }

  /**
   * When no save use case exists, Google goes straight to doLoginGoogle; otherwise the callback
   * keeps the token for the save result.
   */
  public void saveGoogleCredential(CREDENTIAL_DATA credential, String idToken) {
    getView().showLoading();
    credentialData = credential;
    if (saveCredentials == null) {
      doLoginGoogle(idToken);
      return;
    }
    saveCredentials.saveCredential(credential.getRawCredential(), new OnGoogleCredentialSaved(idToken));
  }

  public void setManualSignIn() {
    isFacebookSilentSignIn = false;
  }

  @NonNull
  @Override
  public LoginView<CREDENTIAL_DATA, CREDENTIAL, STATUS_CREDENTIAL, STATUS> getView() {
    // Mosby returns null once the view detaches. The empty view makes every view call do nothing
    // and every query return null, false or 1, so late callbacks stop early; its parseStatus
    // returns null, for example, which ends the save callbacks.
    LoginView<CREDENTIAL_DATA, CREDENTIAL, STATUS_CREDENTIAL, STATUS> view = super.getView();
    return view == null ? new EmptyLoginView<CREDENTIAL_DATA, CREDENTIAL, STATUS_CREDENTIAL, STATUS>() : view;
  }

  /**
   * Parsed status. isSuccess and hasResolution decide the save callbacks' branch, and
   * shouldResolveResolution decides whether several stored credentials start the view's login
   * resolution.
   */
  public interface CredentialStatus {
    boolean hasResolution();

    boolean isSuccess();

    boolean shouldResolveResolution();
  }

  public interface CredentialData<Credential> {
    String getName();

    String getId();

    String getPassword();

    String getAccountType();

    String getProfilePictureUriString();

    boolean isFacebookCredential();

    boolean isEmailCredential();

    boolean isGoogleCredential();

    Credential getRawCredential();
  }

  private class CredentialRepositoryLoaded implements CredentialRepository.CredentialConnectionCallback {

    @Override
    public void onCredentialRepositoryConnected() {
      // The use cases are created first because getCredentials calls through the field this sets.
      initCredentialUsecases();

      getCredentials();
    }

    @Override
    public void onCredentialRepositoryConnectionSuspended() {
    }

  }

  private class CredentialRepositoryLoadFail implements CredentialRepository.CredentialConnectionFailedCallback {
    @Override
    public void onCredentialRepositoryConnectionFailed() {
      // Nothing is loaded without a connection, so the user is left to pick a login button.
      getView().showLoginButtons();
    }
  }

  private class OnCredentialsLoaded implements GetCredentials.Callbacks.CredentialListener<CREDENTIAL, STATUS> {

    /**
     * True only when a current account with data exists and its session is either not held open or
     * not logged in. Example: an account with data whose session is held open but logged out gives
     * true, so the buttons show; with no account or no account data, auto-login goes ahead.
     */
    private boolean isAutoLoginOff() {
      WeplanAccount account = accountRepository.getCurrentAccount();
      return account != null && account.getAccountData() != null
              && (!account.isSessionHeldOpen() || !account.isLogged());
    }

    @Override
    public void onMultipleCredentialsRetrieved(STATUS status) {
      getView().showLoginButtons();
      // A null parsed status, as the detached view returns, leaves only the buttons shown.
      STATUS_CREDENTIAL credentialStatus = getView().parseStatus(status);
      if (credentialStatus != null && credentialStatus.shouldResolveResolution()) {
        getView().startLoginResolution(status);
      }
    }

    @Override
    public void onNoCredentialsAvailable() {
      getView().showLoginButtons();
    }

    @Override
    public void onSingleCredentialRetrieved(CREDENTIAL credential) {
      CREDENTIAL_DATA credentialData = getView().parseCredential(credential);
      if (isAutoLoginOff()) {
        getView().showLoginButtons();
      } else {
        // The subclass performs the login with the wrapped credential.
        autoLoginWithSingleCredential(credentialData);
      }
    }
  }

  private class OnFacebookCredentialSaved implements SaveCredential.Callbacks.CredentialListener<STATUS> {

    public OnFacebookCredentialSaved(String idToken) {
      LoginCredentialsPresenter.this.idToken = idToken;
    }

    @Override
    public void onCredentialSaveResultReceived(STATUS result) {
      // A null parsed status ends the callback without logging in.
      STATUS_CREDENTIAL status = getView().parseStatus(result);
      if (status == null) {
        return;
      }
      // Success logs in. A resolution hands the status to the view, whose outcome comes back
      // through onFacebookCredentialSaved or onFacebookCredentialsError. Any other failure logs in
      // without saving.
      if (status.isSuccess()) {
        LoginCredentialsPresenter.this.onFacebookCredentialsSaved(LoginCredentialsPresenter.this.idToken);
      } else if (status.hasResolution()) {
        trackEvent("smartlock_facebook_ask");
        getView().startSaveFacebookCredentialResolution(result);
      } else {
        doLoginFacebook(LoginCredentialsPresenter.this.idToken);
      }
    }
  }

  private class OnGoogleCredentialSaved implements SaveCredential.Callbacks.CredentialListener<STATUS> {

    public OnGoogleCredentialSaved(String idToken) {
      LoginCredentialsPresenter.this.idToken = idToken;
    }

    @Override
    public void onCredentialSaveResultReceived(STATUS result) {
      STATUS_CREDENTIAL status = getView().parseStatus(result);
      if (status == null) {
        return;
      }
      // Same three outcomes as the Facebook callback, with the view's resolution outcome returning
      // through onGoogleCredentialSaved or onGoogleCredentialsError.
      if (status.isSuccess()) {
        LoginCredentialsPresenter.this.onGoogleCredentialsSaved(LoginCredentialsPresenter.this.idToken);
      } else if (status.hasResolution()) {
        trackEvent("smartlock_google_ask");
        getView().startSaveGoogleCredentialResolution(result);
      } else {
        doLoginGoogle(LoginCredentialsPresenter.this.idToken);
      }
    }
  }

  private class OnWeplanCredentialSaved implements SaveCredential.Callbacks.CredentialListener<STATUS> {
    @Override
    public void onCredentialSaveResultReceived(STATUS result) {
      CredentialStatus status = getView().parseStatus(result);
      if (status == null) {
        return;
      }
      // Success goes through onWeplanCredentialSaved, which tracks and hides loading before
      // goNext; a resolution waits for the view; other failures call goNext directly.
      if (status.isSuccess()) {
        onWeplanCredentialSaved();
      } else if (status.hasResolution()) {
        trackEvent("smartlock_weplan_ask");
        getView().startSaveWeplanCredentialResolution(result);
      } else {
        goNext();
      }
    }
  }

  /**
   * Returned by getView when no view is attached: actions do nothing, and queries return null,
   * false or origin 1.
   */
  private static class EmptyLoginView<CREDENTIAL_DATA, CREDENTIAL, STATUS_CREDENTIAL, STATUS>
          implements LoginView<CREDENTIAL_DATA, CREDENTIAL, STATUS_CREDENTIAL, STATUS> {

    @Override
    public void autoLoginWithGoogle(CREDENTIAL credential) {

    }

    @Override
    public void close() {

    }

    @Override
    public void finishLogin(CREDENTIAL credential) {

    }

    @Override
    public CREDENTIAL getCredential() {
      return null;
    }

    @Override
    public int getOrigin() {
      // Origin 1 makes isFromApp true, so goNext picks close, which does nothing here.
      return 1;
    }

    @Override
    public void goToApp() {

    }

    @Override
    public void goToIdentityData() {

    }

    @Override
    public boolean hasCredentialAvailable() {
      return false;
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public CREDENTIAL_DATA parseCredential(CREDENTIAL credential) {
      return null;
    }

    @Override
    public STATUS_CREDENTIAL parseStatus(STATUS result) {
      return null;
    }

    @Override
    public void showConnectionError() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showLoginButtons() {

    }

    @Override
    public void showUnknownError() {

    }

    @Override
    public void showUserNotFoundError() {

    }

    @Override
    public void showWrongUsernamePassword() {

    }

    @Override
    public void startLoginResolution(STATUS status) {

    }

    @Override
    public void startSaveFacebookCredentialResolution(STATUS statusResult) {

    }

    @Override
    public void startSaveGoogleCredentialResolution(STATUS result) {

    }

    @Override
    public void startSaveWeplanCredentialResolution(STATUS statusResult) {

    }

    @Override
    public void trySilentSignInWithFacebook() {

    }
  }
}
