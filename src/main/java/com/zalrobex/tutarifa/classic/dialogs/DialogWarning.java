/*
 * Alert dialog fragment with a body, an OK button, an optional cancel button and an optional
 * title, all set through setters before the dialog is created. Button clicks are forwarded to the
 * host activity through OnDialogWarningActions together with the stored id, so one activity can
 * tell several warnings apart.
 */
package com.zalrobex.tutarifa.classic.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalrobex.tutarifa.R;

public class DialogWarning extends DialogFragment {
  public static final String TAG = "DialogWarning";
  private AlertDialog.Builder alertDialogBuilder;
  private OnDialogWarningActions onDialogWarningActions;
  private int idDialog;
  private String body;
  private String okText;
  private String cancelText;
  private String titleText;

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);

    // A fresh light-themed builder is made on every attach, so onCreateDialog depends on onAttach
    // having run first.
    alertDialogBuilder =
        new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert);
    try {
      onDialogWarningActions = (OnDialogWarningActions) activity;
    } catch (ClassCastException e) {
      // The activity doesn't implement the interface, throw exception
      throw new ClassCastException(activity.toString()
          + " must implement OnDialogWarningActions");
    }
  }

  @Override public Dialog onCreateDialog(Bundle bundle) {
    // Null or empty OK text falls back to the general_accept string.
    if (TextUtils.isEmpty(okText)) {
      okText = getString(R.string.general_accept);
    }
    alertDialogBuilder.setMessage(body)
        .setPositiveButton(okText, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            // Passes this fragment and idDialog so the handler can dismiss it and know which
            // warning fired.
            onDialogWarningActions.onDialogWarningOKClick(DialogWarning.this, idDialog);
          }
        });

  // A negative button is added only for non-empty cancel text; otherwise the dialog has just the
  // OK button.
  if (!TextUtils.isEmpty(cancelText)) {
    alertDialogBuilder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialogInterface, int i) {
            onDialogWarningActions.onDialogWarningCancelClick(DialogWarning.this, idDialog);
          }
        });

  }

    // A null or empty title leaves the dialog without a title.
    if (!TextUtils.isEmpty(titleText)) {
      alertDialogBuilder.setTitle(titleText);
    }

    return alertDialogBuilder.create();
  }

  public void setBody(String body) {
    this.body = body;
  }

  public void setCanceltext(String cancelText) {
    this.cancelText = cancelText;
  }

  /**
   * Stores the value echoed back to the callbacks; it stays 0 if never set.
   */
  public void setId(int idDialog) {
    this.idDialog = idDialog;
  }

  public void setOkText(String okText) {
    this.okText = okText;
  }

  public void setTitleText(String titleText) {
    this.titleText = titleText;
  }

  /**
   * Both callbacks receive the fragment and the id given to setId.
   */
  public interface OnDialogWarningActions {
    void onDialogWarningCancelClick(DialogFragment dialogFragment, int id);

    void onDialogWarningOKClick(DialogFragment dialogFragment, int id);
  }
}
