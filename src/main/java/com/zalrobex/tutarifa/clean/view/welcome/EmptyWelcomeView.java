/*
 * Implements WelcomeView with no-op methods: every void call does nothing, and the two queries
 * return fixed values instead of reading any state.
 */
package com.zalrobex.tutarifa.clean.view.welcome;

public class EmptyWelcomeView implements WelcomeView {

    @Override
    public void initViews() {

    }

    @Override
    public void setCircleIndicatorWhite(int selectedPosition) {

    }

    @Override
    public void setCircleIndicatorGrey(int position) {


    }

    @Override
    public void showSkip() {

    }

    @Override
    public void addCircleIndicator() {

    }

    @Override
    public void goToLastPage() {

    }

    @Override
    public void showNext() {

    }

    @Override
    public void hideSkip() {

    }

    @Override
    public void goToNextPage() {

    }

    @Override
    public void hideNext() {

    }

    @Override
    public void finishWelcome() {

    }

    @Override
    public void setCircleIndicatorBlue(int position) {

    }

    @Override
    public void showDefaultUI() {

    }

    @Override
    public void setCircleIndicatorTransparent(int position) {

    }

    /**
     * Always 0, so a caller comparing this index against the last page sees the first page no
     * matter which navigation calls were made.
     */
    @Override
    public int getCurrentPageIndex() {

        return 0;
    }

    @Override
    public void showErrorUI() {

    }

    @Override
    public void showLoadingStartUI() {

    }

    @Override
    public void showLoginAsMainButtonUI() {

    }

    @Override
    public void showNotificationReminder() {

    }

    /**
     * Constant false, so the view never reports having been opened from the onboarding
     * notification.
     */
    @Override
    public boolean isFromNotification() {
        return false;
    }

    @Override
    public void releaseViews() {

    }
}
