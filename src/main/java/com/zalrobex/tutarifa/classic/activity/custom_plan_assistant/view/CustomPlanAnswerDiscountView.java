/*
 * Asks for a discount as a number plus a type, percentage or fixed amount, with a switch for
 * whether a fixed amount includes taxes. The radio group's tag carries the type and the edit text
 * the number, and getAnswer builds a Discount from these and the switch each time it is called.
 * The stored discount is loaded before any listener is attached, so restoring it neither stores an
 * answer nor notifies the callback. Its check call also does not reach the type listener, which is
 * why loadCurrentDiscount sets the label, tag and switch itself.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.models.Discount;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;

import timber.log.Timber;

public class CustomPlanAnswerDiscountView
		extends BaseCustomPlanAnswerView<Discount> {

	private final String currency;

	@BindView(R.id.custom_plan_question_answer_discount_edit_text) EditText discountEditText;
	@BindView(R.id.custom_plan_question_answer_discount_radio_button) RadioGroup discountRadioButtonGroup;
	@BindView(R.id.custom_plan_question_answer_discount_unit_text_view) TextView discountUnitTextView;
	@BindView(R.id.custom_plan_question_answer_discount_taxes_with_taxes_switch) SwitchCompat withTaxesSwitch;

	public CustomPlanAnswerDiscountView(Activity activity,
										 CustomPlanQuestion<Discount> customPlanQuestion,
											   CustomPlanAnswerViewActions<Discount> customPlanAnswerViewActions,
											   String currency) {
		super(activity, customPlanQuestion, customPlanAnswerViewActions);
		this.currency = currency;
		ButterKnife.bind(this, getRootView());
		initView();
		setFocusAndKeyboardOn(discountEditText);
	}

	private void initView() {
		// The switch starts hidden because the default type is percentage; it is shown only while
		// the fixed-amount type is selected.
		withTaxesSwitch.setVisibility(View.GONE);
		loadCurrentDiscount();
		initializeDiscountEditTextActions();
		initializeRadioButtonsForDiscountType();
	}

	private void initializeDiscountEditTextActions() {
		discountEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Stores the rebuilt discount, which is null if the text does not parse, and tells
				// the callback whether a valid discount now exists.
				getCustomPlanQuestion().answer(getAnswer());
				getCustomPlanAnswerViewActions().onAnswerChanged(isAnswered());
			}
		});
	}

	// The group's tag holds the discount type: 1 = fixed amount, 2 = percentage
	private void initializeRadioButtonsForDiscountType() {
		discountRadioButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.custom_plan_question_answer_rb_discount_quantity:
						discountUnitTextView.setText(currency);
						// The tag is stored as an Integer and read back in getAnswer through
						// toString and Integer.valueOf.
						discountRadioButtonGroup.setTag(1);
						withTaxesSwitch.setVisibility(View.VISIBLE);
						break;
					case R.id.custom_plan_question_answer_rb_discount_percentage:
						discountUnitTextView.setText(R.string.general_percentage);
						discountRadioButtonGroup.setTag(2);
						withTaxesSwitch.setVisibility(View.GONE);
						break;
				}
				// A type change stores the rebuilt answer but, unlike a text edit, does not call
				// onAnswerChanged.
				getCustomPlanQuestion().answer(getAnswer());
				setFocusAndKeyboardOn(discountEditText);
			}
		});
	}

	private void loadCurrentDiscount() {
		Discount discount = getCustomPlanQuestion().getAnswer();
		// Every view starts at the percentage type, so getAnswer has a type tag even when no
		// discount is stored.
		discountRadioButtonGroup.setTag(2);
		discountUnitTextView.setText(R.string.general_percentage);
		if (discount != null) {
			discountEditText.setText(String.valueOf(discount.getDiscount()));
			int type = discount.getDiscountType();
			discountRadioButtonGroup.check(1 == type
					? R.id.custom_plan_question_answer_rb_discount_quantity
					: R.id.custom_plan_question_answer_rb_discount_percentage);
			// Only the fixed-amount type, 1, swaps the unit label to the currency, sets tag 1 and
			// shows the tax switch. Every other type keeps the percentage label set above.
			if (1 == type) {
				discountUnitTextView.setText(currency);
				discountRadioButtonGroup.setTag(1);
				withTaxesSwitch.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public int getView() {
		return R.layout.custom_plan_question_answer_discount;
	}

	@Override
	public boolean isAnswered() {
		boolean isAnswered = getAnswer() != null;
		Timber.d("isAnswered? %s", isAnswered);
		return isAnswered;
	}

	@Override
	public void showError() {

	}

	@Override
	public Discount getAnswer() {
		// Any parse failure, such as empty or non-numeric text, is caught and leaves null. For
		// example, text "15" with tag 2 and the switch hidden builds a discount of 15, type 2,
		// without taxes. The taxes flag is true only when the switch is both visible and checked.
		Discount discount = null;
		try {
			discount = new Discount.Builder(Long.valueOf(discountEditText.getText().toString()),
					Integer.valueOf(discountRadioButtonGroup.getTag().toString()),
					!(withTaxesSwitch.getVisibility() != View.VISIBLE) && withTaxesSwitch.isChecked())
					.build();
		}
		catch (Exception e) {
			Timber.w("Error to get text to String");
		}
		return discount;
	}
}
