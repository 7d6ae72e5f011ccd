/*
 * Email login presenter that runs the PromoteUser use case in the background on the typed email
 * and password, in place of a plain login. registerUser takes the same path, so registering and
 * logging in are one action here. On success it stores the profile picture on the current account,
 * hides loading and finishes the login with a credential the view parses. On error it maps the
 * error text to a view message, and tracking uses the s_login_email_promote screen name.
 */
package com.zalrobex.tutarifa.clean.view.login.presenter;

import android.net.Uri;

import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.auth.repository.CredentialRepository;
import com.zalrobex.tutarifa.clean.domain.login.usecase.PromoteUser;
import com.zalrobex.tutarifa.clean.domain.login.usecase.ResetPassword;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;

public class PromoteUserEmailPresenter<CREDENTIAL, HINT_PICKER> extends CredentialEmailPresenter<CREDENTIAL, HINT_PICKER> {

  private PromoteUser promoteUser;
  private AccountRepository accountRepository;

  public PromoteUserEmailPresenter(
      CredentialRepository.Builder<? extends CredentialRepository<CREDENTIAL, HINT_PICKER, ?>> credentialsRepositoryBuilder,
      AccountRepository accountRepository,
      ResetPassword resetPassword,
      PromoteUser promoteUser,
      TrackerManager trackerManager) {
    super(credentialsRepositoryBuilder, resetPassword, trackerManager);
    this.accountRepository = accountRepository;
    this.promoteUser = promoteUser;
  }

  @Override
  public void doLoginPassword(String username, String password) {
    getView().showLoading();
    promoteUser.withPassword(username, password)
        .listening(new PromoteUserCallback(username, password))
        .inBackground();
  }

  @Override
  public void onCreate() {
    trackScreen();
    // The view is also put into its entry state when it is created.
    getView().showEnterViewState();
  }

  @Override
  public void registerUser(String email, String password, String confirmation) {
    doLoginPassword(email, password);
  }

  @Override
  public void trackEvent(String eventId) {
    trackerManager.sendEvent("s_login_email_promote", eventId);
  }

  @Override
  public void trackScreen() {
    trackerManager.sendScreen("login", "s_login_email_promote");
  }

  private class PromoteUserCallback implements PromoteUser.PromoteUserCallback {

    private String email;
    private String password;

    public PromoteUserCallback(String email, String password) {
      this.email = email;
      this.password = password;
    }

    /**
     * Parsed from the kept pair at success time, so the view builds the credential given to
     * finishLogin.
     */
    private CREDENTIAL getCredential() {
      return getView().parseCredential(email, password);
    }

    private String getProfilePic() {
      Uri profilePic = getProfilePicUri();
      // A null picture URI is stored as an empty string.
      return profilePic != null ? profilePic.toString() : "";
    }

    private void processError(String error) {
      int errorCode;
      // Example: "UserNotFound" gives 0 and showUserNotFoundError, "WrongUsernamePassword" gives
      // 1, and "UnreachableHost" gives 2 and showConnectionError. Any other text gives -1, so only
      // loading is hidden, and a null error throws NullPointerException from the String switch.
      switch (error) {
        case "UnreachableHost":
          errorCode = 2;
          break;
        case "UserNotFound":
          errorCode = 0;
          break;
        case "WrongUsernamePassword":
          errorCode = 1;
          break;
        default:
          errorCode = -1;
      }

      switch (errorCode) {
        case 0:
          getView().showUserNotFoundError();
          break;
        case 1:
          getView().showWrongUsernamePassword();
          break;
        case 2:
          getView().showConnectionError();
          break;
      }
    }

    @Override
    public void onLoginError(int code, String error) {
      getView().hideLoading();
      processError(error);
    }

    @Override
    public void onLoginSuccessful() {
      // The picture is stored before the view finishes, on the account the repository reports as
      // current after the promotion.
      accountRepository.updateProfilePic(accountRepository.getCurrentAccount(), getProfilePic());
      getView().hideLoading();
      getView().finishLogin(getCredential());
    }
  }
}
