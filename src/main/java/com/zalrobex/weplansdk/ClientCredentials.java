package com.zalrobex.weplansdk;

import org.jetbrains.annotations.NotNull;

/**
 * Key-and-secret pair. isValid reports whether both values are present.
 */
public interface ClientCredentials {

    @NotNull
    String getKey();

    @NotNull
    String getSecret();

    boolean isValid();

    final class EmptyCredentials implements ClientCredentials {
        /**
         * Shared singleton, since the private constructor blocks other instances.
         */
        public static final EmptyCredentials EMPTY = new EmptyCredentials();

        private EmptyCredentials() {
        }

        @Override
        @NotNull
        public String getKey() {
            return "";
        }

        @Override
        @NotNull
        public String getSecret() {
            return "";
        }

        @Override
        public boolean isValid() {
            // Always false here, because both values have length zero.
            return CredentialsValidator.isComplete(this);
        }
    }

    final class CredentialsValidator {
        /**
         * Both key and secret must be non-empty. Whitespace-only values still count as present.
         */
        public static boolean isComplete(@NotNull ClientCredentials credentials) {
            return credentials.getKey().length() > 0 && credentials.getSecret().length() > 0;
        }
    }
}
