/*
 * Stores app accounts in an account-manager data source and joins each one with a user record from
 * a second data source to build WeplanAccount objects. Each account keeps string user-data
 * entries: the linked user id, the profile picture, logged and hold-session flags as "1" or "0",
 * and the refresh token and expiry millis beside the auth token. getCurrentAccount takes the first
 * account of the configured type. If there is none but a current user record exists, it first
 * creates an account from that record and links it by id. Lookups that fail yield an empty account
 * object rather than an exception.
 */
package com.zalrobex.tutarifa.clean.repository.auth;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.clean.domain.ResourcesRepository;
import com.zalrobex.tutarifa.clean.domain.auth.model.BasicAccessToken;
import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccessToken;
import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.WeplanAccountAdapter;
import com.zalrobex.tutarifa.clean.repository.auth.datasource.AccountDataSource;
import com.zalrobex.tutarifa.clean.repository.auth.datasource.WeplanAccountDatasource;
import com.zalrobex.tutarifa.clean.repository.auth.model.WeplanAccountInfo;
import com.zalrobex.tutarifa.clean.repository.auth.model.WeplanDefaultAccessToken;
import com.zalrobex.tutarifa.clean.utils.TextUtils;
import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.utils.logger.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * AccountData is the account-manager's account handle; UserData is the stored user record type
 * that getWeplanAccount joins to it through the ACCOUNT_DATA_ID entry.
 */
public abstract class AccountManagerRepository<AccountData, UserData extends AccountManagerRepository.AccountUserData>
        implements AccountRepository<AccountData> {

    /**
     * User-data keys written on each account; every value is stored as a string, so numbers and
     * flags are converted on write and parsed on read.
     */
    private static final String ACCOUNT_DATA_ID_KEY = "ACCOUNT_DATA_ID";
    private static final String PROFILE_PICTURE_KEY = "PROFILE_PICTURE";
    private static final String LOGGED_KEY = "LOGGED";
    private static final String HOLD_SESSION_KEY = "HOLD_SESSION";
    private static final String REFRESH_TOKEN_KEY = "REFRESH_TOKEN";
    private static final String EXPIRE_TIME_KEY = "EXPIRE_TIME";

    /**
     * Holds accounts, their auth tokens, password and key/value user data; every account lookup
     * here is filtered by getAccountType().
     */
    private AccountDataSource<AccountData> accountManagerDataSource;
    /**
     * Holds the user records; getCurrent is the record used to create a default account, getById
     * is used to join a record to an account.
     */
    private final WeplanAccountDatasource<UserData> weplanAccountDatasource;
    private final ResourcesRepository resourcesRepository;

    /**
     * Fields a stored user record exposes; getId is the value saved under ACCOUNT_DATA_ID to link
     * a record to an account.
     */
    public interface AccountUserData {

        int getId();

        String getEmail();

        String getName();

        String getSurname();

        String getPassword();

        String getNickname();

        String getBirthDate();

        int getSignupType();

        int getBillingAccountId();

        int getGender();

    }

    public AccountManagerRepository(AccountDataSource<AccountData> accountManagerDataSource,
                                    WeplanAccountDatasource<UserData> weplanAccountDatasource,
                                    ResourcesRepository resourcesRepository) {

        this.accountManagerDataSource = accountManagerDataSource;
        this.weplanAccountDatasource = weplanAccountDatasource;
        this.resourcesRepository = resourcesRepository;
    }

    @Override
    public void updateAccountData(WeplanAccount<AccountData> weplanAccount, WeplanAccountAdapter weplanAccountAdapter) {
        // Replaces the current user record with the adapter's data, so the data source ends up
        // with the new record rather than both.
        weplanAccountDatasource.delete(weplanAccountDatasource.getCurrent());
        weplanAccountDatasource.save(weplanAccountAdapter);
        int userId = weplanAccountAdapter.getId();
        // Ids of zero or below are not written, so the account keeps whatever ACCOUNT_DATA_ID it
        // had before.
        if (userId > 0) {
            accountManagerDataSource.setUserData(weplanAccount.getAccountData(), ACCOUNT_DATA_ID_KEY,
                    String.valueOf(userId));
        }
    }

    @Override
    public void updateProfilePic(WeplanAccount<AccountData> weplanAccount, String profilePicUri) {

        AccountData accountData = weplanAccount.getAccountData();

        if (accountData != null) {

            // Anything TextUtils.isEmpty treats as empty is stored as "", so the entry is always
            // rewritten, never left with an old picture.
            String profilePic = TextUtils.isEmpty(profilePicUri) ? "" : profilePicUri;

            accountManagerDataSource.setUserData(accountData, PROFILE_PICTURE_KEY, profilePic);
        }
    }

    @Override
    public String getAccountType() {
        return resourcesRepository.getString(R.string.auth_account_type);
    }

    @Override
    public void loginAccount(WeplanAccount<AccountData> weplanAccount) {
        // Stores "1" under LOGGED; logoutAccount below stores "0", and both do nothing when the
        // account has no AccountData.
        updateStatus(weplanAccount.getAccountData(), LOGGED_KEY, true);
    }

    @Override
    public void logoutAccount(WeplanAccount<AccountData> weplanAccount) {
        updateStatus(weplanAccount.getAccountData(), LOGGED_KEY, false);
    }

    /**
     * Builds a new account from the current user record. The caller checks first that such a
     * record exists, since userData.getId() is read here. The new account is then linked to that
     * record by id.
     */
    private AccountData createDefaultAccount(){
        UserData userData = weplanAccountDatasource.getCurrent();
        PreviousAccount previousAccount = new PreviousAccount(weplanAccountDatasource.parseAccount(userData));

        // createAccount also opens the held session and marks the account logged in before the id
        // link is written.
        WeplanAccount<AccountData> weplanAccount = createAccount(previousAccount);
        accountManagerDataSource.setUserData(weplanAccount.getAccountData(), ACCOUNT_DATA_ID_KEY, String.valueOf(userData.getId()));

        return weplanAccount.getAccountData();
    }

    private AccountData getDefaultAccountFromAccountManager(){
        AccountData accountData = null;

        List<AccountData> accountList = accountManagerDataSource.getAccountsByType(getAccountType());

        // With several accounts of this type, only the first in the data source's order is treated
        // as current.
        if (!accountList.isEmpty()) {
            accountData = accountList.get(0);
        } else if (shouldCreateDefaultAccount()) {
            accountData = createDefaultAccount();
        }

        return accountData;
    }

    @Override
    public WeplanAccount<AccountData> getCurrentAccount() {
        // Can add a new account to the data source as a side effect, through
        // getDefaultAccountFromAccountManager.
        AccountData defaultAccount = getDefaultAccountFromAccountManager();
        return getWeplanAccount(defaultAccount);
    }

    @Override
    public WeplanAccessToken<AccountData> getCurrentAccessToken(){
       return getAccessToken(getCurrentAccount());
    }

    @Override
    @Nullable
    public BasicAccessToken peekCurrentAccessToken(){
        // Same as getCurrentAccessToken but reads the token through peekAuthToken instead of
        // getAuthToken.
        return peekAccessToken(getCurrentAccount());
    }

    @Override
    public WeplanAccessToken<AccountData> getAccessToken(WeplanAccount<AccountData> weplanAccount) {
        return getAccessToken(weplanAccount, false);
    }

    @Override
    public WeplanAccessToken<AccountData> peekAccessToken(WeplanAccount<AccountData> weplanAccount) {
        return getAccessToken(weplanAccount, true);
    }

    /**
     * Returns false without writing anything when the account has no AccountData or the token is
     * null. Otherwise the previous token is invalidated, then the new token, refresh token and
     * expiry are stored.
     */
    @Override
    public boolean updateAccessToken(WeplanAccount<AccountData> weplanAccount, BasicAccessToken weplanAccessToken) {

        boolean updated = false;

        AccountData account = weplanAccount.getAccountData();

        if (account != null && weplanAccessToken != null) {

            // peekAccessToken always returns a built token, but its token string is null when none
            // is stored, so only a real old token is invalidated.
            BasicAccessToken oldAccessToken = peekAccessToken(weplanAccount);
            String oldToken = oldAccessToken.getToken();
            if (oldToken != null) {
                accountManagerDataSource.invalidateAuthToken(getAccountType(), oldToken);
            }
            String newToken = weplanAccessToken.getToken();

            accountManagerDataSource.setAuthToken(account, getTokenType(), newToken);
            accountManagerDataSource.setUserData(account, REFRESH_TOKEN_KEY, weplanAccessToken.getRefreshToken());
            // Expiry is stored as epoch millis text, e.g. 90000 becomes "90000", which
            // getAccessToken parses back with Long.parseLong.
            accountManagerDataSource.setUserData(account, EXPIRE_TIME_KEY, String.valueOf(weplanAccessToken.getExpireTime().getMillis()));
            updated = true;
        }

        return updated;
    }


    /**
     * peek true reads through peekAuthToken, false through getAuthToken; both use getTokenType()
     * as the token type.
     */
    @Nullable
    private String getToken(AccountData weplanAccount, boolean peek) {

        if (peek) {
            return accountManagerDataSource.peekAuthToken(weplanAccount, getTokenType());
        } else {
            return accountManagerDataSource.getAuthToken(weplanAccount, getTokenType());
        }
    }

    /**
     * Single token type used both for storing auth tokens and for the type field of built tokens.
     */
    @VisibleForTesting
    public String getTokenType() {
        return AccountRepository.Data.getTokenType();
    }

    /**
     * Invalidates the stored token of the current account
     */
    @Override
    public void invalidateCurrentToken() {
        // Resolving the current account here can create a default account before its token is
        // invalidated.
        WeplanAccount<AccountData> weplanAccount = getCurrentAccount();
        invalidateToken(weplanAccount);
    }

    /**
     * Looks the token up with peek, then invalidates it under the account type; nothing happens
     * when no token is stored.
     */
    @Override
    public void invalidateToken(WeplanAccount<AccountData> weplanAccount) {
        BasicAccessToken oldAccessToken = peekAccessToken(weplanAccount);
        String oldToken = oldAccessToken.getToken();
        if (oldToken != null) {
            accountManagerDataSource.invalidateAuthToken(getAccountType(), oldToken);
        }
    }

    /**
     * Builds the token from stored values. For an account with no AccountData the builder receives
     * only the WeplanAccount, so token, refresh token and expiry stay at the builder's defaults.
     */
    private WeplanAccessToken<AccountData> getAccessToken(WeplanAccount<AccountData> weplanAccount, boolean peek) {

        WeplanDefaultAccessToken.Builder<AccountData> tokenBuilder = new WeplanDefaultAccessToken.Builder<>(weplanAccount);

        AccountData account = weplanAccount.getAccountData();

        if (account != null) {
            String token = getToken(account, peek);
            String refreshToken = accountManagerDataSource.getUserData(account, REFRESH_TOKEN_KEY);

            String expireDate = accountManagerDataSource.getUserData(account, EXPIRE_TIME_KEY);

            // A missing EXPIRE_TIME entry gives expiry 0; a present entry must be decimal long
            // text, as updateAccessToken writes it.
            long expireTime = 0;
            if (expireDate != null) {
                expireTime = Long.parseLong(expireDate);
            }

            tokenBuilder
                    .setToken(token)
                    .setRefreshToken(refreshToken)
                    .setExpireTime(expireTime)
                    .setType(getTokenType());
        }

        return tokenBuilder.build();
    }

    /**
     * A current user record is the precondition for createDefaultAccount, which reads its id.
     */
    private boolean shouldCreateDefaultAccount(){
        return weplanAccountDatasource.getCurrent() != null;
    }

    @Override
    public void holdSessionClosed(WeplanAccount<AccountData> weplanAccount) {
        updateStatus(weplanAccount.getAccountData(), HOLD_SESSION_KEY, false);
    }

    @Override
    public void holdSessionOpen(WeplanAccount<AccountData> weplanAccount) {
        updateStatus(weplanAccount.getAccountData(), HOLD_SESSION_KEY, true);
    }

    @Override
    public void updateAccountPassword(WeplanAccount<AccountData> weplanAccount, String password) {
        if (!TextUtils.isEmpty(password)) {
            accountManagerDataSource.setPassword(weplanAccount.getAccountData(), password);
        }
    }

    /**
     * status is the user-data key to write; flags are stored as "1" or "0", and a null account
     * skips the write.
     */
    private void updateStatus(AccountData account, String status, boolean isEnabled) {

        if(account != null) {

            String sStatus = String.valueOf(isEnabled ? 1 : 0);

            accountManagerDataSource.setUserData(account, status, sStatus);
        }
    }

    /**
     * Adds the account under this account type, then marks its session held open and logged in.
     */
    @Override
    public WeplanAccount<AccountData> createAccount(NewAccount newAccount) {

        AccountData account = accountManagerDataSource.addAccount(getAccountType(), newAccount);

        WeplanAccount<AccountData> weplanAccount = getWeplanAccount(account);

        holdSessionOpen(weplanAccount);
        this.loginAccount(weplanAccount);

        // Rebuilt after the status flags are written rather than reusing the first WeplanAccount
        // object.
        return getWeplanAccount(account);
    }

    @Override
    public void removeAccount(WeplanAccount<AccountData> weplanAccount) {
        accountManagerDataSource.removeAccount(weplanAccount.getAccountData());
    }

    @Override
    public void removeAllAccounts() {
        // Works on the list built before removal starts, so removing accounts does not change what
        // is iterated.
        List<WeplanAccount<AccountData>> allAccounts = getAllAccounts();
        for(WeplanAccount<AccountData> weplanAccount : allAccounts){
            removeAccount(weplanAccount);
        }
    }

    @Override
    public List<WeplanAccount<AccountData>> getAllAccounts(){

        List<WeplanAccount<AccountData>> weplanAccountList = new LinkedList<>();

        // Each account is converted separately; one that fails to convert appears as an empty
        // account instead of stopping the list.
        List<AccountData> accounts = accountManagerDataSource.getAccountsByType(getAccountType());
        for(AccountData account : accounts){
            weplanAccountList.add(getWeplanAccount(account));
        }

        return weplanAccountList;
    }

    @Override
    public WeplanAccount<AccountData> getWeplanAccount(AccountData account) {

        WeplanAccountInfo.Builder<AccountData> weplanAccountBuilder;

        if (account == null) return new EmptyWeplanAccount<>();

        try {
            String idString = accountManagerDataSource.getUserData(account, ACCOUNT_DATA_ID_KEY);

            int id = 0;


            // No stored id gives 0, so getById(0) is what gets looked up, e.g. for an account
            // created before its id link was written.
            if (!TextUtils.isEmpty(idString)) {
                id = Integer.parseInt(idString);
            }

            weplanAccountBuilder = new WeplanAccountInfo.Builder<>(accountManagerDataSource);

            UserData userData = weplanAccountDatasource.getById(id);

            // parseAccount is typed for AccountUserData, so its result is cast back to UserData.
            userData = (UserData) weplanAccountDatasource.parseAccount(userData);

            weplanAccountBuilder.setAccountData(account)
                    .setUserData(userData);

            return weplanAccountBuilder.build();

        } catch (Exception e) {
            Logger.Log.error(e, "Error getting weplanAccount");
            return new EmptyWeplanAccount<>();
        }
    }

    /**
     * Describes the account to create from an existing user record; a null record leaves id and
     * name null, which the getters turn into "".
     */
    private static class PreviousAccount implements AccountRepository.NewAccount{

        private String id;
        private String name;

        public PreviousAccount(AccountUserData accountUserData){
            if(accountUserData == null) return;
            name = accountUserData.getName();
            // Uses the email as the account id when present, otherwise the numeric user id as
            // text, e.g. user 42 with no email gives "42".
            id = accountUserData.getEmail() != null ? accountUserData.getEmail() : String.valueOf(accountUserData.getId());
        }

        @Nullable
        @Override
        public BasicAccessToken getAccessToken() {
            // Token with empty token and refresh strings and an expiry of a freshly created
            // WeplanDate, which is rebuilt on every getExpireTime call.
            return new BasicAccessToken() {
                @Nullable
                @Override
                public String getToken() {
                    return "";
                }

                @Nullable
                @Override
                public String getRefreshToken() {
                    return "";
                }

                @Override
                public WeplanDate getExpireTime() {
                    return new WeplanDate();
                }

                @Override
                public boolean hasExpired() {
                    return getExpireTime().isBeforeNow();
                }

                @Override
                public String getType() {
                    return Data.getTokenType();
                }
            };
        }

        @NonNull
        @Override
        public String getId() {
            return id == null ? "" : id;
        }

        @Nullable
        @Override
        public String getName() {
            return name == null ? "" : name;
        }

        /**
         * No password is supplied for accounts created from a previous record.
         */
        @Nullable
        @Override
        public String getPassword() {
            return null;
        }

        @Nullable
        @Override
        public String getProfilePictureUri() {
            return "";
        }
    }

    private static class EmptyWeplanAccount<Account> implements WeplanAccount<Account> {

        @Nullable
        @Override
        public Account getAccountData() {
            return null;
        }

        @Override
        public int getType() {
            return 0;
        }

        @Override
        public boolean isLogged() {
            return false;
        }

        @Override
        public boolean isRegistered() {
            return false;
        }

        @Override
        public boolean isSessionHeldOpen() {
            return false;
        }

        @Override
        public int getId() {
            return 0;
        }

        @Nullable
        @Override
        public String getEmail() {
            return "";
        }

        @Nullable
        @Override
        public String getName() {
            return "";
        }

        @Nullable
        @Override
        public String getPassword() {
            return "";
        }

        @Override
        public String getSurname() {
            return "";
        }

        @Override
        public String getUsername() {
            return "";
        }

        @Override
        public String getNickname() {
            return "";
        }

        @Override
        public String getBirthDate() {
            return "";
        }

        @Override
        public int getGender() {
            // Gender is -1 here rather than 0 like the other numeric fields.
            return -1;
        }

        @Override
        public int getBillingAccountId() {
            return 0;
        }

        @Nullable
        @Override
        public Uri getProfileUri() {
            return null;
        }
    }

}
