/*
 * Fluent helper that pairs one DialogLoading with its activity. Setters only store values. show()
 * copies them into the fragment and adds it under DialogLoading.TAG in a transaction that
 * tolerates state loss. dismiss() closes it. Setters must be called before show() for their values
 * to reach the fragment.
 */
package com.zalrobex.tutarifa.classic.dialogs;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;

import timber.log.Timber;

/**
 * Class for manage all {@link DialogLoading} dialogs intents.
 */

public class DialogLoadingRequestCreator {

    private FragmentActivity activity;
    private DialogLoading dialogLoading;
    private String bodyMessage;
    /**
     * True by default; only setNotCancelable turns it off.
     */
    private boolean isCancelable = true;

    public DialogLoadingRequestCreator(FragmentActivity fragmentActivity, DialogLoading dialogLoading) {
        this.activity = fragmentActivity;
        this.dialogLoading = dialogLoading;
    }

    public void dismiss() {
        // Skips dismissal once the fragment manager is destroyed, and dismissAllowingStateLoss
        // lets it proceed after state has been saved.
        if (dialogLoading != null && (!activity.getSupportFragmentManager().isDestroyed())) {
            dialogLoading.dismissAllowingStateLoss();
        }
    }

    /**
     * Resolves the resource text and delegates to setBody(String); zero is rejected before any
     * lookup.
     */
    public DialogLoadingRequestCreator setBody(int message) {
        if (message == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        return setBody(activity.getResources().getText(message).toString());
    }

    public DialogLoadingRequestCreator setNotCancelable() {
        isCancelable = false;
        return this;
    }

    public void show() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        // When either is null, body and cancelable are not applied and the rest of the method
        // still runs.
        if (dialogLoading != null && fragmentManager != null) {
            Timber.d("Show showDialogLoading");
            dialogLoading.setBody(bodyMessage);
            dialogLoading.setCancelable(isCancelable);
        } else {
            Timber.i("restored the previous dialog ;)");
        }

        // isDestroyed() is only available from Jelly Bean MR1 on
        boolean isDestroyed = OSVersionUtils.isGreaterOrEqualThanJellyBeanMR1() &&
                activity.isDestroyed();
        if (isDestroyed) {
            Timber.w("the main activity is destroyed");
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Removing before adding keeps the same instance from being added twice when show() is
        // called again.
        transaction.remove(dialogLoading);
        transaction.add(dialogLoading, DialogLoading.TAG);


        try {
            // commitAllowingStateLoss avoids the exception that commit throws after
            // onSaveInstanceState, and any remaining IllegalStateException is logged and
            // swallowed.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            Timber.e(e, "activity main is destroyed, you need recreate it");
        }
    }

    public DialogLoadingRequestCreator setBody(String body) {
        this.bodyMessage = body;
        return this;
    }
}
