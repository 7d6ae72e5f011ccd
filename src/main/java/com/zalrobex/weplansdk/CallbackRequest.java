/*
 * A refreshable request whose register call takes a callback and returns a refreshable handle.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

public interface CallbackRequest<Callback> extends Refreshable {

    @NotNull
    Refreshable register(Callback callback);

}
