/*
 * Shows a grid of sharing targets and, on a tap, sends promotional text to the chosen app, with
 * wording picked by a share type read from the launching intent. onCreate sets things up in order:
 * it builds the toolbar, reads the type, binds the views, fills the header texts for that type and
 * fills the grid. A tap on a grid cell goes to onItemClick. It builds the text for the current
 * type, then either calls share for a targeted plain-text send or shareSMS for the SMS entry. It
 * then reports the share type and app name through trackShareEvent.
 */
package com.zalrobex.tutarifa.classic.activity.share;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.BaseActivity;
import com.zalrobex.tutarifa.classic.activity.share.adapters.ShareAdapter;
import com.zalrobex.tutarifa.classic.models.App;
import com.zalrobex.tutarifa.classic.notifications.ToastController;

import java.util.ArrayList;

public class ActivityShared extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Values accepted under the TYPE_SHARE extra. Any other value leaves the header texts as the
     * layout set them, and a grid tap sends nothing.
     */
    public static final int SHARE_TYPE_WEPLAN = 1;
    public static final int SHARE_TYPE_PLAN = 2;
    public static final int SHARE_TYPE_DISCOUNT = 3;

    public static final String ID_FACEBOOK_PAGE_WEPLAN = "000000000000000";
    public static final String APP_PACKAGE_FACEBOOK = "com.facebook.katana";

    /**
     * Package names passed to Intent.setPackage, so a send goes only to that app instead of
     * opening a chooser.
     */
    private static final String APP_PACKAGE_TWITTER = "com.twitter.android";
    private static final String APP_PACKAGE_GOOGLE_PLUS = "com.google.android.apps.plus";
    private static final String APP_PACKAGE_EMAIL = "com.google.android.gm";
    private static final String APP_PACKAGE_TELEGRAM = "org.telegram.messenger";
    private static final String APP_PACKAGE_WHATSAPP = "com.whatsapp";
    private static final String APP_PACKAGE_HANGOUT = "com.google.android.talk";
    private static final String APP_PACKAGE_LINE = "jp.naver.line.android";
    private static final String APP_PACKAGE_SMS = "";

    /**
     * Display names used three ways: as grid labels through getAppList, as the format argument of
     * the missing-app toast, and as the app label given to trackShareEvent.
     */
    private static final String APP_NAME_FACEBOOK = "Facebook";
    private static final String APP_NAME_TWITTER = "Twitter";
    private static final String APP_NAME_GOOGLE_PLUS = "Google+";
    private static final String APP_NAME_TELEGRAM = "Telegram";
    private static final String APP_NAME_WHATSAPP = "Whatsapp";
    private static final String APP_NAME_EMAIL = "Email";
    private static final String APP_NAME_SMS = "SMS";
    private static final String APP_NAME_HANGOUT = "Hangout";
    private static final String APP_NAME_LINE = "Line";

    /**
     * Grid indexes. They must match the order in which getAppList adds entries, because
     * onItemClick maps the tapped position to an app only through these constants. If the list is
     * reordered without updating them, taps will send to the wrong app.
     */
    private static final int APP_POSITION_FACEBOOK = 0;
    private static final int APP_POSITION_TWITTER = 1;
    private static final int APP_POSITION_GOOGLE_PLUS = 2;
    private static final int APP_POSITION_EMAIL = 3;
    private static final int APP_POSITION_WHATSAPP = 4;
    private static final int APP_POSITION_TELEGRAM = 5;
    private static final int APP_POSITION_SMS = 6;
    private static final int APP_POSITION_HANGOUT = 7;
    private static final int APP_POSITION_LINE = 8;


    /**
     * Intent extra key for the share type, read as an int in getTypeShare.
     */
    public static final String TYPE_SHARE = "TYPE_SHARE";

    private GridView gridAppShare;
    private TextView txtShareHead;
    private TextView txtShareFriends;
    private TextView txtRecommended;
    /**
     * Starts at -1, outside the three share types, until getTypeShare overwrites it. If the extra
     * is absent from a non-null bundle, Bundle.getInt returns 0, which also matches no type.
     */
    private int typeShare = -1;

    /**
     * Copies the share type from the launching intent's extras. putDataTxt and onItemClick read
     * this field, so onCreate calls this first.
     */
    private void getTypeShare() {
        Bundle intent;
        intent = getIntent().getExtras();
        typeShare = intent.getInt(TYPE_SHARE);
    }

    /**
     * Replaces the toolbar content with a custom bar. The left icon becomes a close button, the
     * right icon is removed from layout, and the center icon is hidden but still takes its space.
     * The title is set to the share label followed by the app name.
     */
    private void initializeActionBar() {

        // Looked up in the content view, so setContentView must already have run.
        Toolbar toolbar = (Toolbar) findViewById(R.id.include_toolbar);

        // Inflated without a parent, so the layout is only attached when it is added to the
        // toolbar below.
        View view = getLayoutInflater().inflate(R.layout.actionbar_custom, null);


        ImageView imgRight = (ImageView) view.findViewById(R.id.img_right);
        imgRight.setVisibility(View.GONE);

        ImageView imgLeft = (ImageView) view.findViewById(R.id.img_left);
        imgLeft.setImageResource(R.drawable.ico_header_close);
        // Handled in onClick, where the img_left id closes the activity.
        imgLeft.setOnClickListener(this);

        ImageView imgCenter = (ImageView) view.findViewById(R.id.img_center);
        imgCenter.setVisibility(View.INVISIBLE);

        TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);
        // The title is registered too, but onClick has no case for its id, so tapping it has no
        // effect.
        txtTitle.setOnClickListener(this);


        toolbar.addView(view);

        txtTitle.setVisibility(View.VISIBLE);

        String nameApp = getString(R.string.app_name);

        String title = getString(R.string.general_share) + " " + nameApp;
        txtTitle.setText(title);
    }

    /**
     * Caches the views that putDataTxt and putDataInGrid write to. It must run before both, or
     * those fields would still be null.
     */
    private void setupViews() {

        txtShareHead = (TextView) findViewById(R.id.txt_share);
        txtShareFriends = (TextView) findViewById(R.id.txt_share_friends);
        gridAppShare = (GridView) findViewById(R.id.grid_apps_share);
        txtRecommended = (TextView) findViewById(R.id.txt_recommended);

    }

    /**
     * Sends str as plain text to the one app named by appPackage. The subject extra is added only
     * for the email package and only when subject is non-null. If no installed activity can handle
     * the intent, it shows a short toast naming nameApp instead of failing.
     */
    private void share(String nameApp, String appPackage, String str, String subject) {

        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
        whatsappIntent.setType("text/plain");
        // Pinning the package is what makes ActivityNotFoundException the signal that this
        // particular app is not installed.
        whatsappIntent.setPackage(appPackage);
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, str);
        if (appPackage.equals(APP_PACKAGE_EMAIL)) {
            if (subject != null) {
                whatsappIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            }
        }
        try {
            startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            // The resource string takes the app name as its format argument, so each app gets its
            // own not-installed message.
            String msg = getBaseContext().getResources().getString(R.string.share_uninstalled_app);
            ToastController.showToastShort(String.format(msg, nameApp));
        }
    }

    /**
     * Opens a messaging app with the body already filled in, using a view intent on the sms scheme
     * rather than a send to a fixed package. No package is set, so the system resolves whichever
     * app handles that scheme.
     */
    private void shareSMS(String smsBody) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("sms:"));
        // The sms_body extra is how messaging apps receive the prefilled text on a view intent;
        // EXTRA_TEXT is not used here.
        sendIntent.putExtra("sms_body", smsBody);
        try {
            startActivity(sendIntent);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            String msg = getBaseContext().getResources().getString(R.string.share_uninstalled_app);
            ToastController.showToastShort(String.format(msg, APP_NAME_SMS));
        }
    }

    /**
     * Builds a fresh list of grid entries, each holding an icon, a display name and a package. The
     * index each entry lands at must equal its APP_POSITION constant. For example, SMS is added
     * seventh, so it is position 6, which onItemClick routes to shareSMS.
     */
    public ArrayList<App> getAppList() {
        ArrayList<App> list = new ArrayList<>();
        list.add(new App(R.drawable.ico_share_facebook, APP_NAME_FACEBOOK, APP_PACKAGE_FACEBOOK));
        list.add(new App(R.drawable.ico_share_twitter, APP_NAME_TWITTER, APP_PACKAGE_TWITTER));
        list.add(new App(R.drawable.ico_share_google, APP_NAME_GOOGLE_PLUS, APP_PACKAGE_GOOGLE_PLUS));
        list.add(new App(R.drawable.ico_share_email, APP_NAME_EMAIL, APP_PACKAGE_EMAIL));
        list.add(new App(R.drawable.ico_share_whatsapp, APP_NAME_WHATSAPP, APP_PACKAGE_WHATSAPP));
        list.add(new App(R.drawable.ico_share_telegram, APP_NAME_TELEGRAM, APP_PACKAGE_TELEGRAM));
        list.add(new App(R.drawable.ico_share_sms, APP_NAME_SMS, APP_PACKAGE_SMS));
        list.add(new App(R.drawable.ico_share_hangouts, APP_NAME_HANGOUT, APP_PACKAGE_HANGOUT));
        list.add(new App(R.drawable.ico_share_line, APP_NAME_LINE, APP_PACKAGE_LINE));
        return list;
    }

    /**
     * Calls finish after the default back handling, so the activity closes either way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    /**
     * Only the close icon's id is handled. Any other registered view falls through with nothing
     * done.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_left:
                finish();
                break;
        }
    }

    /**
     * The order of calls matters. The layout is set before the toolbar and view lookups, and the
     * share type is read before putDataTxt uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared);
        trackScreen("share", "s_share_main");
        initializeActionBar();
        getTypeShare();
        setupViews();
        putDataTxt();
        putDataInGrid();
    }

    /**
     * Handles a tap in two steps. First, based on typeShare, it builds the message and dispatches
     * it by position. Then it maps the position to a display name for tracking. The tracking call
     * runs after the dispatch for any type, even one that matched no case.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stays null when typeShare matches none of the three types, and is then passed to
        // tracking as null.
        String strAction = null;
        switch (typeShare) {

            case SHARE_TYPE_WEPLAN:
                strAction = "share_standard";

                // Nested formatting: the links resource is filled with the two store URLs, and
                // that result is inserted into the general share text. The same pattern builds
                // strPlan below.
                String str = String.format(getString(R.string.share_txt_weplan), String.format(getString(R.string.share_links), getString(R.string.share_app_google_url), getString(R.string.share_app_apple_url)));

                // Every app except Twitter and Email gets str unchanged. Twitter gets its own
                // message built from a different template, and Email adds a subject.
                switch (position) {
                    case APP_POSITION_FACEBOOK:
                        share(APP_NAME_FACEBOOK, APP_PACKAGE_FACEBOOK, str, null);
                        break;
                    case APP_POSITION_TWITTER:
                        // Twitter uses a separate template filled with the same store links
                        // instead of str.
                        String msgTwitter = String.format(getString(R.string.share_txt_weplan_twitter), String.format(getString(R.string.share_links), getString(R.string.share_app_google_url), getString(R.string.share_app_apple_url)));
                        share(APP_NAME_TWITTER, APP_PACKAGE_TWITTER, msgTwitter, null);
                        break;
                    case APP_POSITION_GOOGLE_PLUS:
                        share(APP_NAME_GOOGLE_PLUS, APP_PACKAGE_GOOGLE_PLUS, str, null);
                        break;
                    case APP_POSITION_EMAIL:
                        String subject = getString(R.string.share_weplan_email_subject);
                        share(APP_NAME_EMAIL, APP_PACKAGE_EMAIL, str, subject);
                        break;
                    case APP_POSITION_WHATSAPP:
                        share(APP_NAME_WHATSAPP, APP_PACKAGE_WHATSAPP, str, null);
                        break;
                    case APP_POSITION_TELEGRAM:
                        share(APP_NAME_TELEGRAM, APP_PACKAGE_TELEGRAM, str, null);
                        break;
                    case APP_POSITION_SMS:
                        shareSMS(str);
                        break;
                    case APP_POSITION_HANGOUT:
                        share(APP_NAME_HANGOUT, APP_PACKAGE_HANGOUT, str, null);
                        break;
                    case APP_POSITION_LINE:
                        share(APP_NAME_LINE, APP_PACKAGE_LINE, str, null);
                        break;
                }
                break;

            // Differs from the first type in its base text and email subject. Its Twitter entry
            // reuses the same Twitter template as the first type.
            case SHARE_TYPE_PLAN:
                strAction = "share_plan_lead";

                String strPlan = String.format(getString(R.string.share_txt_plan), String.format(getString(R.string.share_links), getString(R.string.share_app_google_url), getString(R.string.share_app_apple_url)));

                switch (position) {
                    case APP_POSITION_FACEBOOK:
                        share(APP_NAME_FACEBOOK, APP_PACKAGE_FACEBOOK, strPlan, null);
                        break;
                    case APP_POSITION_TWITTER:
                        String msgTwitter = String.format(getString(R.string.share_txt_weplan_twitter), String.format(getString(R.string.share_links), getString(R.string.share_app_google_url), getString(R.string.share_app_apple_url)));
                        share(APP_NAME_TWITTER, APP_PACKAGE_TWITTER, msgTwitter, null);
                        break;
                    case APP_POSITION_GOOGLE_PLUS:
                        share(APP_NAME_GOOGLE_PLUS, APP_PACKAGE_GOOGLE_PLUS, strPlan, null);
                        break;
                    case APP_POSITION_EMAIL:
                        String subject = getString(R.string.share_plan_email_subject);
                        share(APP_NAME_EMAIL, APP_PACKAGE_EMAIL, strPlan, subject);
                        break;
                    case APP_POSITION_WHATSAPP:
                        share(APP_NAME_WHATSAPP, APP_PACKAGE_WHATSAPP, strPlan, null);
                        break;
                    case APP_POSITION_TELEGRAM:
                        share(APP_NAME_TELEGRAM, APP_PACKAGE_TELEGRAM, strPlan, null);
                        break;
                    case APP_POSITION_SMS:
                        shareSMS(strPlan);
                        break;
                    case APP_POSITION_HANGOUT:
                        share(APP_NAME_HANGOUT, APP_PACKAGE_HANGOUT, strPlan, null);
                        break;
                    case APP_POSITION_LINE:
                        share(APP_NAME_LINE, APP_PACKAGE_LINE, strPlan, null);
                        break;
                }

                break;

            // The discount text embeds a device URL instead of the store links. Here every app,
            // including Twitter, receives the same text, and only Email adds a subject.
            case SHARE_TYPE_DISCOUNT:
                strAction = "share_promotion";

                // getString with a format argument fills the share_device_url value into the
                // discount template in one call.
                String strDiscount = getString(R.string.share_txt_discount, getString(R.string.share_device_url));

                switch (position) {
                    case APP_POSITION_FACEBOOK:
                        share(APP_NAME_FACEBOOK, APP_PACKAGE_FACEBOOK, strDiscount, null);
                        break;
                    case APP_POSITION_TWITTER:
                        share(APP_NAME_TWITTER, APP_PACKAGE_TWITTER, strDiscount, null);
                        break;
                    case APP_POSITION_GOOGLE_PLUS:
                        share(APP_NAME_GOOGLE_PLUS, APP_PACKAGE_GOOGLE_PLUS, strDiscount, null);
                        break;
                    case APP_POSITION_EMAIL:
                        String subject = getString(R.string.share_device_email_subject);
                        share(APP_NAME_EMAIL, APP_PACKAGE_EMAIL, strDiscount, subject);
                        break;
                    case APP_POSITION_WHATSAPP:
                        share(APP_NAME_WHATSAPP, APP_PACKAGE_WHATSAPP, strDiscount, null);
                        break;
                    case APP_POSITION_TELEGRAM:
                        share(APP_NAME_TELEGRAM, APP_PACKAGE_TELEGRAM, strDiscount, null);
                        break;
                    case APP_POSITION_SMS:
                        shareSMS(strDiscount);
                        break;
                    case APP_POSITION_HANGOUT:
                        share(APP_NAME_HANGOUT, APP_PACKAGE_HANGOUT, strDiscount, null);
                        break;
                    case APP_POSITION_LINE:
                        share(APP_NAME_LINE, APP_PACKAGE_LINE, strDiscount, null);
                        break;
                }
                break;

        }

        // Stays null if the position matches none of the nine constants.
        String strClickedApp = null;

        switch (position) {
            case APP_POSITION_FACEBOOK:
                strClickedApp = APP_NAME_FACEBOOK;
                break;
            case APP_POSITION_TWITTER:
                strClickedApp = APP_NAME_TWITTER;
                break;
            case APP_POSITION_GOOGLE_PLUS:
                strClickedApp = APP_NAME_GOOGLE_PLUS;
                break;
            case APP_POSITION_EMAIL:
                strClickedApp = APP_NAME_EMAIL;
                break;
            case APP_POSITION_WHATSAPP:
                strClickedApp = APP_NAME_WHATSAPP;
                break;
            case APP_POSITION_TELEGRAM:
                strClickedApp = APP_NAME_TELEGRAM;
                break;
            case APP_POSITION_SMS:
                strClickedApp = APP_NAME_SMS;
                break;
            case APP_POSITION_HANGOUT:
                strClickedApp = APP_NAME_HANGOUT;
                break;
            case APP_POSITION_LINE:
                strClickedApp = APP_NAME_LINE;
                break;
        }

        // Runs whether or not the share intent started, so a tap on an app that is not installed
        // is still reported.
        trackShareEvent(strAction, strClickedApp);

    }

    /**
     * Connects the grid to the list from getAppList and to this activity's onItemClick, so grid
     * positions line up with the APP_POSITION constants.
     */
    public void putDataInGrid() {

        ArrayList<App> list = getAppList();
        // The adapter gets the base context rather than the activity.
        ShareAdapter shareAdapter = new ShareAdapter(getBaseContext(), list);
        gridAppShare.setAdapter(shareAdapter);
        gridAppShare.setOnItemClickListener(this);
    }

    /**
     * Sets the three header texts for the current share type. All three types use the same
     * heading, and only the friends and recommended lines differ. For an unknown type, the views
     * keep whatever the layout gave them.
     */
    public void putDataTxt() {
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
        }
    }
}
