/*
 * Applies session state changes (held open, held closed, logged in, logged out) to the account
 * that was current when this object was built. The constructor reads that account from the
 * AccountRepository once. Each public method then forwards it to the matching repository call, or
 * does nothing if there was no current account.
 */
package com.zalrobex.tutarifa.clean.domain.login.usecase;

import com.zalrobex.tutarifa.clean.domain.auth.model.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;

public class UpdateSessionStatus {

    private final AccountRepository accountRepository;
    /**
     * Captured once in the constructor, so later account changes in the repository are not seen by
     * this instance.
     */
    private WeplanAccount currentAccount;

    public UpdateSessionStatus() {
        this(new AccountRepositoryFactory().createRepository());
    }

    public UpdateSessionStatus(AccountRepository accountRepository) {
        this.accountRepository = accountRepository;
        initCurrentAccount();
    }

    private void initCurrentAccount() {
        this.currentAccount = accountRepository.getCurrentAccount();
    }

    /**
     * A null account makes all four public methods silent no-ops, with no error reported.
     */
    private boolean isValidAccount() {
        return currentAccount != null;
    }

    public void holdUserSessionClosed() {
        if (isValidAccount())
            accountRepository.holdSessionClosed(currentAccount);
    }

    public void holdUserSessionOpen() {
        if (isValidAccount())
            accountRepository.holdSessionOpen(currentAccount);
    }

    public void logUserIn() {
        if (isValidAccount())
            accountRepository.loginAccount(currentAccount);
    }

    public void logUserOut() {
        if (isValidAccount())
            accountRepository.logoutAccount(currentAccount);
    }

}
