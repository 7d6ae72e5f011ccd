/*
 * Presents an account to the identity-data layer by joining two sources. Account identity fields
 * (type, billing account id, id, username) come from the current WeplanAccount. Personal fields
 * (name, surname, nick, email, password, gender, birthday) come from the profile data adapter.
 * Both references are kept as given, and each getter reads its source on every call, so later
 * changes in either source show through.
 */
package com.zalrobex.tutarifa.clean.domain.profile.model;

import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.WeplanAccountAdapter;

public class ProfileAccountAdapter implements WeplanAccountAdapter {
    private final WeplanAccount currentWeplanAccount;
    private final ProfileDataAdapter profileDataAdapter;

    public ProfileAccountAdapter(WeplanAccount currentWeplanAccount, ProfileDataAdapter profileDataAdapter) {
        this.currentWeplanAccount = currentWeplanAccount;
        this.profileDataAdapter = profileDataAdapter;
    }

    @Override
    public int getAccountType() {
        return currentWeplanAccount.getType();
    }

    @Override
    public int getBillingAccountId() {
        return currentWeplanAccount.getBillingAccountId();
    }

    /**
     * The birthday is filled from the profile's year-of-birth field, not from a full date kept on
     * the account.
     */
    @Override
    public String getBirthday() {
        return profileDataAdapter.getYearOfBirth();
    }

    @Override
    public String getEmail() {
        return profileDataAdapter.getEmail();
    }

    @Override
    public int getGender() {
        return profileDataAdapter.getGender();
    }

    @Override
    public int getId() {
        return currentWeplanAccount.getId();
    }

    @Override
    public String getName() {
        return profileDataAdapter.getName();
    }

    @Override
    public String getNick() {
        return profileDataAdapter.getNick();
    }

    @Override
    public String getPassword() {
        return profileDataAdapter.getPassword();
    }

    @Override
    public boolean getStatus() {
        // TODO: hardcoded value?
        return true;
    }

    @Override
    public String getSurname() {
        return profileDataAdapter.getSurname();
    }

    /**
     * The username comes from the account, not the profile, unlike the name and nick.
     */
    @Override
    public String getUsername() {
        return currentWeplanAccount.getUsername();
    }
}
