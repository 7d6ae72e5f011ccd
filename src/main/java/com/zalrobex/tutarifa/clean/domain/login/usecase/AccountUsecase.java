/*
 * Declares the three sign-in routes (Facebook, Google, and username with password), each of which
 * returns an executor that takes a callback of the matching type.
 */
package com.zalrobex.tutarifa.clean.domain.login.usecase;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.clean.domain.AsyncCommandListener;

public interface AccountUsecase<Executor extends AsyncCommandListener<Callback>, Callback> {

    Executor withFacebook(@NonNull String facebookId);

    Executor withGoogle(@NonNull String googleId);

    Executor withPassword(@NonNull String username, @NonNull String password);
}
