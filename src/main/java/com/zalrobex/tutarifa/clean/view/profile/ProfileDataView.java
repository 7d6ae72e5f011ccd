/*
 * Calls a profile screen must support for its presenter: filling the country-code and birth-year
 * spinners, showing profile data and reading it back, messages and errors, saving state, and
 * handlers for save, password change, logout, terms and closing the app.
 */
package com.zalrobex.tutarifa.clean.view.profile;

import androidx.annotation.StringRes;

import com.zalrobex.tutarifa.classic.models.CountryCode;
import com.zalrobex.tutarifa.clean.domain.profile.model.ProfileDataAdapter;
import com.zalrobex.tutarifa.clean.view.profile.model.ProfileDataViewModel;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import java.util.List;

public interface ProfileDataView extends MvpView {
    void loadCountryCodesSpinner(List<CountryCode> countryCodes, int defaultCountryIndex);

    ProfileDataAdapter getProfileData();

    void loadBirthdaySpinner(List<String> years);

    void showProfileData(ProfileDataViewModel profileDataViewModel);

    /**
     * The message comes from a string resource; hasAnError separates error messages from other
     * ones.
     */
    void showMessage(@StringRes int messageId, boolean hasAnError);

    void showSaveButton();

    void showUnknownError();

    void changePasswordClick();

    void showConnectionError();

    void showSaving();

    void logoutClick();

    void saveDataClick();

    void termsClick();

    void closeApp();
}
