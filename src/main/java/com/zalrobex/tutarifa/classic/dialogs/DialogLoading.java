/*
 * Shows a dialog_loading layout, with an optional message, as a DialogFragment. An
 * AlertDialog.Builder may be injected before creation, otherwise one is made lazily. The host
 * activity must implement the marker interface OnDialogLoadingActions, which is checked on attach.
 */
package com.zalrobex.tutarifa.classic.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zalrobex.tutarifa.R;

public class DialogLoading extends DialogFragment {
  public static final String TAG = "DialogLoading";

  private AlertDialog.Builder alertDialogBuilder;
  private OnDialogLoadingActions onDialogLoadingActions;
  private String body;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    try {
      // The failed cast is rethrown with the activity's name in the message, so a wrong host fails
      // at attach time, not later.
      onDialogLoadingActions = (OnDialogLoadingActions) activity;
    } catch (ClassCastException e) {
      // The activity doesn't implement the interface, throw exception
      throw new ClassCastException(activity.toString()
                                       + " must implement OnDialogLoadingActions");
    }
  }

  @NonNull @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_loading, null);

    // When setAlertDialogBuilder was never called, a builder with the activity's default theme is
    // used instead.
    if (alertDialogBuilder == null) {
      alertDialogBuilder = new AlertDialog.Builder(getActivity());
    }

    if (view != null) {
      alertDialogBuilder.setView(view);
    }
    // setBody must run before onCreateDialog to have effect; a null body leaves the message unset.
    if (body != null) {
      alertDialogBuilder.setMessage(body);
    }
    return alertDialogBuilder.create();
  }

  public void setAlertDialogBuilder(AlertDialog.Builder alertDialogBuilder) {
    this.alertDialogBuilder = alertDialogBuilder;
  }

  public void setBody(String body) {
    this.body = body;
  }

  /**
   * Has no methods and only constrains the type of the host activity.
   */
  public interface OnDialogLoadingActions {
  }
}
