/*
 * Presenter contract with onResume and onPause hooks that mirror the host's lifecycle.
 */
package com.zalrobex.tutarifa.classic.activity;

public interface BaseActivityFragmentPresenter {
	void onResume();

	void onPause();
}
