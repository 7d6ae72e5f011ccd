/*
 * Screen that shows the user's profile in editable widgets and hands edits to a presenter for
 * saving. The presenter drives it through the view callbacks: it fills the year, country and
 * profile fields, switches between the save button and a progress bar, and reports results as
 * snackbars that may close the screen. On save, the widgets are wrapped in a ViewProfileData
 * adapter whose getters read the widgets at call time, plus any password handed back by the
 * change-password dialog. On Lollipop and later, the shared-element enter transition starts
 * staggered slide and fade animations of the toolbar, title, content and save button.
 */
package com.zalrobex.tutarifa.clean.view.profile.activity;

import android.accounts.Account;
import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.weplan.adapters.CountryAdapter;
import com.zalrobex.tutarifa.classic.dialogs.DialogFactory;
import com.zalrobex.tutarifa.classic.models.CountryCode;
import com.zalrobex.tutarifa.classic.utils.CircleTransform;
import com.zalrobex.tutarifa.classic.utils.NetworkUtils;
import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.clean.domain.api.caller.ApiCallerFactory;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.profile.model.ProfileDataAdapter;
import com.zalrobex.tutarifa.clean.domain.profile.usecase.UpdateProfile;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.profile.ChangePasswordDialog;
import com.zalrobex.tutarifa.clean.view.profile.ProfileDataView;
import com.zalrobex.tutarifa.clean.view.profile.model.ProfileDataViewModel;
import com.zalrobex.tutarifa.clean.view.profile.presenter.ProfileDataPresenter;
import com.google.android.material.snackbar.Snackbar;
import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.rey.material.widget.Button;
import com.rey.material.widget.EditText;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Acts both as the presenter's view and as the change-password dialog's callback, so a password
 * chosen in the dialog is held here until the next save.
 */
public class ProfileDataActivity extends MvpActivity<ProfileDataView, ProfileDataPresenter> implements ProfileDataView, ChangePasswordDialog.CallBack {

    /**
     * Public request code that other screens can pair with the RESULT_OK that closeApp sets.
     */
    public static final int PROFILE_REQUEST_CODE = 1000;

    private static final int ANIMATIONS_DURATION = 300;

    /**
     * Shared by every slide animation below so they all ease out the same way.
     */
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rlay_content)
    RelativeLayout rlayContent;
    @BindView(R.id.img_photo)
    ImageView imgPhoto;
    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_surname)
    EditText edtSurname;
    @BindView(R.id.edt_username)
    EditText edtUsername;
    @BindView(R.id.edt_email)
    EditText edtEmail;
    @BindView(R.id.btn_change_password)
    Button btnChangePassword;
    @BindView(R.id.spn_country_code)
    Spinner spnCountryCode;
    @BindView(R.id.edt_phone)
    EditText edtPhone;
    @BindView(R.id.spn_gender)
    Spinner spnGender;
    @BindView(R.id.spn_birthday)
    Spinner spnBirthday;
    @BindView(R.id.flay_save)
    FrameLayout flaySave;
    @BindView(R.id.pb_saving)
    ProgressBar pbSaving;
    @BindView(R.id.btn_save)
    Button btnSave;

    /**
     * Not bound by ButterKnife; it is taken from the inflated custom toolbar layout so its title
     * can be animated on its own.
     */
    TextView txtToolbarTile;

    private Transition transition;
    private Transition.TransitionListener transitionListener;
    /**
     * Null until the dialog reports a new password; returned as is by ViewProfileData.getPassword.
     */
    private String newPassword;

    /**
     * Used when a message should close the screen: finish runs after the snackbar is dismissed, so
     * the user sees the text first.
     */
    private void addFinishCallBackToSnackbar(Snackbar snackbar) {
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                finish();
            }
        });
    }

    /**
     * Starts fully transparent and fades in after a 400 ms delay, later than the toolbar and
     * title.
     */
    private void animateContent() {
        rlayContent.setAlpha(0.0f);
        rlayContent.animate().alpha(1.0f).setDuration(ANIMATIONS_DURATION).setStartDelay(400);
    }

    /**
     * Pushed down by its own height so it slides up from below, starting last at 500 ms; this
     * relies on the layout already being measured when the transition starts.
     */
    private void animateSaveButton() {
        flaySave.setTranslationY(flaySave.getHeight());
        flaySave.animate().translationY(0).setDuration(ANIMATIONS_DURATION)
                .setStartDelay(500).setInterpolator(INTERPOLATOR);
    }

    /**
     * Starts one toolbar height above its place and slides down with no delay, leading the
     * staggered sequence.
     */
    private void animateToolbar() {
        toolbar.setTranslationY(-toolbar.getHeight());
        toolbar.animate().translationY(0).setDuration(ANIMATIONS_DURATION).setInterpolator(INTERPOLATOR);
    }

    /**
     * Follows the toolbar after 300 ms, sliding down from one title height above.
     */
    private void animateToolbarTitle() {
        txtToolbarTile.setTranslationY(-txtToolbarTile.getHeight());
        txtToolbarTile.animate().translationY(0).setDuration(ANIMATIONS_DURATION)
                .setStartDelay(300).setInterpolator(INTERPOLATOR);
    }

    /**
     * The email is editable only for sign-up type 1; every other type gets a disabled field.
     */
    private void checkEmailVisibilityByAccountType(int accountType) {
        edtEmail.setEnabled(accountType == 1);
    }

    /**
     * The same type 1 check as for the email decides whether the change-password button is shown
     * or removed from the layout.
     */
    private void checkPasswordVisibility(int accountType) {
        if(accountType == 1) {
            btnChangePassword.setVisibility(View.VISIBLE);
        }else{
            btnChangePassword.setVisibility(View.GONE);
        }
    }

    /**
     * The custom layout is inflated with no parent and then added to the bound toolbar, so this
     * must run after ButterKnife.bind.
     */
    private void initializeToolbar() {
        final View viewToolbar = getLayoutInflater().inflate(R.layout.toolbar_app, null);
        ((ImageView) viewToolbar.findViewById(R.id.img_app)).setVisibility(View.GONE);
        // The left icon becomes a close button that behaves like the back key.
        final ImageView imgLeft = (ImageView) viewToolbar.findViewById(R.id.img_left);
        imgLeft.setImageResource(R.drawable.ico_header_close);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        txtToolbarTile = (TextView) viewToolbar.findViewById(R.id.txt_app_name);
        txtToolbarTile.setText(R.string.general_my_account);
        toolbar.addView(viewToolbar);
    }

    /**
     * Empty or non-numeric years leave the spinner as it was; for a numeric year the presenter
     * maps it to a spinner position, e.g. the string for a year is parsed to an int and passed to
     * getYearPositionForSpinner.
     */
    private void selectBirthdayInSpinner(String yearOfBirth) {
        if (!TextUtils.isEmpty(yearOfBirth)) {
            if (TextUtils.isDigitsOnly(yearOfBirth)) {
                final int yearOfBirthInt = Integer.valueOf(yearOfBirth);
                final int position = presenter.getYearPositionForSpinner(yearOfBirthInt);
                spnBirthday.setSelection(position);
            }
        }
    }

    private void selectGenderInSpinner(int gender) {
        // The first spinner entry is the undefined option, so genders are shifted by one
        final int position = gender + 1;
        if (position == -1) {
            spnGender.setSelection(0);
        } else {
            spnGender.setSelection(position);
        }
    }

    /**
     * Inflates the shared-element enter transition and hooks the four entry animations to its
     * start, so they run together with the transition.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupTransitionAnimation() {
        transition = TransitionInflater.from(this).inflateTransition(R.transition.changebounds_with_arcmotion);
        getWindow().setSharedElementEnterTransition(transition);
        transitionListener = new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                animateToolbar();
                animateToolbarTitle();
                animateContent();
                animateSaveButton();
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                // Removes itself once the transition ends so the animations can't fire again on a
                // later run of the same transition.
                transition.removeListener(this);
            }

            @Override
            public void onTransitionCancel(Transition transition) {}

            @Override
            public void onTransitionPause(Transition transition) {}

            @Override
            public void onTransitionResume(Transition transition) {}
        };
        transition.addListener(transitionListener);
    }

    /**
     * Gives the dialog the presenter's current profile data and this activity as the callback that
     * receives the new password.
     */
    private void showChangePasswordDialog() {
        new ChangePasswordDialog(this, this, presenter.getCurrentProfileData()).show();
    }

    @Override
    @OnClick(R.id.btn_change_password)
    public void changePasswordClick() {
        presenter.trackEvent("profile_change_password");
        showChangePasswordDialog();
    }

    /**
     * Reports RESULT_OK to the screen that started this one for a result, then closes.
     */
    @Override
    public void closeApp() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Returns a fresh wrapper over the live widgets, not a copy, so its values are whatever the
     * widgets hold when it is read.
     */
    @Override
    public ProfileDataAdapter getProfileData() {
        return new ViewProfileData();
    }

    @Override
    public void loadBirthdaySpinner(List<String> listOfYears) {
        // Changes the caller's list: index 0 becomes the undefined entry, which
        // ViewProfileData.getYearOfBirth treats as no year.
        listOfYears.add(0, getString(R.string.general_undefined));
        final ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, listOfYears);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnBirthday.setAdapter(adapter);
    }

    @Override
    public void loadCountryCodesSpinner(List<CountryCode> listOfCountryCodes, int currentCountry) {
        final CountryAdapter countryAdapter = new CountryAdapter(this, android.R.layout.simple_spinner_dropdown_item, listOfCountryCodes);
        spnCountryCode.setAdapter(countryAdapter);
        // currentCountry is used directly as an adapter position in listOfCountryCodes.
        spnCountryCode.setSelection(currentCountry);
    }

    @Override
    @OnClick(R.id.btn_logout)
    public void logoutClick() {
        presenter.trackEvent("profile_logout");
        presenter.logOut();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        // Binding must come before the toolbar set-up and the presenter calls, since both touch
        // the bound view fields.
        ButterKnife.bind(this);
        initializeToolbar();
        presenter.trackScreen();
        presenter.loadData();
        // The transition set-up needs the Lollipop transition API and is skipped on older
        // versions.
        if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
            setupTransitionAnimation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (OSVersionUtils.isGreaterOrEqualThanLollipop()) {
            // Mirrors the version check in onCreate, where transition and transitionListener are
            // set only on Lollipop and later.
            transition.removeListener(transitionListener);
        }
    }

    /**
     * Only stores the password; nothing is sent until the user presses save.
     */
    @Override
    public void onPasswordChanged(String newPassword) {
        this.newPassword = newPassword;
    }

    @Override
    @OnClick(R.id.btn_save)
    public void saveDataClick() {
        presenter.trackEvent("profile_save");
        // The adapter reads the widgets when the presenter calls its getters, so the presenter
        // sees the state at that moment.
        final ProfileDataAdapter profileDataAdapter = getProfileData();
        presenter.saveData(profileDataAdapter);
    }

    /**
     * A null uri shows the default account icon; otherwise Picasso loads the image cropped to a
     * circle, showing the same icon while it loads.
     */
    public void setImageUser(final Uri uri) {
        if (uri != null) {
            Picasso.with(imgPhoto.getContext()).load(uri).placeholder(R.drawable.ic_account_circle)
                    .transform(new CircleTransform()).into(imgPhoto);
        } else {
            imgPhoto.setImageResource(R.drawable.ic_account_circle);
        }
    }

    @Override
    public void showConnectionError() {
        showMessage(R.string.error_message_server_connection_error, false);
    }

    /**
     * Snackbars attach to the content layout; with shouldCloseActivity the screen finishes once
     * the snackbar is dismissed.
     */
    @Override
    public void showMessage(@StringRes int messageId, boolean shouldCloseActivity) {
        final Snackbar snackbar = Snackbar.make(rlayContent, messageId, Snackbar.LENGTH_SHORT);
        if (shouldCloseActivity) {
            addFinishCallBackToSnackbar(snackbar);
        }
        snackbar.show();
    }

    /**
     * Fills every widget from the model, then applies the sign-up type rules to the email field
     * and the change-password button.
     */
    @Override
    public void showProfileData(ProfileDataViewModel profileDataViewModel) {
        setImageUser(profileDataViewModel.getProfilePhotoUri());
        edtName.setText(profileDataViewModel.getName());
        edtSurname.setText(profileDataViewModel.getSurname());
        edtUsername.setText(profileDataViewModel.getNick());
        edtEmail.setText(profileDataViewModel.getEmail());
        edtPhone.setText(profileDataViewModel.getPhone());
        selectGenderInSpinner(profileDataViewModel.getGender());
        selectBirthdayInSpinner(profileDataViewModel.getYearOfBirth());
        checkEmailVisibilityByAccountType(profileDataViewModel.getSignUpType());
        checkPasswordVisibility(profileDataViewModel.getSignUpType());
    }

    /**
     * Reverses showSaving: the button returns and the progress bar is removed.
     */
    @Override
    public void showSaveButton() {
        btnSave.setVisibility(View.VISIBLE);
        pbSaving.setVisibility(View.GONE);
    }

    /**
     * The button is made invisible rather than gone so the save area keeps its size while the
     * progress bar shows.
     */
    @Override
    public void showSaving() {
        btnSave.setVisibility(View.INVISIBLE);
        pbSaving.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUnknownError() {
        showMessage(R.string.error_message_unknown_error, false);
    }

    /**
     * Without internet an error dialog shows and no event is tracked; otherwise the tap is tracked
     * and the disclaimer dialog opens.
     */
    @Override
    @OnClick(R.id.txt_terms)
    public void termsClick() {
        if (!NetworkUtils.isInternetAvailable()) {
            Utils.showErrorDialog(this, getString(R.string.general_error), getString(R.string.dialog_disclaimer_internet_not_available));
        } else {
            presenter.trackEvent("profile_terms");
            DialogFactory.showDialogDisclaimer(this);
        }
    }

    /**
     * Wires the presenter with an account repository for this context, an UpdateProfile use case
     * over a new API caller, and a tracker.
     */
    @NonNull
    @Override
    public ProfileDataPresenter createPresenter() {
        final AccountRepository<Account> accountRetrieve = new AccountRepositoryFactory().createRepository(this);
        final UpdateProfile updateProfile = new UpdateProfile(ApiCallerFactory.create());
        return new ProfileDataPresenter(accountRetrieve, updateProfile, new TrackerManager(this));
    }

    /**
     * Inner class so each getter reads the activity's widgets and newPassword directly.
     */
    private class ViewProfileData implements ProfileDataAdapter {
        @Override
        public int getCountryCode() {
            // Casts the selected item, so the country spinner must hold a CountryCode adapter
            // loaded by loadCountryCodesSpinner.
            return ((CountryCode) spnCountryCode.getSelectedItem()).getPrefix();
        }

        @Override
        public String getCountryCodeRegion() {
            return ((CountryCode) spnCountryCode.getSelectedItem()).getIsoCode();
        }

        @Override
        public String getEmail() {
            return edtEmail.getText().toString();
        }

        /**
         * Undoes the one-step shift of selectGenderInSpinner: spinner index 1 gives 0, index 2
         * gives 1, and index 0 (undefined) or any other index gives -1.
         */
        @Override
        public int getGender() {
            final int position = spnGender.getSelectedItemPosition() - 1;
            switch (position) {
                case 0: {
                    return 0;
                }
                case 1: {
                    return 1;
                }
                default: {
                    return -1;
                }
            }
        }

        @Override
        public int getIdLine() {
            // The line id is always 0 from this screen.
            return 0;
        }

        @Override
        public String getName() {
            return edtName.getText().toString();
        }

        @Override
        public String getNick() {
            return edtUsername.getText().toString();
        }

        @Override
        public String getPassword() {
            return newPassword;
        }

        @Override
        public String getPhone() {
            return edtPhone.getText().toString();
        }

        @Override
        public String getSurname() {
            return edtSurname.getText().toString();
        }

        /**
         * Index 0 is the undefined entry added by loadBirthdaySpinner, so it gives an empty
         * string; any later index gives the selected year text.
         */
        @Override
        public String getYearOfBirth() {
            if (spnBirthday.getSelectedItemPosition() > 0) {
                return spnBirthday.getSelectedItem().toString();
            } else {
                return "";
            }
        }
    }
}
