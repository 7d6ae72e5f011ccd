/*
 * Reads and writes the app's account rows through the DAO supplied by SqlBasicDataSource for
 * WeplanAccount. The "current" account is whichever row the unfiltered query builder returns
 * first, and isEmpty runs the same query. save copies an adapter's fields into a new
 * WeplanAccount, linked to a BillingAccount that carries only an id, then inserts or overwrites
 * the row by id. parseAccount wraps a row in the getter-only WeplanAccountUserData view used by
 * AccountManagerRepository.
 */
package com.zalrobex.tutarifa.clean.repository.datasource;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zalrobex.tutarifa.classic.models.BillingAccount;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.WeplanAccountAdapter;
import com.zalrobex.tutarifa.clean.repository.auth.AccountManagerRepository;
import com.zalrobex.tutarifa.clean.repository.auth.datasource.WeplanAccountDatasource;

import java.sql.SQLException;

import timber.log.Timber;

public class SqliteWeplanAccountDataSource extends SqlBasicDataSource<WeplanAccountAdapter, WeplanAccount> implements WeplanAccountDatasource<WeplanAccount> {

    public SqliteWeplanAccountDataSource() {
        super(WeplanAccount.class);
    }

    @Override
    public boolean isEmpty() {
        try {
            // A failed query counts as empty (returns true), so callers cannot tell a read error
            // from having no account.
            return getDao().queryBuilder().queryForFirst() == null;
        } catch (SQLException e) {
            Timber.e(e, "Error trying to get if WeplanAccount is empty");
            return true;
        }
    }

    @Nullable
    @Override
    public String getSentFieldName() {
        // The field named here is the status value that save copies from entity.getStatus().
        return "status";
    }

    @Override
    public WeplanAccount getById(int id) {
        return getDao().queryForId(id);
    }

    @Override
    public WeplanAccount getCurrent() {
        WeplanAccount weplanAccount;
        try {
            // The query has no ordering or filter, so if several rows exist the current account is
            // whichever one the database hands back first.
            weplanAccount = getDao().queryBuilder().queryForFirst();
        } catch (SQLException e) {
            Timber.e(e, "Missing default weplan account");
            // Failure yields null, just as an empty table does, so callers must handle a null
            // current account.
            weplanAccount = null;
        }
        return weplanAccount;
    }

    @Override
    public AccountManagerRepository.AccountUserData parseAccount(WeplanAccount weplanAccount) {
        // A null account gives null rather than an empty wrapper.
        return weplanAccount != null ? new WeplanAccountUserData(weplanAccount) : null;
    }

    @Override
    public void promoteAccount(WeplanAccount account, int newSignupType) {
        // The caller's object is changed in place, then the whole row is written back with
        // createOrUpdate.
        account.setSignupType(newSignupType);

        getDao().createOrUpdate(account);
    }

    @Override
    public void save(WeplanAccountAdapter entity) {

        // The row is built from a new object rather than loaded first, so only the fields set
        // below come from the adapter.
        WeplanAccount weplanAccount = new WeplanAccount();
        weplanAccount.setId(entity.getId());
        weplanAccount.setSignupType(entity.getAccountType());
        weplanAccount.setEmail(entity.getEmail());
        weplanAccount.setName(entity.getName());
        weplanAccount.setSurname(entity.getSurname());
        weplanAccount.setNick(entity.getNick());
        weplanAccount.setBirthday(entity.getBirthday());
        weplanAccount.setGender(entity.getGender());
        weplanAccount.setStatus(entity.getStatus());
        // This BillingAccount holds only the id, enough for the account to refer to it; no billing
        // account row is saved here.
        BillingAccount billingAccount = new BillingAccount();
        billingAccount.setId(entity.getBillingAccountId());
        weplanAccount.setBillingAccount(billingAccount);

        // Inserts when no row has this id, otherwise overwrites the existing row.
        getDao().createOrUpdate(weplanAccount);
    }

    /**
     * Wraps a WeplanAccount and answers each AccountUserData getter from it. The constructor does
     * not check for null, which is why parseAccount guards before building one.
     */
    @VisibleForTesting
    public static class WeplanAccountUserData implements AccountManagerRepository.AccountUserData {
        private WeplanAccount weplanAccount;

        @VisibleForTesting
        public WeplanAccountUserData(WeplanAccount weplanAccount) {
            this.weplanAccount = weplanAccount;
        }

        @Override
        public int getId() {
            return weplanAccount.getId();
        }

        @Override
        public int getSignupType() {
            return weplanAccount.getSignupType();
        }

        @Override
        public String getEmail() {
            return weplanAccount.getEmail();
        }

        @Override
        public String getPassword() {
            return weplanAccount.getPassword();
        }

        @Override
        public String getName() {
            return weplanAccount.getName();
        }

        @Override
        public String getSurname() {
            return weplanAccount.getSurname();
        }

        @Override
        public int getGender() {
            return weplanAccount.getGender();
        }

        @Override
        public String getNickname() {
            return weplanAccount.getNickname();
        }

        @Override
        public String getBirthDate() {
            return weplanAccount.getBirthDate();
        }

        @Override
        public int getBillingAccountId() {
            // With no linked billing account the id comes back as 0 instead of throwing.
            return weplanAccount.getBillingAccount() != null ? weplanAccount.getBillingAccount().getId() : 0;
        }
    }
}
