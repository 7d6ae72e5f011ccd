/*
 * Shared entry point for app dialogs. with() lazily creates one static instance and rebinds it to
 * the given activity on every call. loading() and warningMessage() create a fresh fragment and a
 * request creator bound to the current activity. A lifecycle observer clears the activity and both
 * creators when the bound activity is destroyed. The static instance, the current activity and the
 * last creators are shared by all callers.
 */
package com.zalrobex.tutarifa.classic.dialogs;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.zalrobex.tutarifa.R;

public class DialogsCenter {

  private DialogLoadingRequestCreator dialogLoadingRequestCreator;
  private DialogsRequestCreator dialogWarningRequestCreator;
  /**
   * Static, so one instance is reused across activities.
   */
  private static DialogsCenter singleton;
  private FragmentActivity fragmentActivity;

  public DialogsCenter(FragmentActivity fragmentActivity) {
    this.fragmentActivity = fragmentActivity;
    // Registers the destroy observer for the constructor's activity.
    releaseOnDestroy(fragmentActivity);
  }

  private void updateFragmentActivity(FragmentActivity fragmentActivity) {
    // An observer is added only when the activity changes, so repeated with(A) adds none, but A,
    // then B, then A again adds a second one on A.
    if (fragmentActivity != this.fragmentActivity) {
      releaseOnDestroy(fragmentActivity);
    }
    this.fragmentActivity = fragmentActivity;
  }

  private void releaseOnDestroy(final FragmentActivity activity) {
    if (activity == null) {
      return;
    }
    activity.getLifecycle().addObserver(new LifecycleEventObserver() {
      @Override
      public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        // The identity check ignores the destruction of an activity that is no longer bound: after
        // with(A) then with(B), destroying A leaves B's state intact.
        if (event == Lifecycle.Event.ON_DESTROY && fragmentActivity == activity) {
          fragmentActivity = null;
          dialogLoadingRequestCreator = null;
          dialogWarningRequestCreator = null;
        }
      }
    });
  }

  /**
   * The first call goes through Builder, which rejects null. A later with(null) binds null, and
   * loading() and warningMessage() then throw until another activity is bound.
   */
  public static DialogsCenter with(FragmentActivity fragmentActivity) {
    if (singleton == null) {
      singleton = new Builder(fragmentActivity).build();
    }
    singleton.updateFragmentActivity(fragmentActivity);
    return singleton;
  }

  /**
   * Does nothing when no loading dialog was requested or after destruction cleared the creator.
   */
  public void dismissLoading() {
    if (dialogLoadingRequestCreator != null) {
      dialogLoadingRequestCreator.dismiss();
    }
  }

  /**
   * Dismisses any previous loading dialog and prepares a new one.
   */
  public DialogLoadingRequestCreator loading() {
    // Null after the bound activity was destroyed or after with(null).
    if (fragmentActivity == null) {
      throw new IllegalArgumentException("Dialog need a FragmentActivity");
    }

    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(fragmentActivity,
        R.style.Theme_AppCompat_Light_Dialog_Alert);

    // Only the latest loading creator is tracked, so the previous one is dismissed before it is
    // replaced.
    if (dialogLoadingRequestCreator != null) {
      dialogLoadingRequestCreator.dismiss();
    }

    DialogLoading dialogLoading = new DialogLoading();
    // The injected Theme_AppCompat_Light_Dialog_Alert builder keeps DialogLoading from creating
    // its default one.
    dialogLoading.setAlertDialogBuilder(alertDialogBuilder);
    dialogLoadingRequestCreator = new DialogLoadingRequestCreator(fragmentActivity, dialogLoading);
    return dialogLoadingRequestCreator;
  }


  public DialogsRequestCreator warningMessage() {
    if (fragmentActivity == null) {
      throw new IllegalArgumentException("Dialog need a FragmentActivity");
    }

    // Starting a warning closes any pending loading dialog. Earlier warnings are not dismissed;
    // their creator is just replaced.
    if (dialogLoadingRequestCreator != null) {
      dialogLoadingRequestCreator.dismiss();
    }

    DialogWarning dialogWarning = new DialogWarning();
    dialogWarningRequestCreator = new DialogsRequestCreator(fragmentActivity, dialogWarning);
    return dialogWarningRequestCreator;
  }

  /**
   * Integer ids for dialogs. They are not contiguous: 9 and 11 are unused.
   */
  public final class Type {
    public static final int CONTACT = 0;

    public static final int COUNTRY_NOT_IN_WEPLAN = 1;

    public static final int UNABLE_TO_VERIFY_SMS = 2;

    public static final int UNKNOWN_PLAN = 3;

    public static final int INTERNET_NOT_AVAILABLE = 4;

    public static final int LOAD_WITHOUT_SIM = 5;

    public static final int NO_SIM_FOUND = 6;

    public static final int PLAN_HAS_DIFERENT_PRICE_FOR_CALLS = 7;

    public static final int CONFIG_CUSTOM_PLAN = 8;

    public static final int VERIFY_PHONE_NUMBER = 10;

    public static final int NO_IMEI_FOUND = 12;

    public static final int ERROR_FROM_SC = 13;


    public static final int FORGOT_PASSWORD = 14;

    public static final int GET_OLD_DATA_FROM_LOGIN = 15;

    public static final int EXISTS_PHONE_REGISTERED_AS_WEPLAN = 16;

    public static final int EXISTS_PHONE_REGISTERED_AS_GOOGLE = 17;

    public static final int EXISTS_PHONE_REGISTERED_AS_FACEBOOK = 18;
  }

  public static class Builder {

    private final FragmentActivity fragmentActivity;

    public Builder(FragmentActivity fragmentActivity) {
      if (fragmentActivity == null) {
        // Rejects null up front so the singleton is never built without an activity.
        throw new IllegalArgumentException("Context must not be null.");
      }

      this.fragmentActivity = fragmentActivity;
    }

    public DialogsCenter build() {
      return new DialogsCenter(fragmentActivity);
    }
  }
}
