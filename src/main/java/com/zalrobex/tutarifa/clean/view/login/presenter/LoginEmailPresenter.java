/*
 * Email login presenter: doLoginPassword and registerUser show loading and run the DoLogin or
 * RegisterUser use case in the background, with inner callbacks keeping the typed email and
 * password. A successful registration calls signIn with the same pair, and a successful login also
 * stores the password on the current account. Registration errors arrive as text and are mapped to
 * a view message. Tracking uses the s_login_with_email screen name.
 */
package com.zalrobex.tutarifa.clean.view.login.presenter;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrobex.tutarifa.clean.domain.auth.model.BasicAccessToken;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.auth.repository.CredentialRepository;
import com.zalrobex.tutarifa.clean.domain.login.usecase.DoLogin;
import com.zalrobex.tutarifa.clean.domain.login.usecase.RegisterUser;
import com.zalrobex.tutarifa.clean.domain.login.usecase.ResetPassword;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;

public class LoginEmailPresenter<CREDENTIAL, HINT_PICKER, ACCOUNT> extends CredentialEmailPresenter<CREDENTIAL, HINT_PICKER> {

  private final DoLogin doLogin;
  private final RegisterUser registerUser;
  private final AccountRepository<ACCOUNT> accountRepository;

  public LoginEmailPresenter(
      CredentialRepository.Builder<? extends CredentialRepository<CREDENTIAL, HINT_PICKER, ?>> credentialsRepositoryBuilder,
      AccountRepository<ACCOUNT> accountRepository,
      DoLogin doLogin,
      RegisterUser registerUser,
      ResetPassword resetPassword,
      TrackerManager trackerManager
  ) {
    super(credentialsRepositoryBuilder, resetPassword, trackerManager);
    this.accountRepository = accountRepository;
    this.doLogin = doLogin;
    this.registerUser = registerUser;
  }

  @Override
  public void doLoginPassword(String email, String password) {
    getView().showLoading();
    doLogin.withPassword(email, password)
        .listening(new OnServerLoginCallback(accountRepository, email, password))
        .inBackground();
  }

  @Override
  public void onCreate() {
    trackScreen();
  }

  @Override
  public void registerUser(String email, String password, String confirmation) {
    getView().showLoading();
    registerUser.withPassword(email, password)
        .listening(new OnRegisterUserCallback(email, password))
        .inBackground();
  }

  @Override
  public void trackEvent(String eventId) {
    trackerManager.sendEvent("s_login_with_email", eventId);
  }

  @Override
  public void trackScreen() {
    trackerManager.sendScreen("login", "s_login_with_email");
  }

  private class OnServerLoginCallback extends AbstractOnServerLoginCallback<ACCOUNT, CREDENTIAL> {

    private String email;
    private String password;

    public OnServerLoginCallback(AccountRepository<ACCOUNT> accountRepository, String email, String password) {
      // The view turns the typed pair into a platform credential, which is passed to the base
      // callback with the view and the repository.
      super(getView(), accountRepository, getView().parseCredential(email, password));

      this.email = email;
      this.password = password;
    }

    @Override
    public AccountRepository.NewAccount getNewAccount(BasicAccessToken accessToken) {
      // The email serves as both id and name, and a missing profile picture becomes an empty
      // string rather than null.
      return new AccountRepository.NewAccount() {
        @Override
        @Nullable
        public BasicAccessToken getAccessToken() {
          return accessToken;
        }

        @Override
        @NonNull
        public String getId() {
          return email;
        }

        @Override
        @NonNull
        public String getName() {
          return email;
        }

        @Override
        @Nullable
        public String getPassword() {
          return password;
        }

        @Override
        @Nullable
        public String getProfilePictureUri() {
          Uri profilePic = getProfilePicUri();
          return profilePic != null ? profilePic.toString() : "";
        }
      };
    }

    @Override
    public void onLoginSuccessful(BasicAccessToken accessToken) {
      // The password is written after the base handling, onto whatever account the repository
      // holds as current at that point.
      super.onLoginSuccessful(accessToken);
      accountRepository.updateAccountPassword(accountRepository.getCurrentAccount(), password);
    }

    @Override
    public void onSignUpSuccessful(String email) {
      // Only sends the sign-up tracking event.
      trackerManager.sendSignUpEvent("signup_email");
    }
  }

  private class OnRegisterUserCallback implements RegisterUser.Callbacks.RegisterUserCallback {

    private String email;
    private String password;

    private OnRegisterUserCallback(String email, String password) {
      this.email = email;
      this.password = password;
    }

    @Override
    public void onUserRegisterError(int code, String error) {
      // Loading is hidden for every error, including those that get no message.
      getView().hideLoading();
      int errorCode;
      // Error text maps to a local code, then the code to a view message. Example: "EmailRequired"
      // gives 1 and showInvalidEmail, while "UnreachableHost" gives 3 and "Unknown" gives 4, both
      // leading to showUnknownError. Any other text gives -1 and no message, and a null error
      // throws NullPointerException, as switching on a null String does.
      switch (error) {
        case "Unknown":
          errorCode = 4;
          break;
        case "UnreachableHost":
          errorCode = 3;
          break;
        case "UserAlreadyRegistered":
          errorCode = 0;
          break;
        case "EmailRequired":
          errorCode = 1;
          break;
        case "PasswordRequired":
          errorCode = 2;
          break;
        default:
          errorCode = -1;
      }

      switch (errorCode) {
        case 0:
          getView().showUserAlreadyRegisteredError();
          break;
        case 1:
          getView().showInvalidEmail();
          break;
        case 2:
          getView().showMissingPassword();
          break;
        case 3:
        case 4:
          getView().showUnknownError();
          break;
      }
    }

    @Override
    public void onUserRegisterSuccessful() {
      // Registering does not log in by itself; the same email and password go through signIn.
      signIn(email, password);
    }
  }
}
