/*
 * Builds the WrapperApiCalls that callers use. Each create() call makes a new
 * AccountRepositoryFactory, takes its repository and passes it to RetrofitApiCalls.
 */
package com.zalrobex.tutarifa.clean.domain.api.caller;

import com.zalrobex.tutarifa.clean.domain.api.caller.retrofit.RetrofitApiCalls;
import com.zalrobex.tutarifa.clean.domain.auth.repository.AccountRepository;
import com.zalrobex.tutarifa.clean.repository.auth.AccountRepositoryFactory;

public class ApiCallerFactory {

    public static WrapperApiCalls create() {
        AccountRepository accountRepository = new AccountRepositoryFactory().createRepository();

        return new RetrofitApiCalls(accountRepository);
    }
}
