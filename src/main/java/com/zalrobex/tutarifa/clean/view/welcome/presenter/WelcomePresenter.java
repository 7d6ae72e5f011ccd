package com.zalrobex.tutarifa.clean.view.welcome.presenter;

import com.zalrobex.tutarifa.clean.task.CheckAccountTask;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.zalrobex.tutarifa.clean.view.welcome.EmptyWelcomeView;
import com.zalrobex.tutarifa.clean.view.welcome.WelcomeView;
import com.zalrobex.tutarifa.clean.view.welcome.listener.CheckAccountStatusListener;
import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;

/**
 * Drives the welcome pager: three tutorial pages and the start page (the last one). While the
 * user reads the tutorial, it checks whether the SIMs of the device already belong to an account;
 * the start page then offers to start (no account or anonymous account) or to log in (registered
 * account), or shows the connection error with a retry.
 */
public class WelcomePresenter extends MvpBasePresenter<WelcomeView>
        implements CheckAccountStatusListener, CheckAccountTask.CheckAccountTaskListener {

    private static final int PAGE_COUNT = 4;
    private static final int LAST_PAGE = PAGE_COUNT - 1;

    private final TrackerManager trackerManager;
    private int currentPage = 0;
    @CheckAccountTask.CheckAccountStatus
    private int accountStatus = CheckAccountTask.CheckAccount.CHECKING_ACCOUNT;

    public WelcomePresenter(TrackerManager trackerManager) {
        this.trackerManager = trackerManager;
    }

    @Override
    public WelcomeView getView() {
        WelcomeView view = super.getView();
        // Detached or missing views get a no-op stand-in so callers never hit null
        if (!isViewAttached() || view == null) {
            return new EmptyWelcomeView();
        } else {
            return view;
        }
    }

    public void onCreate() {
        getView().initViews();
        if (getView().isFromNotification()) {
            trackerManager.sendEvent("notification", "click", "notif_onboarding");
            getView().goToLastPage();
        }
        checkAccount();
    }

    public void onResume() {
        trackerManager.sendScreen("welcome", "s_welcome_" + (currentPage + 1));
    }

    /**
     * Leaving the welcome without starting posts the reminder notification (the view knows whether
     * the user already started or logged in).
     */
    public void onPause() {
        getView().showNotificationReminder();
    }

    public void onDestroy() {
        getView().releaseViews();
    }

    public void onBackPressed() {
        getView().finishWelcome();
    }

    public boolean isLastPage() {
        return currentPage == LAST_PAGE;
    }

    public void next() {
        trackerManager.sendEvent("s_welcome_" + (currentPage + 1), "next");
        getView().goToNextPage();
    }

    public void skip() {
        trackerManager.sendEvent("s_welcome_" + (currentPage + 1), "skip");
        getView().goToLastPage();
    }

    /**
     * One indicator per page, painted for the page shown.
     */
    public void paintCircleIndicators() {
        for (int i = 0; i < PAGE_COUNT; i++) {
            getView().addCircleIndicator();
        }
        onPageSelected(getView().getCurrentPageIndex());
    }

    /**
     * Tutorial pages: white indicator for the page shown and faded ones for the rest, with skip and
     * next. Start page: blue indicator on grey ones, no skip or next, and the account check result.
     */
    public void onPageSelected(int position) {
        currentPage = position;
        for (int i = 0; i < PAGE_COUNT; i++) {
            if (position == LAST_PAGE) {
                if (i == position) {
                    getView().setCircleIndicatorBlue(i);
                } else {
                    getView().setCircleIndicatorGrey(i);
                }
            } else {
                if (i == position) {
                    getView().setCircleIndicatorWhite(i);
                } else {
                    getView().setCircleIndicatorTransparent(i);
                }
            }
        }
        if (position == LAST_PAGE) {
            getView().hideSkip();
            getView().hideNext();
            showAccountStatus();
        } else {
            getView().showSkip();
            getView().showNext();
        }
        trackerManager.sendScreen("welcome", "s_welcome_" + (position + 1));
    }

    public void retryCheckAccount() {
        checkAccount();
    }

    private void checkAccount() {
        new CheckAccountTask(this).executeTask();
    }

    private void setAccountStatus(@CheckAccountTask.CheckAccountStatus int status) {
        accountStatus = status;
        if (isLastPage()) {
            showAccountStatus();
        }
    }

    private void showAccountStatus() {
        switch (accountStatus) {
            case CheckAccountTask.CheckAccount.CHECKING_ACCOUNT:
                getView().showLoadingStartUI();
                break;
            case CheckAccountTask.CheckAccount.USER_IS_REGISTERED:
                getView().showLoginAsMainButtonUI();
                break;
            case CheckAccountTask.CheckAccount.CONNECTION_ERROR:
                getView().showErrorUI();
                break;
            case CheckAccountTask.CheckAccount.USER_DOES_NOT_EXIST:
            case CheckAccountTask.CheckAccount.USER_EXIST_AS_NON_REGISTERED:
            default:
                getView().showDefaultUI();
                break;
        }
    }

    @Override
    public void onAccountStatusRequested() {
        showAccountStatus();
    }

    @Override
    public void onUserDoesNotExist() {
        setAccountStatus(CheckAccountTask.CheckAccount.USER_DOES_NOT_EXIST);
    }

    @Override
    public void onCheckingAccount() {
        setAccountStatus(CheckAccountTask.CheckAccount.CHECKING_ACCOUNT);
    }

    @Override
    public void onUserExistsAsRegistered() {
        setAccountStatus(CheckAccountTask.CheckAccount.USER_IS_REGISTERED);
    }

    @Override
    public void onUserExistsAsNonRegistered() {
        setAccountStatus(CheckAccountTask.CheckAccount.USER_EXIST_AS_NON_REGISTERED);
    }

    @Override
    public void onConnectionError() {
        setAccountStatus(CheckAccountTask.CheckAccount.CONNECTION_ERROR);
    }
}
