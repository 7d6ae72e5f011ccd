/*
 * Shows a screen where the user picks one of nine messaging apps from a grid and sends it a fixed
 * text, chosen by a share type passed in the launching intent. onCreate reads that type from the
 * extras, fills the header texts for it and builds the grid from a list of App entries. The list
 * order must match the APP_POSITION constants, because onItemClick maps the clicked grid position
 * back to a package by those constants. Each target gets an ACTION_SEND intent pinned to its
 * package, except SMS, which uses a VIEW intent on the sms: scheme. A target that is not installed
 * shows a toast instead of crashing, and item clicks, the close icon and back presses each log an
 * analytics event.
 */
package com.zalrobex.tutarifa.activity.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.BaseActivity;
import com.zalrobex.tutarifa.activity.share.adapters.ShareAdapter;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.models.App;
import com.zalrobex.tutarifa.notifications.ToastController;

import java.util.ArrayList;

public class ActivityShared extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    // Positions
    private static final int APP_POSITION_FACEBOOK = 0;
    /**
     * Positions 0 to 8 are grid indexes, and they line up with the insertion order in
     * putDataIntoListApp. If either the constants or that list is reordered, a tap opens a
     * different app than the icon shown.
     */
    private static final int APP_POSITION_TWITTER = 1;
    private static final int APP_POSITION_GOOGLE_PLUS = 2;
    private static final int APP_POSITION_EMAIL = 3;
    private static final int APP_POSITION_WHATSAPP = 4;
    private static final int APP_POSITION_TELEGRAM = 5;
    private static final int APP_POSITION_SMS = 6;
    private static final int APP_POSITION_HANGOUT = 7;
    private static final int APP_POSITION_LINE = 8;

    // App names
    private static final String APP_NAME_FACEBOOK = "Facebook";
    /**
     * Display names go into the App entries, the "not installed" toast text and the analytics
     * label built in onItemClick, so renaming one changes all three.
     */
    private static final String APP_NAME_TWITTER = "Twitter";
    private static final String APP_NAME_GOOGLE_PLUS = "Google+";
    private static final String APP_NAME_EMAIL = "Email";
    private static final String APP_NAME_WHATSAPP = "Whatsapp";
    private static final String APP_NAME_TELEGRAM = "Telegram";
    private static final String APP_NAME_SMS = "SMS";
    private static final String APP_NAME_HANGOUT = "Hangout";
    private static final String APP_NAME_LINE = "Line";
    public static final String ID_FACEBOOK_PAGE_WEPLAN = "FACEBOOK_PAGE_ID";

    // Packages install
    public static final String APP_PACKAGE_FACEBOOK = "com.facebook.katana";
    /**
     * These package names are passed to Intent.setPackage, so a send intent only resolves if that
     * exact package is installed and accepts ACTION_SEND with text/plain.
     */
    private static final String APP_PACKAGE_TWITTER = "com.twitter.android";
    private static final String APP_PACKAGE_GOOGLE_PLUS = "com.google.android.apps.plus";
    private static final String APP_PACKAGE_EMAIL = "com.google.android.gm";
    private static final String APP_PACKAGE_WHATSAPP = "com.whatsapp";
    private static final String APP_PACKAGE_TELEGRAM = "org.telegram.messenger";
    /**
     * The SMS entry never reaches share() or setPackage; shareSMS builds its own intent, so this
     * value only ends up in the grid's App entry.
     */
    private static final String APP_PACKAGE_SMS = "";
    private static final String APP_PACKAGE_HANGOUT = "com.google.android.talk";
    private static final String APP_PACKAGE_LINE = "jp.naver.line.android";

    // Shared type
    private int typeShare = -1;
    /**
     * Valid share types are 1 to 3. typeShare starts at -1, and any value outside 1 to 3 leaves
     * the header texts as the layout defines them. It also makes item clicks skip sharing and only
     * log analytics.
     */
    public static final int SHARE_TYPE_WEPLAN = 1;
    public static final int SHARE_TYPE_PLAN = 2;
    public static final int SHARE_TYPE_DISCOUNT = 3;
    /**
     * This is the intent extra key read as an int by getTypeShare; callers must put one of the
     * SHARE_TYPE_ values under it.
     */
    public static final String TYPE_SHARE = "TYPE_SHARE";

    // ActionBar
    private View actionBarCustom;
    /**
     * The title and the close and centre icons come from the inflated custom action bar, not from
     * the activity layout.
     */
    private TextView txtTitle;
    private ImageView imgClose, imgCenter;

    // UI Views
    private TextView txtShareHead, txtShareFriends, txtRecommended;
    /**
     * The grid is filled by putDataInGrid, and this activity handles its item clicks.
     */
    private GridView gridAppShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared);

        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_Compartir");

        // The action bar is built after setContentView so that findViewById can find the toolbar
        // inside activity_shared.
        initializeActionBar();

        // The type must be read before putDataTxt, which switches on typeShare. setupViews must
        // also run before putDataTxt and putDataInGrid, since both use the views it looks up.
        getTypeShare();
        setupViews();
        putDataTxt();
        putDataInGrid();
    }

    // ------------------------------------------------------------------------
    //                           UI Handles
    // ------------------------------------------------------------------------
    private void initializeActionBar() {
        // The custom bar is inflated with a null parent and only attached to the toolbar by
        // addView further down.
        Toolbar toolbar = (Toolbar) findViewById(R.id.include_toolbar);

        actionBarCustom = this.getLayoutInflater().inflate(R.layout.actionbar_custom, null);

        ImageView imgRight = (ImageView) actionBarCustom.findViewById(R.id.img_right);
        // GONE removes the right icon from layout entirely, while the centre icon below is
        // INVISIBLE, so it still takes its space.
        imgRight.setVisibility(View.GONE);

        imgClose = (ImageView) actionBarCustom.findViewById(R.id.img_left);
        imgClose.setImageResource(R.drawable.ico_header_close);
        // The close icon's id is img_left, which is the case onClick handles to leave the screen.
        imgClose.setOnClickListener(this);

        imgCenter = (ImageView) actionBarCustom.findViewById(R.id.img_center);
        imgCenter.setVisibility(View.INVISIBLE);

        txtTitle = (TextView) actionBarCustom.findViewById(R.id.txt_title);
        // The title gets this listener too, but onClick has no case for its id, so tapping it does
        // nothing.
        txtTitle.setOnClickListener(this);

        toolbar.addView(actionBarCustom);
        txtTitle.setVisibility(View.VISIBLE);
        // The title joins two strings with a space, for example general_share "Share" plus
        // app_name gives "Share <app name>".
        txtTitle.setText(getString(R.string.general_share) + " " + getString(R.string.app_name));
    }

    private void getTypeShare() {
        Intent i = getIntent();
        // This requires the launching intent to carry a Bundle of extras. If TYPE_SHARE is absent
        // from it, getInt returns 0, which matches no share type.
        typeShare = i.getExtras().getInt(TYPE_SHARE);
    }

    private void setupViews() {
        txtShareHead = (TextView) findViewById(R.id.txt_share);
        txtShareFriends = (TextView) findViewById(R.id.txt_share_friends);
        gridAppShare = (GridView) findViewById(R.id.grid_apps_share);
        txtRecommended = (TextView) findViewById(R.id.txt_recommended);
    }

    public void putDataTxt() {
        // Only the three known types set text. The head text is the same general_share string in
        // every case, and only the friends and recommended lines differ.
        switch (typeShare) {
            case SHARE_TYPE_WEPLAN:
                txtShareHead.setText(getString(R.string.general_share));
                txtShareFriends.setText(getString(R.string.share_friends_weplan));
                txtRecommended.setText(getString(R.string.share_recommended_weplan));
                break;
            case SHARE_TYPE_PLAN:
                txtShareHead.setText(getString(R.string.general_share));
                txtShareFriends.setText(getString(R.string.share_friends_plan));
                txtRecommended.setText(getString(R.string.share_recommended_plan));
                break;
            case SHARE_TYPE_DISCOUNT:
                txtShareHead.setText(getString(R.string.general_share));
                txtShareFriends.setText(getString(R.string.share_friends_discount));
                txtRecommended.setText(getString(R.string.share_recommended_discount));
                break;
            default:
                break;

        }
    }

    public void putDataInGrid() {
        // putDataIntoListApp appends to this list and returns the same instance, so the
        // reassignment does not change which list is used.
        ArrayList<App> listApp = new ArrayList<>();

        listApp = putDataIntoListApp(listApp);

        // The adapter receives the full nine-entry list; the grid position it reports is the index
        // into this list.
        ShareAdapter shareAdapter = new ShareAdapter(getBaseContext(), listApp);

        gridAppShare.setAdapter(shareAdapter);
        gridAppShare.setOnItemClickListener(this);
    }

    public ArrayList<App> putDataIntoListApp(ArrayList<App> listApp) {
        // The insertion order here defines grid positions 0 to 8 and must stay in step with the
        // APP_POSITION constants.
        listApp.add(new App(R.drawable.ico_share_facebook, APP_NAME_FACEBOOK, APP_PACKAGE_FACEBOOK));
        listApp.add(new App(R.drawable.ico_share_twitter, APP_NAME_TWITTER, APP_PACKAGE_TWITTER));
        listApp.add(new App(R.drawable.ico_share_google, APP_NAME_GOOGLE_PLUS, APP_PACKAGE_GOOGLE_PLUS));
        listApp.add(new App(R.drawable.ico_share_email, APP_NAME_EMAIL, APP_PACKAGE_EMAIL));
        listApp.add(new App(R.drawable.ico_share_whatsapp, APP_NAME_WHATSAPP, APP_PACKAGE_WHATSAPP));
        listApp.add(new App(R.drawable.ico_share_telegram, APP_NAME_TELEGRAM, APP_PACKAGE_TELEGRAM));
        listApp.add(new App(R.drawable.ico_share_sms, APP_NAME_SMS, APP_PACKAGE_SMS));
        listApp.add(new App(R.drawable.ico_share_hangouts, APP_NAME_HANGOUT, APP_PACKAGE_HANGOUT));
        listApp.add(new App(R.drawable.ico_share_line, APP_NAME_LINE, APP_PACKAGE_LINE));
        return listApp;
    }

    // ------------------------------------------------------------------------
    //                             Listeners
    // ------------------------------------------------------------------------

    private void share(String name, String packageName, String txt, String subject) {

        // The plain-text ACTION_SEND intent is pinned with setPackage, so no chooser appears; if
        // the package is missing, startActivity throws ActivityNotFoundException.
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.setPackage(packageName);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, txt);

        // A subject is attached only when the target is the email package and a subject string was
        // supplied. Every other caller passes null here.
        if (packageName.equals(APP_PACKAGE_EMAIL) && subject != null)
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

        try {
            startActivity(shareIntent);
        }catch (ActivityNotFoundException ex){
            ex.printStackTrace();
            // The toast formats share_uninstalled_app with the display name, for example
            // "Whatsapp", to tell the user which app could not be opened.
            ToastController.showToastShort(String.format(getBaseContext().getResources().getString(R.string.share_uninstalled_app), name));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon (img_left) has behaviour: it logs the back event and finishes. Any
        // other id, including the title, falls to default.
        int clickedView = v.getId();
        switch (clickedView) {
            case R.id.img_left:
                AnalyticUtils.trackEventInGoogleAnalytics("BotonCompartir", "Click", "Boton_Retroceder");
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // nombre stays empty for a position outside 0 to 8, which would log the label
        // "Boton_Compartir_" with no suffix.
        String nombre = "";
        switch (typeShare) {
            case SHARE_TYPE_WEPLAN:
                // The shared text is the type's message, a space, then the app URL string. The
                // same pattern is used for the plan type below.
                String shareTextWeplan = getString(R.string.share_txt_weplan) + " " + getString(R.string.share_app_url);
                switch (position) {
                    case APP_POSITION_FACEBOOK:
                        share(APP_NAME_FACEBOOK, APP_PACKAGE_FACEBOOK, shareTextWeplan, null);
                        break;
                    case APP_POSITION_TWITTER:
                        share(APP_NAME_TWITTER, APP_PACKAGE_TWITTER, shareTextWeplan, null);
                        break;
                    case APP_POSITION_GOOGLE_PLUS:
                        share(APP_NAME_GOOGLE_PLUS, APP_PACKAGE_GOOGLE_PLUS, shareTextWeplan, null);
                        break;
                    case APP_POSITION_EMAIL:
                        share(APP_NAME_EMAIL, APP_PACKAGE_EMAIL, shareTextWeplan, getString(R.string.share_weplan_email_subject));
                        break;
                    case APP_POSITION_WHATSAPP:
                        share(APP_NAME_WHATSAPP, APP_PACKAGE_WHATSAPP, shareTextWeplan, null);
                        break;
                    case APP_POSITION_TELEGRAM:
                        share(APP_NAME_TELEGRAM, APP_PACKAGE_TELEGRAM, shareTextWeplan, null);
                        break;
                    case APP_POSITION_SMS:
                        // SMS goes through shareSMS instead of share(), because it targets the
                        // sms: scheme rather than a package.
                        shareSMS(shareTextWeplan);
                        break;
                    case APP_POSITION_HANGOUT:
                        share(APP_NAME_HANGOUT, APP_PACKAGE_HANGOUT, shareTextWeplan, null);
                        break;
                    case APP_POSITION_LINE:
                        share(APP_NAME_LINE, APP_PACKAGE_LINE, shareTextWeplan, null);
                        break;
                    default:
                        break;
                }
                break;
            case SHARE_TYPE_PLAN:
                // The plan text uses share_txt_plan, and the email case below gets
                // share_plan_email_subject as its subject.
                String shareTextPlan = getString(R.string.share_txt_plan) + " " + getString(R.string.share_app_url);
                switch (position) {
                    case APP_POSITION_FACEBOOK:
                        share(APP_NAME_FACEBOOK, APP_PACKAGE_FACEBOOK, shareTextPlan, null);
                        break;
                    case APP_POSITION_TWITTER:
						share(APP_NAME_TWITTER, APP_PACKAGE_TWITTER, shareTextPlan, null);
                        break;
                    case APP_POSITION_GOOGLE_PLUS:
						share(APP_NAME_GOOGLE_PLUS, APP_PACKAGE_GOOGLE_PLUS, shareTextPlan, null);
                        break;
                    case APP_POSITION_EMAIL:
						share(APP_NAME_EMAIL, APP_PACKAGE_EMAIL, shareTextPlan, getString(R.string.share_plan_email_subject));
                        break;
                    case APP_POSITION_WHATSAPP:
						share(APP_NAME_WHATSAPP, APP_PACKAGE_WHATSAPP, shareTextPlan, null);
                        break;
                    case APP_POSITION_TELEGRAM:
						share(APP_NAME_TELEGRAM, APP_PACKAGE_TELEGRAM, shareTextPlan, null);
                        break;
                    case APP_POSITION_SMS:
                        shareSMS(shareTextPlan);
                        break;
                    case APP_POSITION_HANGOUT:
						share(APP_NAME_HANGOUT, APP_PACKAGE_HANGOUT, shareTextPlan, null);
                        break;
                    case APP_POSITION_LINE:
						share(APP_NAME_LINE, APP_PACKAGE_LINE, shareTextPlan, null);
                        break;
                    default:
                        break;
                }
                break;
            case SHARE_TYPE_DISCOUNT:
                // The discount text uses the device URL string rather than the app URL, and the
                // email case gets share_device_email_subject.
                String shareTextDiscount = getString(R.string.share_txt_discount) + getString(R.string.share_device_url);
                switch (position) {
                    case APP_POSITION_FACEBOOK:
						share(APP_NAME_FACEBOOK, APP_PACKAGE_FACEBOOK, shareTextDiscount, null);
                        break;
                    case APP_POSITION_TWITTER:
						share(APP_NAME_TWITTER, APP_PACKAGE_TWITTER, shareTextDiscount, null);
                        break;
                    case APP_POSITION_GOOGLE_PLUS:
						share(APP_NAME_GOOGLE_PLUS, APP_PACKAGE_GOOGLE_PLUS, shareTextDiscount, null);
                        break;
                    case APP_POSITION_EMAIL:
						share(APP_NAME_EMAIL, APP_PACKAGE_EMAIL, shareTextDiscount, getString(R.string.share_device_email_subject));
                        break;
                    case APP_POSITION_WHATSAPP:
						share(APP_NAME_WHATSAPP, APP_PACKAGE_WHATSAPP, shareTextDiscount, null);
                        break;
                    case APP_POSITION_TELEGRAM:
						share(APP_NAME_TELEGRAM, APP_PACKAGE_TELEGRAM, shareTextDiscount, null);
                        break;
                    case APP_POSITION_SMS:
                        shareSMS(shareTextDiscount);
                        break;
                    case APP_POSITION_HANGOUT:
						share(APP_NAME_HANGOUT, APP_PACKAGE_HANGOUT, shareTextDiscount, null);
                        break;
                    case APP_POSITION_LINE:
						share(APP_NAME_LINE, APP_PACKAGE_LINE, shareTextDiscount, null);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // This switch runs regardless of typeShare, so the event is logged even when no share
        // happened. For example, position 4 gives nombre "Whatsapp" and the label
        // "Boton_Compartir_Whatsapp".
        switch (position) {
            case APP_POSITION_FACEBOOK:
                nombre = APP_NAME_FACEBOOK;
                break;
            case APP_POSITION_TWITTER:
                nombre = APP_NAME_TWITTER;
                break;
            case APP_POSITION_GOOGLE_PLUS:
                nombre = APP_NAME_GOOGLE_PLUS;
                break;
            case APP_POSITION_EMAIL:
                nombre = APP_NAME_EMAIL;
                break;
            case APP_POSITION_WHATSAPP:
                nombre = APP_NAME_WHATSAPP;
                break;
            case APP_POSITION_TELEGRAM:
                nombre = APP_NAME_TELEGRAM;
                break;
            case APP_POSITION_SMS:
                nombre = APP_NAME_SMS;
                break;
            case APP_POSITION_HANGOUT:
                nombre = APP_NAME_HANGOUT;
                break;
            case APP_POSITION_LINE:
                nombre = APP_NAME_LINE;
                break;
            default:
                break;
        }
        // Logging happens after startActivity or the toast, and it happens whether or not the
        // target app opened.
        AnalyticUtils.trackEventInGoogleAnalytics("BotonCompartir", "Click", "Boton_Compartir_" + nombre);
    }

    /**
     * SMS does not go through share(). It opens whatever handles the sms: scheme and passes the
     * text as sms_body, so there is no package to check. If nothing handles it, the install toast is shown.
     */
    private void shareSMS(String smsText) {
        Intent sendIntent = new Intent("android.intent.action.VIEW");
        // No number follows the scheme, so the messaging app opens with no recipient, and the user
        // chooses one there.
        sendIntent.setData(Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", smsText);
        try {
            startActivity(sendIntent);
        }catch (ActivityNotFoundException ex){
            ex.printStackTrace();
            // The toast uses APP_NAME_SMS, because this path has no name parameter.
            ToastController.showToastShort(String.format(getBaseContext().getResources().getString(R.string.share_uninstalled_app), APP_NAME_SMS));
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already starts finishing the activity. The analytics event is logged
        // after it, using the same label as the close icon.
        super.onBackPressed();
        AnalyticUtils.trackEventInGoogleAnalytics("BotonCompartir", "Click", "Boton_Retroceder");
        finish();
    }
}
