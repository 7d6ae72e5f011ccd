/*
 * Adapts a stored WeplanAccount plus a line's country code and phone number into the
 * ProfileDataAdapter shape. Most getters read the account on each call rather than copying it. The
 * year of birth, nickname and email are cleaned up on the way out, and two adapter values are
 * fixed constants.
 */
package com.zalrobex.tutarifa.clean.view.profile.model;

import android.net.Uri;
import android.text.TextUtils;

import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.profile.model.ProfileDataAdapter;

public class ProfileDataViewModel implements ProfileDataAdapter {

    /**
     * Read on every getter call, so later changes to this account object show through.
     */
    private WeplanAccount weplanAccount;
    private int countryCode;
    private String phone;

    public ProfileDataViewModel(WeplanAccount weplanAccount, int countryCode, String phone) {
        this.weplanAccount = weplanAccount;
        this.countryCode = countryCode;
        this.phone = phone;
    }

    /**
     * Takes the first four characters of the birth date when all are digits, otherwise returns an
     * empty string; for example "abcd-01" gives "", and a date shorter than four characters also
     * gives "".
     */
    private String getYearOfBirthFromBirthDate() {
        String yearOfBirth = "";
        String fullBirthDate = weplanAccount.getBirthDate();
        if (!TextUtils.isEmpty(fullBirthDate) && fullBirthDate.length() >= 4) {
            String subYear = fullBirthDate.substring(0, 4);
            if (TextUtils.isDigitsOnly(subYear)) {
                yearOfBirth = subYear;
            }
        }
        return yearOfBirth;
    }

    @Override
    public int getCountryCode() {
        return this.countryCode;
    }

    @Override
    public String getCountryCodeRegion() {
        return "";
    }

    @Override
    public String getEmail() {
        // A null email becomes "", so callers such as getNick can call equals on it directly.
        return weplanAccount.getEmail() != null ? weplanAccount.getEmail(): "";
    }

    @Override
    public int getGender() {
        return weplanAccount.getGender();
    }

    @Override
    public int getIdLine() {
        return 0;
    }

    @Override
    public String getName() {
        return weplanAccount.getName();
    }

    @Override
    public String getNick() {
        // Hides the nickname when it equals the email, returning "" instead; otherwise returns the
        // nickname as is, which may be null.
        return !this.getEmail().equals(weplanAccount.getNickname()) ? weplanAccount.getNickname() : "";
    }

    @Override
    public String getPassword() {
        return weplanAccount.getPassword();
    }

    @Override
    public String getPhone() {
        return phone;
    }

    public Uri getProfilePhotoUri() {
        return weplanAccount.getProfileUri();
    }

    public int getSignUpType() {
        return weplanAccount.getType();
    }

    @Override
    public String getSurname() {
        return weplanAccount.getSurname();
    }

    @Override
    public String getYearOfBirth() {
        return getYearOfBirthFromBirthDate();
    }

}
