/*
 * A screen where the user asks for a discount code for one device. onCreateView reads the device
 * ids and promo code from the arguments and the email, country prefix and phone number from the
 * current account. onActivityCreated then wires up the views. Tapping the receive-code button
 * checks the typed email, then createLead registers a LeadReceiver for the "createLead" action,
 * shows a progress dialog and asks Lead to create a registered or unregistered device lead. The
 * OnLeadReceiverActions callbacks unregister the receiver and hide the dialog. On success a dialog
 * shows the returned url, using the icon and message the click handler stored beforehand.
 */
package com.zalrobex.tutarifa.activity.my_promotions;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.activity.ShowInfoHelpActivity;
import com.zalrobex.tutarifa.activity.share.ActivityShared;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.models.Country;
import com.zalrobex.tutarifa.models.Lead;
import com.zalrobex.tutarifa.models.Line;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.receivers.LeadReceiver;
import com.zalrobex.tutarifa.receivers.LeadReceiver.OnLeadReceiverActions;
import com.zalrobex.tutarifa.utils.Utils;
import com.zalrobex.tutarifa.utils.Validator;

import timber.log.Timber;

public class MyPromotionsDiscountDevicesIWantFragment extends Fragment implements OnClickListener, OnLeadReceiverActions {

    public static final String TAG = MyPromotionsDiscountDevicesIWantFragment.class.getSimpleName();

    //**********************************************************************************************
    // Attributes
    //**********************************************************************************************
    private String device_promo_code;
    /**
     * Stays null unless the account is registered and a current Line exists, so a registered user
     * may still send a null phone number.
     */
    private String phoneNumber = null;
    private String email = null;
    private boolean isRegisteredUser = false;

    private Button btnReceiveCode;
    private Button btnSpreadTheWord;

    private EditText edtEmail;
    /**
     * Set by onClickReceiveCode just before a lead request and read later by onCreateLeadReceived
     * to build the success dialog, so it travels between the two through this field.
     */
    protected String message;
    private int idDeviceSell;
    protected int idDeviceManufacturer;
    protected int idDeviceModel;

    protected int icon;
    private LeadReceiver leadReceiver;
    protected int lead_type;
    private int origin;
    private int countryCodePrefix;
    private ProgressDialog progressDialog;
    MyPromotionsDiscountDevicesFragment.DeviceIWantItListener mCallback;

    private TextView tvIWantIt;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //get my views
        tvIWantIt = (TextView)getActivity().findViewById(R.id.txt_i_want_it);
        // device_promo_code was already set to "" when absent in onCreateView, so the format
        // argument is never null; Html.fromHtml renders any markup in the string resource.
        Spanned text = Html.fromHtml(getString(R.string.my_promotions_discount_devices_iwant_it_code_remainder,device_promo_code));
        tvIWantIt.setText(text);
        Timber.w(getString(R.string.my_promotions_discount_devices_iwant_it_code_remainder,device_promo_code));
        edtEmail = (EditText)getActivity().findViewById(R.id.edit_text_email);

        // Prefills the field with the account email read in onCreateView.
        if(!TextUtils.isEmpty(email)){
            edtEmail.setText(email);
        }

        btnReceiveCode = (Button)getActivity().findViewById(R.id.btn_receive_code);
        btnSpreadTheWord = (Button)getActivity().findViewById(R.id.btn_spread_the_word);

        //Listeners
        btnReceiveCode.setOnClickListener(onClickReceiveCode);
        btnSpreadTheWord.setOnClickListener(onClickSpreadTheWord);

        ImageView imgClose = (ImageView)getActivity().findViewById(R.id.img_back);
        imgClose.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                //tracking
                AnalyticUtils.trackEventInGoogleAnalytics("MisPromociones_DispositivosConDescuento_Loquiero", "Click",
                        "Boton_MisPromociones_DispositivosConDescuento_LoquieroX");
                // The close icon behaves the same as the system back button.
                getActivity().onBackPressed();
            }
        });

        ImageView iconInfo = (ImageView)getActivity().findViewById(R.id.img_info);
        iconInfo.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), ShowInfoHelpActivity.class);
                i.putExtra("option_image", 0);
                i.putExtra("text_share", v.getContext().getString(R.string.my_promotions_discount_devices_iwant_it_info));

                //tracking
                AnalyticUtils.trackEventInGoogleAnalytics("MisPromociones_DispositivosConDescuento_Loquiero", "Click",
                        "Boton_MisPromociones_DispositivosConDescuento_LoquieroInfo");

                startActivity(i);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments must hold all three ids as numeric strings: Integer.valueOf throws
        // NumberFormatException on a missing or non-numeric value, and a null bundle throws
        // NullPointerException.
        Bundle bundle = getArguments();

        //tracking
        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_MisPromociones_DispositivosConDescuento_Loquiero");

        WeplanAccount weplanAccount = WeplanAccount.getCurrent();
        Country country = Country.getCurrent();
        countryCodePrefix = country.getCountryCode();
        isRegisteredUser = weplanAccount.isRegistered();
        email= weplanAccount.getEmail();

        // Only registered users send a phone number; for others phoneNumber stays null and the
        // unregistered lead call omits it.
        if(isRegisteredUser){
            Line userLine = Line.getCurrent();
            if(userLine!=null){
                phoneNumber = userLine.getPhoneNumber();
            }
        }

        idDeviceSell = Integer.valueOf(bundle.getString("id_device_sell"));
        idDeviceManufacturer= Integer.valueOf(bundle.getString("id_device_manufacturer"));
        idDeviceModel= Integer.valueOf(bundle.getString("id_device_model"));
        device_promo_code = bundle.getString("device_promotional_code");

        lead_type = 2;
        origin = 4;

        // Fall back to an empty promo code
        if( TextUtils.isEmpty(device_promo_code) ){
            device_promo_code = "";
        }

        View view = inflater.inflate(R.layout.fragment_discount_devices_iwant_it, container, false);

        return view;
    }


    //**********************************************************************************************
    // Implements OnClick
    //**********************************************************************************************
    @Override
    public void onClick(View v) {

    }


    /**
     * Call to the server to create a new Lead
     *
     */
    private void createLead(String phoneNumber, String email) {

        Timber.d("Start createLeadFromPlanId");

        // getActivity() is null once the fragment is detached, in which case nothing is sent and
        // no dialog appears.
        FragmentActivity fragmentActivity = getActivity();

        if (fragmentActivity != null) {

            // Without a connection only an error dialog is shown, so no receiver is registered and
            // no progress dialog is left open.
            if( !Utils.isInternetAvailable() ) {
                Utils.showErrorDialog(getActivity(),getString(R.string.general_error),getString(R.string.error_message_internet_not_available));
            }
            else {
                // The receiver is registered before the lead request starts, so a result broadcast
                // sent quickly is not missed, and the progress dialog stays up until a callback
                // hides it.
                initLeadReceiver();
                showProgressDialog(fragmentActivity);
                if( isRegisteredUser ){
                    Lead.createDeviceLeadForRegisteredUser(getActivity(),idDeviceSell,phoneNumber,email,countryCodePrefix,origin);
                }
                else{
                    Lead.createDeviceLeadForUnregisteredUser(getActivity(),idDeviceSell,email,countryCodePrefix,origin);
                }
            }
        }
    }


    //**********************************************************************************************
    // ProgressDialog - Show & Hide
    //**********************************************************************************************
    public void showProgressDialog(Activity activity) {
        // The dialog is created once from the first activity passed in and reused on later
        // requests.
        if (progressDialog == null) {
            progressDialog = Utils.getProgressDialog(activity);
        }

        if (progressDialog.isShowing() == false)
            progressDialog.show();
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    //**********************************************************************************************
    // LeadReceiver - Register & Unregister
    //**********************************************************************************************
    private void initLeadReceiver() {
        // The same receiver instance is kept until removeLeadReceiver nulls it, so a new one is
        // only built after a request has finished.
        if (leadReceiver == null) {
            leadReceiver = new LeadReceiver(this);
        }

        IntentFilter filterCheck = new IntentFilter();
        filterCheck.addAction("createLead");
        filterCheck.addCategory(Intent.CATEGORY_DEFAULT);

        FragmentActivity fragmentActivity = getActivity();

        if (fragmentActivity != null) {
            fragmentActivity.registerReceiver(leadReceiver, filterCheck);
        }
    }

    private void removeLeadReceiver() {
        FragmentActivity fragmentActivity = getActivity();
        // Nulling the field after unregistering makes later calls no-ops, so onDestroy after a
        // finished request does not unregister twice, which would throw IllegalArgumentException.
        if (fragmentActivity != null && leadReceiver != null) {
            fragmentActivity.unregisterReceiver(leadReceiver);
            leadReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        // Drops the receiver if a request is still pending when the fragment goes away.
        removeLeadReceiver();
        super.onDestroy();
    }


    //**********************************************************************************************
    // OnLeadReceiverActions
    //**********************************************************************************************
    @Override
    public void onLeadReceiveError() {
        removeLeadReceiver();
        hideProgressDialog();
    }

    @Override
    public void onCreateLeadReceived(String url,String call2PhoneNumber) {

        removeLeadReceiver();
        hideProgressDialog();
        // Shows the info icon and visit-web message that onClickReceiveCode set, with the cancel
        // option on and the url received from the lead result.
        Utils.showDiscountDevicesVisitWeb(getActivity(),icon,message,true,url);
    }

    private OnClickListener onClickReceiveCode = new OnClickListener() {
        @Override
        public void onClick(View v) {

            // Starts as the success setup (info icon, visit-web message, cancel shown). An empty
            // or invalid email switches to an alert icon and error message with no cancel, and the
            // dialog is shown at once with no url. A valid email leaves the setup for the later
            // success callback.
            boolean isError = false;
            boolean showCancel = true;
            icon = android.R.drawable.ic_dialog_info;
            message = getString(R.string.my_promotions_discount_devices_iwant_it_visit_web);

            //Tracking
            AnalyticUtils.trackEventInGoogleAnalytics("MisPromociones_DispositivosConDescuento_Loquiero", "Click",
                    "Boton_MisPromociones_DispositivosConDescuento_Loquiero_RecibirCodigo");

            if( TextUtils.isEmpty(edtEmail.getText().toString()) ) {
                icon = android.R.drawable.ic_dialog_alert;
                message = getString(R.string.general_email_empty);
                showCancel = false;
                isError = true;
            }
            else if( !Validator.isValidEmail(edtEmail.getText().toString()) ) {
                icon = android.R.drawable.ic_dialog_alert;
                message = getString(R.string.general_email_error);
                showCancel = false;
                isError = true;
            }
            else {
                // The typed email replaces the account email and is what gets sent with the lead.
                email = edtEmail.getText().toString();
                createLead(phoneNumber, email);
            }

            if(isError){
                Utils.showDiscountDevicesVisitWeb(v.getContext(),icon,message,showCancel,null);
            }
        }
    };


    private OnClickListener onClickSpreadTheWord = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Timber.d("onClickButtonSpreadTheVoice");

            FragmentActivity fragmentActivity = getActivity();

            Bundle extras = new Bundle();
            extras.putInt("TYPE_SHARE", 3);

            Intent intent = new Intent(fragmentActivity, ActivityShared.class);

            intent.putExtras(extras);

            fragmentActivity.startActivity(intent);

            // The share screen is launched first and the click is tracked afterwards.
            AnalyticUtils.trackEventInGoogleAnalytics("MisPromociones_DispositivosConDescuento_Loquiero", "Click",
                    "Boton_MisPromociones_DispositivosConDescuento_PasaLaVoz");
        }
    };
}
