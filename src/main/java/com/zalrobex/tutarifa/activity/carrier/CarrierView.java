package com.zalrobex.tutarifa.activity.carrier;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.analytics.AnalyticUtils;
import com.zalrobex.tutarifa.controls.Ball;
import com.zalrobex.tutarifa.models.Carrier;
import com.zalrobex.tutarifa.models.Plan;
import com.zalrobex.tutarifa.utils.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import timber.log.Timber;

public class CarrierView {

    /**
     * Receiver for the user actions this view detects; CarrierPresenterImpl implements it.
     */
    public interface onCarrierViewActions{
        void onClickIWantItButton(Plan plan);
        void onClickShowHelp();
    }


    private TextView txtDataHeader;
    private TextView txtTypePlan;
    private ImageView imgHeader;
    private TextView txtHeader;
    private TextView txtCoverage;
    private TextView txtAdditionalInfo;
    private TextView txtQuotaOrMinimumConsumptionValue;
    private TextView txtQuotaTitle;
    private Context context;
    private Button btnIWantIt;
    private View line;
    private TextView permanence;
    /**
     * Created on the first showProgressDialog and reused after that; hideProgressDialog leaves it
     * in place.
     */
    private ProgressDialog progressDialog;
    /**
     * Picasso holds Targets only weakly, so this field keeps the anonymous Target reachable until
     * the image callbacks arrive.
     */
    private Target carrierImageTarget;
    private onCarrierViewActions onCarrierViewActions;

    public CarrierView(onCarrierViewActions onCarrierViewActions, Context context) {
        this.onCarrierViewActions = onCarrierViewActions;
        this.context = context;
        AnalyticUtils.trackPageInGoogleAnalytics("Pantalla_ComparadorDeTarifa_DetalleDeTarifa");
    }

    public void initFragmentView(final Plan plan, View rootView){

        txtDataHeader = (TextView) rootView.findViewById(R.id.txt_carrier_title_data);

        TextView txtTitleTypePlan = (TextView) rootView.findViewById(R.id.txt_type);
        Utils.upperCaseStrings(txtTitleTypePlan);
        txtTypePlan = (TextView) rootView.findViewById(R.id.txt_type_value);

        imgHeader = (ImageView) rootView.findViewById(R.id.image_header);
        txtHeader = (TextView) rootView.findViewById(R.id.txt_header);
        txtAdditionalInfo = (TextView) rootView.findViewById(R.id.txt_additional_info);
        txtCoverage = (TextView) rootView.findViewById(R.id.txt_coverage_value);
        RelativeLayout layDetails = (RelativeLayout) rootView.findViewById(R.id.rlay_balls);

        TextView txtCoverageTitle = (TextView) rootView.findViewById(R.id.txt_coverage);
        Utils.upperCaseStrings(txtCoverageTitle);
        permanence = (TextView) rootView.findViewById(R.id.txt_permanence_value);
        TextView txtPermanenceTitle = (TextView) rootView.findViewById(R.id.txt_permanence);
        Utils.upperCaseStrings(txtPermanenceTitle);
        txtQuotaTitle = (TextView) rootView.findViewById(R.id.txt_quota);
        Utils.upperCaseStrings(txtQuotaTitle);
        txtQuotaOrMinimumConsumptionValue = (TextView) rootView.findViewById(R.id.txt_quota_value);
        RelativeLayout background = (RelativeLayout) rootView.findViewById(R.id.rly_header);

        Carrier carrier = plan.getCarrier();
        // With no carrier, the header, coverage, permanence and quota keep their layout defaults.
        if (carrier != null) {

            txtCoverage.setText(carrier.getCoverages());

            String coverageCarrierColor = carrier.getCoveragesColor();
            if (coverageCarrierColor != null) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse,
                // such as a name without the leading '#'.
                txtCoverage.setTextColor(Color.parseColor(coverageCarrierColor));
            }

            // Permanence is written only for a positive number of months, which fills the format
            // string's placeholder; 0 leaves the layout's default text.
            if(plan.getPermanence() > 0){
                permanence.setText(String.format(context.getString(R.string.general_permanence_x_month), plan.getPermanence()));
            }

            setQuota(plan.getQuota(), plan.getMinimumConsumption());
            initCarrierColors(imgHeader, txtHeader, carrier.getForeColor(),
                    carrier.getBackColor());

            // Contractible carriers try to load a logo image; contractible type 0 always shows the
            // uppercased name as text.
            if(carrier.getContractibleType() != 0){
                loadImageCarrier(imgHeader, txtHeader, carrier.getName(),
                        carrier.getUrlImage());
            }else{
                imgHeader.setVisibility(View.GONE);
                txtHeader.setVisibility(View.VISIBLE);
                txtHeader.setText(carrier.getName().toUpperCase());
            }

            // A non-empty back colour must be parseable here; an empty one keeps the layout
            // default.
            if (!TextUtils.isEmpty(carrier.getBackColor())) {
                background.setBackgroundColor(Color.parseColor(carrier.getBackColor()));
            }
        }


        ImageView btnShowHelp = (ImageView) rootView.findViewById(R.id.img_help);
        btnShowHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCarrierViewActions.onClickShowHelp();

                AnalyticUtils.trackEventInGoogleAnalytics(
                        "DetalleDeTarifa",
                        "Click",
                        "Boton_DetalleDeTarifa_Info");


            }
        });

        // Each of the three balls is switched into the mode set by setMyPlanactivity(true).
        Ball btnSms = (Ball) layDetails.findViewById(R.id.ball_sms);
        btnSms.setMyPlanactivity(true);
        Ball btnPhoneCall = (Ball) layDetails.findViewById(R.id.ball_call);
        btnPhoneCall.setMyPlanactivity(true);
        Ball btnData = (Ball) layDetails.findViewById(R.id.ball_data);
        btnData.setMyPlanactivity(true);

    }

    public void initActivityView(final Plan plan, View rootView){

        // The button and divider come from the activity's view, not the fragment's view, which is
        // why this is a separate pass run from onResume.
        btnIWantIt = (Button) rootView.findViewById(R.id.btn_i_want_it);

        line = rootView.findViewById(R.id.view_line);

        btnIWantIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Timber.d("Clicked on btn_i_want_it");
                // The plan captured when binding is passed back, so the presenter acts on the plan
                // shown on this screen.
                onCarrierViewActions.onClickIWantItButton(plan);
            }
        });



    }

    public void hideIWantItButton(){
        line.setVisibility(View.GONE);
        btnIWantIt.setVisibility(View.GONE);
    }

    public void showIWantItButton(){
        line.setVisibility(View.VISIBLE);
        btnIWantIt.setVisibility(View.VISIBLE);
    }

    public void hideAdditionalInfo(){
        txtAdditionalInfo.setVisibility(View.GONE);
    }

    public void showAdditionalInfo(){
        txtAdditionalInfo.setVisibility(View.VISIBLE);
    }

    public void setAdditionalInfo(String info){
        // Text is uppercased before display and throws a NullPointerException on a null string, so
        // callers check for empty text first.
        txtAdditionalInfo.setText(info.toUpperCase());
    }

    /**
     * A quota is preferred over a minimum consumption, and each is shown with taxes added and a
     * currency sign. Example: quota 0 with minimum 10 changes the title to the minimum-consumption
     * label and shows 10 plus taxes. If both are 0 or negative, the "without quota" text is shown
     * and the title stays unchanged.
     */
    private void setQuota(double quota, double minimunConsumption) {

        String txtQuotaOrMinimumConsumption = "";
        boolean showCurrency = true;
        if (quota > 0) {
            txtQuotaOrMinimumConsumption = Utils.formatPrice(Utils.priceWithTaxes(quota), showCurrency);
        } else if (minimunConsumption > 0) {
            txtQuotaTitle.setText(context.getString(R.string.general_minimum_consumption).toUpperCase());
            txtQuotaOrMinimumConsumption = Utils.formatPrice(Utils.priceWithTaxes(minimunConsumption), showCurrency);
        } else {
            txtQuotaOrMinimumConsumption = context.getString(R.string.general_without_quota);
        }

        txtQuotaOrMinimumConsumptionValue.setText(txtQuotaOrMinimumConsumption);

    }

    /**
     * Black on white is the default. Carrier colours are used only when both are non-empty, so a
     * foreground with an empty background falls back to both defaults.
     */
    private void initCarrierColors(ImageView imageHolder, TextView tvCarrierName, String carrierColorForeground,
                                   String carrierBackgroundColor) {
        int foregroundColor = imageHolder.getContext().getResources().getColor(R.color.black);
        int backgroundColor = imageHolder.getContext().getResources().getColor(R.color.white);

        if (!TextUtils.isEmpty(carrierColorForeground) && !TextUtils.isEmpty(carrierBackgroundColor)) {
            foregroundColor = Color.parseColor(carrierColorForeground);
            backgroundColor = Color.parseColor(carrierBackgroundColor);
        }

        tvCarrierName.setTextColor(foregroundColor);
        tvCarrierName.setBackgroundColor(backgroundColor);
        imageHolder.setBackgroundColor(backgroundColor);
    }

    /**
     * The uppercased name shows at first. Only onBitmapLoaded swaps it for the image, and a failed
     * load keeps the name. An empty URL skips Picasso, so only the name is ever shown.
     */
    private void loadImageCarrier(final ImageView imageHolder, final TextView tvCarrierName,
                                  String carrierName, String carrierUrlImage) {
        tvCarrierName.setVisibility(View.VISIBLE);
        imageHolder.setVisibility(View.GONE);
        tvCarrierName.setText(carrierName.toUpperCase());
        if (!TextUtils.isEmpty(carrierUrlImage)) {
            Picasso.with(imageHolder.getContext()).load(carrierUrlImage).
                    placeholder(imageHolder.getResources().getDrawable(R.drawable.progress_bar_custom_rotate_indeterminate)).
                    into(carrierImageTarget = new Target() {
                        @Override
                        public void onPrepareLoad(Drawable placeHolder) {
                            imageHolder.setImageDrawable(placeHolder);
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            tvCarrierName.setVisibility(View.GONE);
                            imageHolder.setVisibility(View.VISIBLE);
                            imageHolder.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onBitmapFailed(Drawable errorDrawable) {
                            tvCarrierName.setVisibility(View.VISIBLE);
                            imageHolder.setVisibility(View.GONE);

                        }
                    });
        }
    }

    /**
     * Shows the lazily created dialog only if it is not already on screen, then allows dismissal
     * with back.
     */
    public void showProgressDialog(Activity activity) {
        if (progressDialog == null) {
            progressDialog = Utils.getProgressDialog(activity);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        progressDialog.setCancelable(true);
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hideDataHeaderTextView() {
        this.txtDataHeader.setVisibility(View.GONE);
    }

    /**
     * Takes a string resource id, such as the one Plan.getStringResourceByType returns, rather
     * than literal text.
     */
    public void putPlanType(int resourceID){
        this.txtTypePlan.setText(resourceID);
    }

}
