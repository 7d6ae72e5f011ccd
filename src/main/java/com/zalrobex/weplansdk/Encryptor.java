/*
 * Converts values both ways between an original type and an encrypted type.
 */
package com.zalrobex.weplansdk;

public interface Encryptor<ORIGINAL, ENCRYPTED> {
    ENCRYPTED encrypt(ORIGINAL value);

    ORIGINAL decrypt(ENCRYPTED value);
}
