/*
 * Lifecycle contract that lets a presenter follow its host's resume and pause calls.
 */
package com.zalrobex.tutarifa.activity.signup;

public interface BaseActivityFragmentPresenter {
    void onResume();

    void onPause();
}
