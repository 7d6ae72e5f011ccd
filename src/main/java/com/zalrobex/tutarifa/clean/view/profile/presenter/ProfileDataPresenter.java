/*
 * Drives the profile screen: loadData starts an asynchronous country-code load, fills the birthday
 * spinner and shows the current account, and onCountryCodeListLoaded later fills the country
 * spinner with a preselected position. saveData validates the edited data, shows the saving state
 * and sends it through UpdateProfile in the background. UpdateProfileCallback then writes the
 * result into the account repository and the active Line, or maps the error to a view message. The
 * countries list is shared state: it is empty from loadData until the callback arrives. getView
 * never returns null, so calls made while no view is attached go to a no-op view.
 */
package com.zalrobex.tutarifa.clean.view.profile.presenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.CountryCode;
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.utils.SIMInfo;
import com.zalrobex.tutarifa.classic.utils.Validator;
import com.zalrobex.tutarifa.clean.domain.api.model.data.ProfileData;
import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.country.GetCountryCodes;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.WeplanAccountAdapter;
import com.zalrobex.tutarifa.clean.domain.profile.model.ProfileAccountAdapter;
import com.zalrobex.tutarifa.clean.domain.profile.model.ProfileDataAdapter;
import com.zalrobex.tutarifa.clean.domain.profile.usecase.UpdateProfile;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.profile.ProfileDataView;
import com.zalrobex.tutarifa.clean.view.profile.model.ProfileDataViewModel;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

import timber.log.Timber;

public class ProfileDataPresenter extends MvpBasePresenter<ProfileDataView> implements GetCountryCodes.Callback.CountryCodeCallback {

    /**
     * Country calling prefixes that pick a country-specific phone error message in
     * isValidProfileData.
     */
    private static final int PREFIX_ARGENTINA = 54;
    private static final int PREFIX_MEXICO = 52;
    private final AccountRepository accountRepository;
    private final UpdateProfile updateProfile;

    /**
     * Set to an empty list by loadData and replaced by onCountryCodeListLoaded; the position
     * lookups scan it and need it set first.
     */
    private List<CountryCode> countries;
    private final TrackerManager trackerManager;

    public ProfileDataPresenter(AccountRepository accountRepository, UpdateProfile updateProfile, TrackerManager trackerManager) {
        this.accountRepository = accountRepository;
        this.updateProfile = updateProfile;
        this.trackerManager = trackerManager;
    }

    @NonNull
    @Override
    public ProfileDataView getView() {
        ProfileDataView view = super.getView();
        if (view == null) {
            return new EmptyProfileDataView();
        }
        return view;
    }

    /**
     * Picks the country ISO in order of preference: the current device identity, SIM slot 1, SIM
     * slot 2, then the default locale. If the locale lookup throws, the error is logged and null
     * is returned.
     */
    private String getDefaultCountryIso() {
        String iso = null;
        RelationWeplanDeviceIdentity rwd = RelationWeplanDeviceIdentity.getCurrent();
        String countryIso1 = SIMInfo.getInstance().getCountryIso1();
        String countryIso2 = SIMInfo.getInstance().getCountryIso2();
        if (rwd != null  && !TextUtils.isEmpty(rwd.getCountryIso())) {
            iso = rwd.getCountryIso();
        } else if (!TextUtils.isEmpty(countryIso1)) {
            iso = countryIso1;
        } else if (!TextUtils.isEmpty(countryIso2)) {
            iso = countryIso2;
        } else {
            try {
                iso = Locale.getDefault().getCountry();
            } catch (MissingResourceException e) {
                Timber.e(e, "Country not found");
            }
        }
        return iso;
    }

    /**
     * Prefers the active line's stored country prefix, parsed from its string form; without a line
     * it falls back to the device's default country ISO.
     */
    private int getSelectedCountryCodePositionInList() {
        Line userLine = Line.getActiveLine();
        if (userLine != null) {
            return getCountryPositionInListByCountryCode(Integer.parseInt(userLine.getCountryCode()));
        }
        return getDefaultCountryCodePositionInList();
    }

    /**
     * Builds years in descending order, from the current year minus 14 down to 1900 inclusive, as
     * strings; with current year Y the list is Y-14, Y-15, and so on, ending at 1900.
     */
    private List<String> getYearsForBirthdaySpinner() {
        final int MIN_AGE = 14;
        final int MIN_YEAR = 1900;
        List<String> years = new ArrayList<>();
        MutableDateTime nowDate = new MutableDateTime();
        nowDate.addYears(-MIN_AGE);
        int minYearOfBirthdate = nowDate.year().get();
        while (minYearOfBirthdate >= MIN_YEAR) {
            years.add(Integer.toString(minYearOfBirthdate));
            minYearOfBirthdate--;
        }
        return years;
    }

    /**
     * Checks the fields in a fixed order and shows only the first failure's message before
     * returning false. Empty name and surname pass, and an empty phone passes; nick and email are
     * always checked. The phone message depends on the prefix: 54 and 52 get their own messages,
     * any other prefix gets the general one.
     */
    private boolean isValidProfileData(ProfileDataAdapter profileDataAdapter) {
        String name = profileDataAdapter.getName();
        String surname = profileDataAdapter.getSurname();
        if (!TextUtils.isEmpty(name) && !Validator.isValidName(name)) {
            getView().showMessage(R.string.error_message_wrong_name, false);
        } else if (!TextUtils.isEmpty(surname) && !Validator.isValidName(surname)) {
            getView().showMessage(R.string.error_message_wrong_surname, false);
        } else if (!Validator.isValidNick(profileDataAdapter.getNick())) {
            getView().showMessage(R.string.error_message_wrong_nick, false);
        } else if (!Validator.isValidEmail(profileDataAdapter.getEmail())) {
            getView().showMessage(R.string.error_message_wrong_email, false);
        } else if (!TextUtils.isEmpty(profileDataAdapter.getPhone()) && !Validator.isValidTelephone(profileDataAdapter.getPhone(), profileDataAdapter.getCountryCodeRegion())) {
            switch (profileDataAdapter.getCountryCode()) {
                case PREFIX_ARGENTINA:
                    getView().showMessage(R.string.general_phone_number_error_argentina, false);
                    break;
                case PREFIX_MEXICO:
                    getView().showMessage(R.string.general_phone_number_error_mexico, false);
                    break;
                default:
                    getView().showMessage(R.string.general_phone_number_error, false);
                    break;
            }
        } else {
            return true;
        }
        return false;
    }

    private void sendNewProfileData(ProfileDataAdapter profileDataAdapter) {
        // Requires a current device identity; its id is sent with the profile.
        int rwId = RelationWeplanDeviceIdentity.getCurrent().getId();
        ProfileData profileData = new ProfileData.Builder()
                .setIdRwd(rwId)
                .setBirthDate(profileDataAdapter.getYearOfBirth())
                .setNick(profileDataAdapter.getNick())
                .setEmail(profileDataAdapter.getEmail())
                .setGender(profileDataAdapter.getGender())
                .setName(profileDataAdapter.getName())
                .setSurName(profileDataAdapter.getSurname())
                .setPassword(profileDataAdapter.getPassword())
                .setPhone(profileDataAdapter.getCountryCode(), profileDataAdapter.getPhone())
                .build();
        // The result arrives in UpdateProfileCallback, which restores the save button on both
        // success and error.
        updateProfile.withProfileData(profileData).listening(new UpdateProfileCallback()).inBackground();
    }

    /**
     * Linear scan for the first country whose prefix matches; when none does it returns
     * countries.size(), and 0 on an empty list.
     */
    public int getCountryPositionInListByCountryCode(int countryCodePosition) {
        int position = 0;
        boolean found = false;
        int countrySize = countries.size();
        while (position < countrySize && !found) {
            if (countries.get(position).getPrefix() == countryCodePosition) {
                found = true;
            } else {
                position++;
            }
        }
        return position;
    }

    /**
     * Same scan as above but matching the ISO code without regard to case; a null iso never
     * matches, because equalsIgnoreCase(null) is false, so the result is countries.size().
     */
    public int getCountryPositionInListByIso(String iso) {
        int position = 0;
        boolean found = false;
        int countrySize = countries.size();
        while (position < countrySize && !found) {
            if (countries.get(position).getIsoCode().equalsIgnoreCase(iso)) {
                found = true;
            } else {
                position++;
            }
        }
        return position;
    }

    /**
     * Without an active line the view model gets country code -1 and an empty phone.
     */
    public ProfileDataViewModel getCurrentProfileData() {
        WeplanAccount weplanAccount = accountRepository.getCurrentAccount();
        int lineCountryCode = -1;
        String linePhoneNumber = "";
        Line userLine = Line.getActiveLine();
        if (userLine != null) {
            lineCountryCode = Integer.parseInt(userLine.getCountryCode());
            linePhoneNumber = userLine.getPhoneNumber();
        }
        return new ProfileDataViewModel(weplanAccount, lineCountryCode, linePhoneNumber);
    }

    public int getDefaultCountryCodePositionInList() {
        return getCountryPositionInListByIso(getDefaultCountryIso());
    }

    /**
     * With current year Y, this gives Y-14-yearOfBirth+1, so year Y-14 maps to 1 and Y-15 to 2.
     */
    public int getYearPositionForSpinner(int yearOfBirth) {
        final int MIN_AGE = 14;
        return DateTime.now().getYear() - MIN_AGE - yearOfBirth + 1;
    }

    public void loadData() {
        // Cleared before the load starts so position lookups made before the callback see an empty
        // list.
        this.countries = Collections.emptyList();
        new GetCountryCodes().withPrefix().listening(this).inBackground();
        getView().loadBirthdaySpinner(getYearsForBirthdaySpinner());
        getView().showProfileData(getCurrentProfileData());
    }

    /**
     * Logs out the current account, then tells the view to close the app.
     */
    public void logOut() {
        accountRepository.logoutAccount(accountRepository.getCurrentAccount());
        getView().closeApp();
    }

    @Override
    public void onCountryCodeListLoaded(List<CountryCode> countriesLoaded) {
        // The list must be stored before computing the preselected position, since the lookup
        // scans it.
        this.countries = countriesLoaded;
        int preselectedPosition = getSelectedCountryCodePositionInList();
        getView().loadCountryCodesSpinner(countries, preselectedPosition);
    }

    /**
     * Nothing is sent when validation fails; the view has already shown the error message.
     */
    public void saveData(ProfileDataAdapter profileDataAdapter) {
        if (isValidProfileData(profileDataAdapter)) {
            getView().showSaving();
            sendNewProfileData(profileDataAdapter);
        }
    }

    public void trackEvent(String buttonName) {
        // Both tracking calls use the fixed "s_my_account" name, so events and the screen view are
        // grouped together.
        trackerManager.sendEvent("s_my_account", buttonName);
    }

    public void trackScreen() {
        trackerManager.sendScreen("profile", "s_my_account");
    }

    /**
     * No-op view returned by getView while no view is attached; getProfileData returns null.
     */
    private static class EmptyProfileDataView implements ProfileDataView {


        @Override
        public void loadCountryCodesSpinner(List<CountryCode> countriesLoaded, int position) {
        }

        @Override
        public void loadBirthdaySpinner(List<String> years) {
        }

        @Override
        public void saveDataClick() {
        }

        @Override
        public void changePasswordClick() {
        }

        @Override
        public void termsClick() {
        }

        @Override
        public void logoutClick() {

        }

        @Override
        public void closeApp() {

        }

        @Override
        public void showProfileData(ProfileDataViewModel profileData) {

        }

        @Override
        public void showMessage(@StringRes int messageId, boolean isOk) {

        }

        @Override
        public ProfileDataAdapter getProfileData() {
            return null;
        }

        @Override
        public void showSaving() {

        }

        @Override
        public void showSaveButton() {

        }

        @Override
        public void showConnectionError() {

        }

        @Override
        public void showUnknownError() {

        }
    }

    /**
     * Handles the UpdateProfile result on the presenter's behalf, using the presenter's repository
     * and view.
     */
    private class UpdateProfileCallback implements UpdateProfile.CallbackProfile {

        @Override
        public void onUpdateProfileDataResponse(ProfileDataAdapter profileAdapter) {
            WeplanAccount weplanAccount = accountRepository.getCurrentAccount();
            updateAccountData(weplanAccount, profileAdapter);
            if (isWeplanTypeAccount(weplanAccount)) {
                updateAccountPassword(weplanAccount, profileAdapter);
            }
            updateLine(profileAdapter);
            getView().showSaveButton();
            showChangesSavedMessage();
        }

        @Override
        public void onError(int code, String error) {
            getView().showSaveButton();
            parseError(error);
        }

        /**
         * Only accounts whose type is 1 get their password updated after a save.
         */
        private boolean isWeplanTypeAccount(WeplanAccount weplanAccount) {
            return weplanAccount.getType() == 1;
        }

        /**
         * Only the "UnreachableHost" error string maps to a connection error; every other string
         * shows the unknown-error message.
         */
        private void parseError(String error) {
            switch (error) {
                case "UnreachableHost":
                    getView().showConnectionError();
                    break;
                default:
                    getView().showUnknownError();
                    break;
            }
        }

        /**
         * Combines the current account with the edited data into the adapter form the repository
         * expects.
         */
        private WeplanAccountAdapter parseProfileAdapter(final ProfileDataAdapter profileDataAdapter) {
            return new ProfileAccountAdapter(accountRepository.getCurrentAccount(), profileDataAdapter);
        }

        private void showChangesSavedMessage() {
            getView().showMessage(R.string.general_save_data, true);
        }

        private void updateAccountData(WeplanAccount weplanAccount, ProfileDataAdapter profileDataAdapter) {
            accountRepository.updateAccountData(weplanAccount, parseProfileAdapter(profileDataAdapter));
        }

        private void updateAccountPassword(WeplanAccount weplanAccount, ProfileDataAdapter profileDataAdapter) {
            accountRepository.updateAccountPassword(weplanAccount, profileDataAdapter.getPassword());
        }

        /**
         * Creates a new line for the current classic WeplanAccount when none is active, otherwise
         * reassigns the existing one; idLine is used only when a new line is created. The country
         * code is stored as a string, so 54 is saved as "54".
         */
        private void updateCurrentLine(int idLine, String phoneNumber, int countryCode) {
            Line currentLine = Line.getActiveLine();
            if (currentLine == null) {
                currentLine = new Line.Builder(idLine, com.zalrobex.tutarifa.classic.models.WeplanAccount.getCurrent(), phoneNumber, String.valueOf(countryCode)).build();
            } else {
                currentLine.setWeplanAccount(com.zalrobex.tutarifa.classic.models.WeplanAccount.getCurrent());
                currentLine.setCountryCode(String.valueOf(countryCode));
                currentLine.setPhoneNumber(phoneNumber);
            }
            // Persists the line in both branches.
            currentLine.save();
        }

        private void updateLine(ProfileDataAdapter profileDataAdapter) {
            int idLine = profileDataAdapter.getIdLine();
            String phoneNumber = profileDataAdapter.getPhone();
            // An empty phone leaves the active line untouched.
            if (!TextUtils.isEmpty(phoneNumber)) {
                updateCurrentLine(idLine, phoneNumber, profileDataAdapter.getCountryCode());
            }
        }
    }
}
