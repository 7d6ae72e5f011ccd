/*
 * Abstract presenter base with no members; subclasses implement Mosby's MvpPresenter methods
 * themselves.
 */
package com.zalrobex.tutarifa.classic.activity;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

public abstract class BaseMvpMosbyBasePresenter<VIEW extends MvpView> implements MvpPresenter<VIEW> {
}
