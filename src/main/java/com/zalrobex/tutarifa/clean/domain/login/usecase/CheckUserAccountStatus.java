/*
 * Reports whether the user has entered the app, judged only by whether the repository's current
 * account already holds account data.
 */
package com.zalrobex.tutarifa.clean.domain.login.usecase;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;

public class CheckUserAccountStatus {

    @NonNull private final AccountRepository accountRepository;

    public CheckUserAccountStatus(@NonNull AccountRepository accountRepository) {
        this.accountRepository = accountRepository;
    }

    public boolean hasUserEnteredApp() {
        return accountRepository.getCurrentAccount().getAccountData() != null;
    }
}
