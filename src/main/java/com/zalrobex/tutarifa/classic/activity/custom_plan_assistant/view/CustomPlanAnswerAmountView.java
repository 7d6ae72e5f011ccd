/*
 * Answer view for a single money amount: an amount field, a currency label taken from the country
 * and an optional with-taxes switch. On creation it fills the field from the question's stored
 * Price, then reports every later text change to the listener with isAnswered(). The answer is
 * never cached: getAnswer parses the field on each call and builds a new Price from the amount,
 * the switch state and saveInCents, returning null when the text is not a number.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.models.Price;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;
import com.zalrobex.tutarifa.classic.notifications.ToastController;

import timber.log.Timber;

public class CustomPlanAnswerAmountView extends BaseCustomPlanAnswerView<Price> {

    @BindView(R.id.custom_plan_question_answer_amount_taxes_amount_edit_text)
    EditText edtAmount;
    @BindView(R.id.custom_plan_question_answer_amount_taxes_currency_text_view)
    TextView txtCurrency;
    @BindView(R.id.custom_plan_question_answer_amount_taxes_with_taxes_switch)
    SwitchCompat withTaxesSwitch;

    /**
     * Set by both constructors; when false the switch is hidden and getAnswer treats the price as
     * without taxes whatever the switch holds.
     */
    private boolean showTaxesSwitch;
    /**
     * Passed to Price.Builder; the first constructor leaves it true.
     */
    private boolean saveInCents;
    private final Country country;


    public CustomPlanAnswerAmountView(Activity activity, CustomPlanQuestion<Price> customPlanQuestion,
                                      CustomPlanAnswerViewActions<Price> customPlanAnswerViewActions,
                                      @NonNull Country country, boolean showTaxesSwitch) {
        super(activity, customPlanQuestion, customPlanAnswerViewActions);
        this.showTaxesSwitch = true;
        this.saveInCents = true;
        this.country = country;
        this.showTaxesSwitch = showTaxesSwitch;
        // Binding must follow super, which inflated getRootView(), and precede initView, which
        // uses the bound widgets.
        ButterKnife.bind(this, getRootView());
        initView();
        setFocusAndKeyboardOn(edtAmount);
    }

    public CustomPlanAnswerAmountView(Activity activity, CustomPlanQuestion<Price> customPlanQuestion, CustomPlanAnswerViewActions<Price> customPlanAnswerViewActions, @NonNull Country country, boolean showTaxesSwitch, boolean saveInCents) {
        super(activity, customPlanQuestion, customPlanAnswerViewActions);
        this.showTaxesSwitch = true;
        this.saveInCents = true;
        this.country = country;
        this.showTaxesSwitch = showTaxesSwitch;
        this.saveInCents = saveInCents;
        ButterKnife.bind(this, getRootView());
        initView();
        setFocusAndKeyboardOn(edtAmount);
    }

    private void checkWithTaxesSwitchVisibility() {
        if (showTaxesSwitch) {
            withTaxesSwitch.setVisibility(View.VISIBLE);
        } else {
            withTaxesSwitch.setVisibility(View.GONE);
        }
    }

    @Override
    public int getView() {
        return R.layout.custom_plan_question_answer_amount;
    }

    private void initView() {
        txtCurrency.setText(country.getCurrency());
        Price price = getCustomPlanQuestion().getAnswer();
        checkWithTaxesSwitchVisibility();
        if (price != null) {
            try {
                // The stored isWithTaxes value is restored only when the switch is shown, while
                // the field always shows getPriceWithTaxes.
                if (showTaxesSwitch) {
                    withTaxesSwitch.setChecked(price.isWithTaxes());
                }
                edtAmount.setText(String.valueOf(price.getPriceWithTaxes()));
            } catch (NumberFormatException ex) {
                Timber.w("Error to cast amount edit text to double");
            }
        }
        // The listener is added after the prefill above, so that setText does not trigger
        // onAnswerChanged during construction.
        edtAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // DO NOTHING
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // DO NOTHING
            }

            @Override
            public void afterTextChanged(Editable s) {
                getCustomPlanAnswerViewActions().onAnswerChanged(isAnswered());
            }
        });
    }

    @Override
    public boolean isAnswered() {
        boolean isAnswered = getAnswer() != null;
        Timber.d("isAnswered? %s", isAnswered);
        return isAnswered;
    }

    @Override
    public void showError() {
        // Focus moves to the field only when it is empty; the toast is shown in every case,
        // including when the text is non-numeric.
        if (edtAmount.getText().length() == 0) {
            edtAmount.requestFocus();
        }
        ToastController.showToastShort(R.string.custom_plan_error_invalid_prices);
    }

    @Override
    public Price getAnswer() {
        Price price;
        // Example: text "12.5" with the switch hidden gives a Price of 12.5 without taxes; empty
        // text makes Double.valueOf throw and the method return null, as does any exception from
        // the builder.
        try {
            Double priceAmount = Double.valueOf(edtAmount.getText().toString());
            boolean isWithTaxes = showTaxesSwitch && withTaxesSwitch.isChecked();
            price = new Price.Builder(priceAmount, isWithTaxes, country, saveInCents).build();
        } catch (Exception ex) {
            Timber.w("Error to cast amount edit text to double");
            price = null;
        }
        return price;
    }
}
