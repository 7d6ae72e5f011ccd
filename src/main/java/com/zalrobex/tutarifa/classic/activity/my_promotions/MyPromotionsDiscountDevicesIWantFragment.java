/*
 * Form that sends a promotion code for one chosen device by e-mail. onCreateView reads the current
 * account, the country code and, for registered users, the active line's phone, and parses the
 * device ids and promo code from the arguments. onActivityCreated fills in the promo text,
 * prefills the e-mail and wires the buttons through the activity's views. "Receive code" checks
 * the e-mail, and createLead then registers a LeadReceiver, shows a progress dialog and asks Lead
 * for a registered or unregistered lead. The receiver callbacks unregister it, hide the progress
 * dialog and, on success, show a dialog. That dialog uses the icon and message the click handler
 * left in the fields.
 */
package com.zalrobex.tutarifa.classic.activity.my_promotions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.classic.activity.share.ActivityShared;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.Lead;
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.receivers.LeadReceiver;
import com.zalrobex.tutarifa.classic.utils.NetworkUtils;
import com.zalrobex.tutarifa.classic.utils.Utils;
import com.zalrobex.tutarifa.classic.utils.Validator;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;

import timber.log.Timber;

public class MyPromotionsDiscountDevicesIWantFragment extends Fragment implements View.OnClickListener, LeadReceiver.OnLeadReceiverActions {

    public static final String TAG = "MyPromotionsDiscountDevicesIWantFragment";
    /**
     * The receive-code click sets message and icon, and onCreateLeadReceived reuses them for its
     * success dialog.
     */
    protected String message;
    protected int icon;

    private EditText edtEmail;
    private Button btnReceiveCode, btnSpreadTheWord;
    private TextView tvIWantIt;
    private TrackerManager trackerManager;
    private LeadReceiver leadReceiver;
    private ProgressDialog progressDialog;
    /**
     * origin is set to 4 in onCreateView and passed unchanged to both Lead calls.
     */
    private int origin;
    private String email;

    private String device_promo_code;
    protected int lead_type;
    /**
     * phoneNumber stays null for unregistered users and when no active line exists. Only the
     * registered path sends it.
     */
    private String phoneNumber = null;
    private boolean isRegisteredUser = false;
    private int countryCodePrefix;
    private int idDeviceSell;
    protected int idDeviceManufacturer;
    protected int idDeviceModel;

    /**
     * A detached fragment or a missing connection returns before the receiver is registered, so
     * those paths leave nothing registered and no progress dialog showing.
     */
    private void createLead(String phoneNumber, String email) {
        Timber.d("Start createLeadFromPlanId");

        FragmentActivity contextActivity = getActivity();
        if (contextActivity == null) {
            return;
        }

        if (!NetworkUtils.isInternetAvailable()) {
            Utils.showErrorDialog(getActivity(), getString(R.string.general_error), getString(R.string.error_message_internet_not_available));
            return;
        }

        // Registered just before the request, so each registration meets a LeadReceiver callback.
        initLeadReceiver();
        showProgressDialog(contextActivity);

        // The registered path also sends phoneNumber, which may be null.
        if (isRegisteredUser)
            Lead.createDeviceLeadForRegisteredUser(getActivity(), idDeviceSell, phoneNumber, email, countryCodePrefix, origin);
        else
            Lead.createDeviceLeadForUnregisteredUser(getActivity(), idDeviceSell, email, countryCodePrefix, origin);
    }

    private void init() {
        initTracker();
        trackScreen();
    }

    /**
     * The receiver object is created when none is registered. Only broadcasts with action createLead and
     * the default category reach it.
     */
    private void initLeadReceiver() {
        if (leadReceiver == null) {
            leadReceiver = new LeadReceiver(this);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("createLead");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        Activity contextActivity = getActivity();

        if (contextActivity != null) {
            contextActivity.registerReceiver(leadReceiver, intentFilter);
        }
    }

    private void initTracker() {
        trackerManager = new TrackerManager(getActivity());
    }

    /**
     * Clearing the field makes a second call a no-op and lets the next initLeadReceiver create a
     * fresh receiver.
     */
    private void removeLeadReceiver() {
        Activity contextActivity = getActivity();
        if (contextActivity != null && leadReceiver != null) {
            contextActivity.unregisterReceiver(leadReceiver);
            leadReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        // This unregisters a receiver that is still waiting when the fragment is destroyed before
        // any reply.
        removeLeadReceiver();
        super.onDestroy();
    }

    private void trackEvent(String value) {
        trackerManager.sendEvent("s_device_i_want_it_main", value);
    }

    private void trackScreen() {
        trackerManager.sendScreen("device_i_want_it", "s_device_i_want_it_main");
    }

    /**
     * The default icon and message are the success text. An empty e-mail gives the empty-e-mail
     * alert, and one rejected by Validator gives the error alert. hasFailed is cleared only once a
     * lead request has started, and the success dialog is shown later by onCreateLeadReceived.
     */
    private View.OnClickListener onClickReceiveCode = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean hasFailed = true;
            icon = android.R.drawable.ic_dialog_info;
            message = getString(R.string.my_promotions_discount_devices_iwant_it_visit_web);

            trackEvent("send_promotion_code");

            if (TextUtils.isEmpty(edtEmail.getText().toString())) {
                icon = android.R.drawable.ic_dialog_alert;
                message = getString(R.string.general_email_empty);
            } else if (!Validator.isValidEmail(edtEmail.getText().toString())) {
                icon = android.R.drawable.ic_dialog_alert;
                message = getString(R.string.general_email_error);
            } else {
                // The e-mail is kept in the field, so onActivityCreated refills the box if the
                // view is rebuilt.
                email = edtEmail.getText().toString();
                createLead(phoneNumber, email);
                hasFailed = false;
            }

            if (hasFailed) {
                Context context = v.getContext();
                Utils.showDiscountDevicesVisitWeb(context, icon, message, false, null);
            }
        }
    };

    private View.OnClickListener onClickSpreadTheWord = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Timber.d("onClickButtonSpreadTheVoice");

            Activity activity = getActivity();
            Bundle bundle = new Bundle();
            // The share type is 3 here, while the toolbar share sends 1.
            bundle.putInt("TYPE_SHARE", 3);
            Intent intent = new Intent(activity, ActivityShared.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);

            trackEvent("device_spread_the_word");
        }
    };

    /**
     * Does nothing if the dialog was never created or is already dismissed.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // All views are looked up through the activity rather than through this fragment's own
        // view.
        tvIWantIt = (TextView) getActivity().findViewById(R.id.txt_i_want_it);

        // device_promo_code is never null here, because onCreateView turned null into "".
        // Html.fromHtml then applies any markup in the formatted string.
        Spanned spanned = Html.fromHtml(getString(R.string.my_promotions_discount_devices_iwant_it_code_remainder, device_promo_code));
        tvIWantIt.setText(spanned);
        Timber.w(getString(R.string.my_promotions_discount_devices_iwant_it_code_remainder, device_promo_code));

        edtEmail = (EditText) getActivity().findViewById(R.id.edit_text_email);
        // The box is prefilled from the account e-mail, or from the last e-mail submitted.
        if (!TextUtils.isEmpty(email)) {
            edtEmail.setText(email);
        }

        btnReceiveCode = (Button) getActivity().findViewById(R.id.btn_receive_code);
        btnSpreadTheWord = (Button) getActivity().findViewById(R.id.btn_spread_the_word);

        btnReceiveCode.setOnClickListener(onClickReceiveCode);
        btnSpreadTheWord.setOnClickListener(onClickSpreadTheWord);

        // img is reused, first for the back image and then for the info image.
        ImageView img = (ImageView) getActivity().findViewById(R.id.img_back);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the activity's onBackPressed, which shows the toolbar again
                // and pops this fragment.
                getActivity().onBackPressed();
            }
        });


        img = (ImageView) getActivity().findViewById(R.id.img_info);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), ShowInfoHelpActivity.class);
                intent.putExtra("option_image", 0);

                intent.putExtra("text_share", view.getContext().getString(R.string.my_promotions_discount_devices_iwant_it_info));

                MyPromotionsDiscountDevicesIWantFragment.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onCreateLeadReceived(String message, String leadCode) {
        removeLeadReceiver();
        hideProgressDialog();
        Utils.showDiscountDevicesVisitWeb(getActivity(), icon, this.message, true, message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments must hold the four keys set by the host activity. Integer.valueOf throws
        // NumberFormatException for a missing or non-numeric id.
        Bundle bundle = getArguments();

        WeplanAccount weplanAccount = WeplanAccount.getCurrent();
        countryCodePrefix = Country.getCurrent().getCountryCode();

        isRegisteredUser = weplanAccount.isRegistered();

        // Both user types take the account e-mail, but only registered users look up a phone
        // number.
        email = weplanAccount.getEmail();
        if (isRegisteredUser) {
            Line line = Line.getActiveLine();
            if (null != line) {
                phoneNumber = line.getPhoneNumber();
            }
        }

        idDeviceSell = Integer.valueOf(bundle.getString("id_device_sell"));
        idDeviceManufacturer = Integer.valueOf(bundle.getString("id_device_manufacturer"));
        idDeviceModel = Integer.valueOf(bundle.getString("id_device_model"));
        device_promo_code = bundle.getString("device_promotional_code");

        lead_type = 2; // Tipo lead para i Want It
        origin = 4;

        // Both null and empty become "", so the formatted reminder never prints "null".
        if (TextUtils.isEmpty(device_promo_code)) {
            device_promo_code = "";
        }

        return inflater.inflate(R.layout.fragment_discount_devices_iwant_it, container, false);
    }

    @Override
    public void onDialogWarningCancelClick(DialogFragment dialog, int type) {
        dialog.dismiss();
    }

    @Override
    public void onDialogWarningOKClick(DialogFragment dialog, int type) {
        dialog.dismiss();
    }

    @Override
    public void onLeadReceiveError() {
        // The error path clears the receiver and the progress dialog but shows no message.
        removeLeadReceiver();
        hideProgressDialog();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tracker is rebuilt and a screen view is sent on every start.
        init();
    }

    public void showProgressDialog(Activity activity) {
        // One ProgressDialog is created and reused, and show is skipped while it is already
        // visible.
        if (progressDialog == null) {
            progressDialog = Utils.getProgressDialog(activity);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
