/*
 * Lets the user pick a country from a spinner of supported countries. The spinner is preselected
 * from the SIM's country or, failing that, the default locale. The answer is whatever item the
 * spinner has selected, so no separate state is kept. Binding must come before initView and
 * preSelectCurrentCountry, because both use the spinner.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.weplan.adapters.CountryAdapter;
import com.zalrobex.tutarifa.classic.models.CountryCode;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;
import com.zalrobex.tutarifa.classic.utils.SIMInfo;

import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;

import timber.log.Timber;

public class CustomPlanAnswerCountryView extends BaseCustomPlanAnswerView<CountryCode> {

	private final ArrayList<CountryCode> countriesSupported;

	private CountryAdapter countryAdapter;

	@BindView(R.id.custom_plan_question_answer_spinner) Spinner countriesSpinner;

	public CustomPlanAnswerCountryView(Activity activity,
									   CustomPlanQuestion<CountryCode> customPlanQuestion,
									   CustomPlanAnswerViewActions<CountryCode> customPlanAnswerViewActions) {
		super(activity, customPlanQuestion, customPlanAnswerViewActions);
		this.countriesSupported = CountryCode.getAllCountriesSupported();
		ButterKnife.bind(this, getRootView());
		initView();
		preSelectCurrentCountry();
	}

	/**
	 * Creates the adapter on the first call and returns the same instance afterward.
	 */
	private CountryAdapter getCountryAdapter() {
		if (countryAdapter == null) {
			countryAdapter = new CountryAdapter(getActivity(), R.layout.row_flag,
					countriesSupported, 1);
		}
		return countryAdapter;
	}

	private void initView() {
		countriesSpinner.setAdapter(getCountryAdapter());
	}

	private void preSelectCurrentCountry() {
		String countryIso = SIMInfo.getInstance().getCountryIso1();
		// An empty SIM ISO code falls back to the default locale's country. If that lookup throws,
		// countryIso becomes null, the loop below finds no match, and the spinner keeps its
		// default selection.
		if (TextUtils.isEmpty(countryIso)){
			try {
				countryIso = Locale.getDefault().getCountry();
			}
			catch (MissingResourceException e) {
				Timber.e(e, "Country not found");
				countryIso = null;
			}
		}
		int count = countriesSupported.size();
		boolean find = false;
		// Compares ISO codes case-insensitively and selects only the first match.
		for (int i = 0; i < count && !find; i++) {
			if (countriesSupported.get(i).getIsoCode().equalsIgnoreCase(countryIso)) {
				find = true;
				countriesSpinner.setSelection(i);
			}
		}
	}

	@Override
	public void showError() {

	}

	@Override
	public boolean isAnswered() {
		// Null only when the spinner has no selected item.
		boolean isAnswered = getAnswer() != null;
		Timber.d("isAnswered? %s", isAnswered);
		return isAnswered;
	}

	@Override
	public CountryCode getAnswer() {
		return (CountryCode) countriesSpinner.getSelectedItem();
	}

	@Override
	public int getView() {
		return R.layout.custom_plan_question_answer_spinner;
	}
}
