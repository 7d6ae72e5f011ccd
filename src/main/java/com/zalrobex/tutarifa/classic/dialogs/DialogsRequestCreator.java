/*
 * Fluent builder for a DialogWarning. Setters take resource ids, which are resolved to text
 * through the activity and reject zero, or plain strings. show() copies the stored values into the
 * fragment and adds it under DialogWarning.TAG. Only a DialogWarning fragment is handled; with any
 * other DialogFragment, show() does nothing.
 */
package com.zalrobex.tutarifa.classic.dialogs;

import android.text.TextUtils;

import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrobex.tutarifa.classic.utils.OSVersionUtils;

import timber.log.Timber;

public class DialogsRequestCreator {

  private FragmentActivity activity;
  private DialogFragment dialogFragment;
  private String bodyMessage;
  private boolean isCancelable = true;
  private String okMessage;
  private String cancelMessage;
  private String title;
  /**
   * Defaults to 0 and is passed to DialogWarning.setId on show.
   */
  private int id;

  public DialogsRequestCreator(FragmentActivity fragmentActivity, DialogFragment dialogFragment) {
    this.activity = fragmentActivity;
    this.dialogFragment = dialogFragment;
  }

  /**
   * Each resource overload throws IllegalArgumentException for 0 before looking up text, then
   * delegates to its String overload.
   */
  public DialogsRequestCreator setBody(int message) {
    if (message == 0) {
      throw new IllegalArgumentException("Resource ID must not be zero.");
    }

    return setBody(activity.getResources().getText(message).toString());
  }

  public DialogsRequestCreator setCancelMessage(int cancelMessage) {
    if (cancelMessage == 0) {
      throw new IllegalArgumentException("Resource ID must not be zero.");
    }

    return setCancelMessage(activity.getResources().getText(cancelMessage).toString());
  }

  public DialogsRequestCreator setId(int id) {
    this.id = id;
    return this;
  }

  public DialogsRequestCreator setNotCancelable() {
    isCancelable = false;
    return this;
  }

  public DialogsRequestCreator setOkMessage(int okMessage) {
    if (okMessage == 0) {
      throw new IllegalArgumentException("Resource ID must not be zero.");
    }

    return setOkMessage(activity.getResources().getText(okMessage).toString());
  }

  public DialogsRequestCreator setTitle(@StringRes int title) {
    if (title == 0) {
      throw new IllegalArgumentException("Resource ID must not be zero.");
    }

    return setTitle(activity.getResources().getText(title).toString());
  }

  public void show() {
    FragmentManager fragmentManager = activity.getSupportFragmentManager();

    // A null fragment, a null manager or a non-DialogWarning fragment makes show() a silent no-op.
    if (dialogFragment != null
        && fragmentManager != null
        && dialogFragment instanceof DialogWarning) {
      Timber.d("Show dialogWarningFragment");
      FragmentTransaction transaction = fragmentManager.beginTransaction();

      DialogWarning dialogWarningFragment = (DialogWarning) dialogFragment;

      dialogWarningFragment.setId(id);
      // The body is always copied, even null. Empty OK, cancel or title values are skipped, so
      // DialogWarning keeps its own default: the general_accept label for OK, and no cancel button
      // or title.
      dialogWarningFragment.setBody(bodyMessage);
      if (!TextUtils.isEmpty(okMessage)) dialogWarningFragment.setOkText(okMessage);
      if (!TextUtils.isEmpty(cancelMessage)) dialogWarningFragment.setCanceltext(cancelMessage);
      if (!TextUtils.isEmpty(title)) dialogWarningFragment.setTitleText(title);

      // Cancelable unless setNotCancelable was called.
      dialogWarningFragment.setCancelable(isCancelable);

      // isDestroyed() is only available from Jelly Bean MR1 on
      boolean isDestroyed = OSVersionUtils.isGreaterOrEqualThanJellyBeanMR1() &&
          activity.isDestroyed();
      if (isDestroyed) {
        Timber.w("the main activity is destroyed");
        return;
      }

      // Removing before adding keeps the same instance from being added twice when show() is
      // repeated.
      transaction.remove(dialogWarningFragment);
      transaction.add(dialogWarningFragment, DialogWarning.TAG);

      try {
        // Tolerates a saved state, and a failing commit is only logged.
        transaction.commitAllowingStateLoss();
      } catch (IllegalStateException e) {
        Timber.e(e, "activity main is destroyed, you need recreate it");
      }
    }
  }

  /**
   * The String setters do no validation, so null and empty values are accepted and resolved at
   * show time.
   */
  public DialogsRequestCreator setBody(String body) {
    this.bodyMessage = body;
    return this;
  }

  public DialogsRequestCreator setCancelMessage(String cancelMessage) {
    this.cancelMessage = cancelMessage;
    return this;
  }

  public DialogsRequestCreator setOkMessage(String okMessage) {
    this.okMessage = okMessage;
    return this;
  }

  public DialogsRequestCreator setTitle(String title) {
    this.title = title;
    return this;
  }
}
