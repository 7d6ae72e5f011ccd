/*
 * Base presenter for email sign-in, sign-up and password reset. start builds the credential
 * repository and connects it; once it is connected, its hint picker is handed to the view to offer
 * saved accounts, and onDestroy disconnects it. signIn and signUp validate the input and show the
 * first problem found; only valid input reaches the subclass's doLoginPassword or registerUser.
 * resetPassword runs its use case in the background and maps the result to view messages. getView
 * never returns null, so callbacks that arrive after the view detaches do nothing.
 */
package com.zalrobex.tutarifa.clean.view.login.presenter;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.zalrobex.tutarifa.classic.utils.Validator;
import com.zalrobex.tutarifa.clean.domain.auth.repository.CredentialRepository;
import com.zalrobex.tutarifa.clean.domain.auth.repository.HintRequestPicker;
import com.zalrobex.tutarifa.clean.domain.login.usecase.ResetPassword;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.utils.TextUtils;
import com.zalrobex.tutarifa.clean.view.login.LoginEmailView;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

public abstract class CredentialEmailPresenter<CREDENTIAL,HINT_PICKER> extends MvpBasePresenter<LoginEmailView<CREDENTIAL,HINT_PICKER>> {

    protected final TrackerManager trackerManager;


    private CredentialRepository.Builder<? extends CredentialRepository<CREDENTIAL,HINT_PICKER,?>> credentialRepositoryBuilder;
    /**
     * Built and connected only in start, so this stays null until start has run.
     */
    private CredentialRepository<CREDENTIAL, HINT_PICKER, ?> credentialsRepository;
    private ResetPassword resetPassword;
    /**
     * Set by setPictureUri and read by subclasses through getProfilePicUri; it is null until set.
     */
    private Uri pictureUri;

    public CredentialEmailPresenter(CredentialRepository.Builder<? extends CredentialRepository<CREDENTIAL,HINT_PICKER,?>> credentialRepositoryBuilder,ResetPassword resetPassword,TrackerManager trackerManager){
        this.trackerManager = trackerManager;
        this.credentialRepositoryBuilder=credentialRepositoryBuilder;
        this.resetPassword = resetPassword;
    }

    private void initGoogleApiClient() {
        //Creem l'hintpicker
        credentialsRepository = credentialRepositoryBuilder
                .setConnectionSuccessListener(new HintConnectionCallback())
                .build();
        credentialsRepository.connect();
    }


    /**
     * Expects start to have run, since credentialsRepository is assigned only there.
     */
    public void onDestroy() {
        if(credentialsRepository.isConnected()){
            credentialsRepository.disconnect();
        }
    }

    public void resetPassword(String email) {
        // Checks the address with Validator directly, not through isValidEmail. Overriding
        // isValidEmail therefore changes the sign-in and sign-up checks but not this one.
        if(Validator.isValidEmail(email)) {
            getView().showLoading();
            resetPassword.ofEmail(email).listening(new ResetPasswordCallback()).inBackground();
        }else{
            getView().showInvalidEmail();
        }
    }

    public void setPictureUri(Uri uri) {
        this.pictureUri = uri;
    }

    public abstract void onCreate();

    private class ResetPasswordCallback implements ResetPassword.ResetPasswordCallback {

        @Override
        public void onResetPasswordOk() {
            getView().hideLoading();
            getView().showPasswordResetOk();
        }

        @Override
        public void onResetPasswordError(int status, String message) {
            getView().hideLoading();
            // Any message other than the two known codes shows the generic unknown error.
            switch (message) {
                case "UnreachableHost":
                    getView().showConnectionError();
                    break;
                case "EmailNotRegistered":
                    getView().showPasswordResetInvalidEmailError();
                    break;
                default:
                    getView().showUnknownError();
                    break;

            }
        }
    }

    private class HintConnectionCallback implements CredentialRepository.CredentialConnectionCallback {
        @Override
        public void onCredentialRepositoryConnected() {
            HintRequestPicker hintRequestPicker = credentialsRepository.getHintPicker();
            // The picker object is cast unchecked to HINT_PICKER, so a mismatched type surfaces
            // only where the view uses it.
            getView().showAccounts((HINT_PICKER) hintRequestPicker.getHintPicker());
        }

        @Override
        public void onCredentialRepositoryConnectionSuspended() {
        }
    }

    @NonNull
    @Override
    public LoginEmailView<CREDENTIAL,HINT_PICKER> getView() {
        // Mosby returns null once the view is detached. A fresh no-op view is substituted on each
        // such call, so callers never need a null check.
        LoginEmailView<CREDENTIAL,HINT_PICKER> view = super.getView();
        if (view == null)
            return new EmptyLoginEmailView<>();
        else
            return view;
    }

    public void start(){
        initGoogleApiClient();
    }

    public abstract void trackScreen();

    public abstract void trackEvent(String event);

    public void signUp(String email, String password, String repeatedPassword) {
        if(validateSignUp(email,password,repeatedPassword))
            registerUser(email,password,repeatedPassword);
    }
    protected Uri getProfilePicUri(){
       return this.pictureUri;
    }
    protected abstract void registerUser(String email, String password, String repeatedPassword) ;
    /**
     * doLoginPassword runs only when validateSignIn accepts the input; otherwise a single error
     * message is shown and nothing else happens.
     */
    public void signIn(String username, String password) {
        if(validateSignIn(username,password)){
            doLoginPassword(username,password);
        }
    }
    protected abstract void doLoginPassword(String username, String password);

    private boolean validateSignIn(String username, String password) {
        boolean success = false;
        if(TextUtils.isEmpty(username)){
            getView().showMissingEmail();
        }else if(!isValidEmail(username)){
            getView().showInvalidEmail();
        }else if(TextUtils.isEmpty(password)){
            getView().showMissingPassword();
        }else if(password.length() < 4){
            getView().showShortPassword();
        }else{
            success = true;
        }
        return success;
    }
    @VisibleForTesting
    public boolean isValidEmail(String email){
        return Validator.isValidEmail(email);
    }
    /**
     * Sends the fixed label "signup_email"; callers decide when a sign-up counts.
     */
    public void trackSignUpEvent(){
        this.trackerManager.sendSignUpEvent("signup_email");
    }
    private boolean validateSignUp(String email, String password, String repeatedPassword) {
        boolean success = false;
        boolean validSignIn = validateSignIn(email, password);
        if(TextUtils.isEmpty(repeatedPassword)){
            getView().showMissingPasswordValidator();
        }
        else if(!password.equals(repeatedPassword)) {
            getView().showPasswordMismatch();
        } else
            success = validSignIn;
        return success;
    }

    /**
     * No-op view that getView returns while detached. Every show and hide call is ignored,
     * getOrigin reports -1 and parseCredential returns null.
     */
    private static final class EmptyLoginEmailView<CREDENTIAL,HINT_PICKER> implements LoginEmailView<CREDENTIAL,HINT_PICKER> {

        @Override
        public int getOrigin() {
            return -1;
        }

        @Override
        public void showLoading() {

        }

        @Override
        public void hideLoading() {

        }

        @Override
        public void showLoginViewState() {

        }

        @Override
        public void showSignViewUpState() {

        }

        @Override
        public void showEnterViewState() {

        }

        @Override
        public void showAccounts(HINT_PICKER hintPicker) {

        }

        @Override
        public void finishLogin(CREDENTIAL credential) {

        }

        @Override
        public void showConnectionError() {

        }

        @Override
        public void showPasswordResetOk() {

        }

        @Override
        public void showPasswordResetInvalidEmailError() {

        }

        @Override
        public void showPasswordResetUnknownError() {

        }

        @Override
        public void updateHint(String s) {

        }

        @Override
        public void showWrongUsernamePassword() {

        }

        @Override
        public void showUnknownError() {

        }

        @Override
        public void showMissingEmail() {

        }

        @Override
        public void showInvalidEmail() {

        }

        @Override
        public void showUserAlreadyRegisteredError() {

        }

        @Override
        public void showUserNotFoundError() {

        }

        @Override
        public void showMissingPasswordValidator() {

        }

        @Override
        public void showMissingPassword() {

        }

        @Override
        public void showShortPassword() {

        }

        @Override
        public void showPasswordMismatch() {

        }

        @Override
        public CREDENTIAL parseCredential(String identification, String password) {
            return null;
        }
    }
}
