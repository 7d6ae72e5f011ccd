/*
 * Answer view for call pricing: a per-minute price and a call setup price, each labelled with the
 * country's currency, plus a with-taxes switch. The constructor fills both fields and the switch
 * from the stored CallPrice and puts the keyboard on the minute field. getAnswer parses the fields
 * on every call and builds a CallPrice only when the setup price is given; no text listener is
 * attached here, so this view itself never calls onAnswerChanged.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.models.CallPrice;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;
import com.zalrobex.tutarifa.classic.notifications.ToastController;

import timber.log.Timber;

public class CustomPlanAnswerCallPricesView extends BaseCustomPlanAnswerView<CallPrice> {

    @BindView(R.id.custom_plan_question_answer_minute_price_edit_text)
    EditText edtMinutePrice;
    @BindView(R.id.custom_plan_question_answer_minute_price_currency_text_view)
    TextView txtMinutePriceCurrency;
    @BindView(R.id.custom_plan_question_answer_call_setup_price_edit_text)
    EditText edtCallSetupPrice;
    @BindView(R.id.custom_plan_question_answer_call_setup_price_currency_text_view)
    TextView txtCallSetupPriceCurrency;
    @BindView(R.id.custom_plan_question_answer_call_prices_with_taxes_switch)
    SwitchCompat withTaxesSwitch;

    private final Country country;

    public CustomPlanAnswerCallPricesView(Activity activity, CustomPlanQuestion<CallPrice> customPlanQuestion, CustomPlanAnswerViewActions<CallPrice> customPlanAnswerViewActions, @NonNull Country country) {
        super(activity, customPlanQuestion, customPlanAnswerViewActions);
        this.country = country;
        ButterKnife.bind(this, getRootView());
        initView();
        setFocusAndKeyboardOn(edtMinutePrice);
    }

    @Override
    public int getView() {
        return R.layout.custom_plan_question_answer_call_prices;
    }

    private void initView() {
        txtMinutePriceCurrency.setText(country.getCurrency());
        txtCallSetupPriceCurrency.setText(country.getCurrency());
        CallPrice price = getCustomPlanQuestion().getAnswer();
        if (price != null) {
            try {
                // Stored values are shown with taxes included, and the switch is set to the stored
                // isWithTaxes.
                withTaxesSwitch.setChecked(price.isWithTaxes());
                edtMinutePrice.setText(String.valueOf(price.getPriceWithTaxes()));
                edtCallSetupPrice.setText(String.valueOf(price.getCallSetupPriceWithTaxes()));
            } catch (NumberFormatException ex) {
                Timber.w("Error to cast amount edit text to double");
            }
        }
    }

    @Override
    public boolean isAnswered() {
        boolean isAnswered = getAnswer() != null;
        Timber.d("isAnswered? %s", isAnswered);
        return isAnswered;
    }

    @Override
    public void showError() {
        // Focus goes to the first empty field, minute price before setup price; the toast is shown
        // either way.
        if (edtMinutePrice.getText().length() == 0) {
            edtMinutePrice.requestFocus();
        } else if (edtCallSetupPrice.getText().length() == 0) {
            edtCallSetupPrice.requestFocus();
        }
        ToastController.showToastShort(R.string.custom_plan_error_invalid_prices);
    }

    @Override
    public CallPrice getAnswer() {
        CallPrice callPrice = null;
        try {
            // The setup price decides whether an answer exists: empty gives null, while an empty
            // minute price falls back to 0.0.
            Double surplusPriceWithTaxes = null;
            String surplusString = edtCallSetupPrice.getText().toString();
            if (!TextUtils.isEmpty(surplusString)) {
                surplusPriceWithTaxes = Double.valueOf(surplusString);
            }
            Double finalPriceWithTaxes = 0.0;
            String finalString = edtMinutePrice.getText().toString();
            if (!TextUtils.isEmpty(finalString)) {
                finalPriceWithTaxes = Double.valueOf(finalString);
            }
            if (surplusPriceWithTaxes != null) {
                // Example: minute empty and setup "0.15" build a CallPrice from 0.15, 0.0, the
                // switch and the country; setup empty with minute "0.05" returns null.
                CallPrice.Builder builder = new CallPrice.Builder(surplusPriceWithTaxes, finalPriceWithTaxes, withTaxesSwitch.isChecked(), country);
                callPrice = builder.build();
            }
        } catch (Exception e) {
            Timber.e(e, "Error to create a CallPrice");
        }
        return callPrice;
    }
}
