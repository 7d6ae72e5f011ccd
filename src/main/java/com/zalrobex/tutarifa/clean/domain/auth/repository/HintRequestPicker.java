/*
 * Wraps a hint picker of any type, handed out by CredentialRepository.getHintPicker.
 */
package com.zalrobex.tutarifa.clean.domain.auth.repository;

public interface HintRequestPicker<HINT_PICKER> {

    HINT_PICKER getHintPicker();
}
