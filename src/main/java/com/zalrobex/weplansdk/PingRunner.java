/*
 * Settings repository that reports readiness and looks up a PingResult for given web-test
 * settings; findEntry may return null.
 */
package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PingRunner extends WebTestSettingsRepository {
    boolean isReady();

    @Nullable
    PingResult findEntry(@NotNull WebTestSettings settings);

    final class PingRunnerDefaults {
        /**
         * Kotlin default-argument bridge. Bit 0 of mask i marks the settings argument as omitted,
         * and the runner's own getSettings() is used instead. A non-null last argument signals an
         * unsupported super call.
         */
        public static PingResult get$default(PingRunner childResolver, WebTestSettings webTestSettings, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: get");
            }
            if ((i & 1) != 0) {
                webTestSettings = childResolver.getSettings();
            }
            return childResolver.findEntry(webTestSettings);
        }
    }
}
