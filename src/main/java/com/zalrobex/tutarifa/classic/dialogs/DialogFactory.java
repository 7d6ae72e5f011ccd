/*
 * Builds and shows MaterialDialog instances: a disclaimer dialog and a blocking progress dialog.
 * The disclaimer inflates a custom layout and is titled with the app name, " v" and the package
 * version name. Its WebView loads the disclaimer URL only once the dialog is shown, and a progress
 * layout is swapped for the content when the page finishes. The waiting dialog is shown at once
 * and returned, so the caller owns dismissing it.
 */
package com.zalrobex.tutarifa.classic.dialogs;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.utils.Utils;

public class DialogFactory {

  /**
   * Expects the given view to contain the layProgressBar, layWebViewClient and webViewDisclaimer
   * ids, which the dialog_disclaimer layout supplies when called from showDialogDisclaimer.
   */
  private static void initializeWebView(final AppCompatActivity activity, View view){

    final LinearLayout layTermsProgressBar = (LinearLayout) view.findViewById(R.id.layProgressBar);
    final LinearLayout layWebViewContent = (LinearLayout) view.findViewById(R.id.layWebViewClient);

    // The progress layout stays visible and the content hidden until onPageFinished reverses both.
    layTermsProgressBar.setVisibility(View.VISIBLE);
    layWebViewContent.setVisibility(View.GONE);

    WebView wvDisclaimer = (WebView) view.findViewById(R.id.webViewDisclaimer);

    wvDisclaimer.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        layTermsProgressBar.setVisibility(View.GONE);
        layWebViewContent.setVisibility(View.VISIBLE);
      }
    });

    // JavaScript is enabled before loadUrl so scripts on the loaded page can run.
    wvDisclaimer.getSettings().setJavaScriptEnabled(true);

    wvDisclaimer.loadUrl(activity.getString(R.string.disclaimer_url));
  }

  public static void showDialogDisclaimer(final AppCompatActivity activity) {
    LayoutInflater inflater = LayoutInflater.from(activity);
    final View customView = inflater.inflate(R.layout.dialog_disclaimer, null);

    PackageInfo pInfo = Utils.getPackageInfo(activity);

    String title = activity.getString(R.string.app_name) + " v" + pInfo.versionName;

    //set onShowListener in order to inflate WebView
    MaterialDialog.Builder builder = new MaterialDialog.Builder(activity)
        .title(title)
        .customView(customView, false)
        .positiveText(android.R.string.ok)
        .showListener(new DialogInterface.OnShowListener() {
          @Override
          public void onShow(DialogInterface dialog) {
            // The page load is deferred to onShow, so it starts only after the dialog is on
            // screen.
            DialogFactory.initializeWebView(activity, customView);
          }
        });

    MaterialDialog dialog = builder.build();
    dialog.show();
  }

  /**
   * progress(true, 0) gives an indeterminate spinner, and cancelable(false) stops back or outside
   * taps from closing it, so the caller must dismiss the returned dialog.
   */
  public static MaterialDialog showWaitingDialog(AppCompatActivity activity, String message) {

    MaterialDialog progressDialog = new MaterialDialog.Builder(activity)
        .title(message)
        .progress(true, 0)
        .cancelable(false)
        .build();

    progressDialog.show();
    return progressDialog;
  }
}
