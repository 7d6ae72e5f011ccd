/*
 * Receives values through emit and errors through notifyError; its name is optional and defaults
 * to null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NamedSource<T> {
    void emit(T t);

    @Nullable
    default String getName() {
        return IdleListenerDefaults.getName(this);
    }

    void notifyError(@NotNull SdkError sdkError);

    public static final class IdleListenerDefaults {
        /**
         * Ignores its argument, so every source that does not override getName reports null.
         */
        @Nullable
        public static <T> String getName(@NotNull NamedSource<T> namedSource) {
            return null;
        }
    }
}
