/*
 * Mosby MVP view contract for the paged welcome flow, covering page navigation and the current
 * index, Skip and Next visibility, per-position dot indicator colors, start-page UI states, an
 * onboarding reminder, a notification-origin check, and releaseViews for cleanup.
 */
package com.zalrobex.tutarifa.clean.view.welcome;

import com.hannesdorfmann.mosby3.mvp.MvpView;

public interface WelcomeView extends MvpView{

    void initViews();

    void setCircleIndicatorWhite(int position);

    void setCircleIndicatorGrey(int position);

    void showSkip();

    void addCircleIndicator();

    void goToLastPage();

    void showNext();

    void hideSkip();

    void goToNextPage();

    void hideNext();

    void finishWelcome();

    void setCircleIndicatorBlue(int position);

    void showDefaultUI();

    void setCircleIndicatorTransparent(int position);

    int getCurrentPageIndex();

    void showErrorUI();

    void showLoadingStartUI();

    void showLoginAsMainButtonUI();

    void showNotificationReminder();

    boolean isFromNotification();

    void releaseViews();
}
