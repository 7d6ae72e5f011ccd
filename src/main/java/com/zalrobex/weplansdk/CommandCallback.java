/*
 * A callback request that can also expose the command it carries, or null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.Nullable;

public interface CommandCallback<Command, Callback> extends CallbackRequest<Callback> {

    @Nullable
    Command getCommand();
}
