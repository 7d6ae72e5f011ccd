/*
 * Drives the main custom-plan questionnaire. It defines eight questions keyed by step id, builds
 * the answer view for whichever step is current, and works out the next step from the last answer,
 * branching on the contract/prepaid choice and on whether a quota was given. The base list
 * supplies the current position, the question map and the ordered list of answered questions, and
 * the typed getters read those answers back by id. getSaved restores a whole instance, answers
 * included, from JSON kept in Preferences. The carrier and amount steps read the country answer,
 * so COUNTRY must be answered before them.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions;

import android.app.Activity;
import android.content.Context;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.models.Price;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.BaseCustomPlanAnswerView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerAmountView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerCarrierView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerContractPrepaidView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerCountryView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerPlanNameView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerYesNoView;
import com.zalrobex.tutarifa.classic.models.BaseCustomPlanQuestion;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.CountryCode;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.WeakHashMap;

import timber.log.Timber;

public class CustomPlanMainQuestionList extends BaseCustomPlanQuestionList {

    public CustomPlanMainQuestionList(Context context) {
        super(context);
    }

    public static CustomPlanMainQuestionList getSaved(Context context) {
        CustomPlanMainQuestionList result;
        final Gson gson = new GsonBuilder().create();
        String json = Preferences.getInstance(context).getMainQuestionListWithAnswers();
        try {
            result = gson.fromJson(json, CustomPlanMainQuestionList.class);
        } catch (Exception e){
            Timber.d("CustomPlanMainQuestionList not found in preferences to parse");
            result = null;
        }
        return result;
    }

    @Override
    WeakHashMap<Integer, CustomPlanQuestion> getQuestions(Context context) {
        WeakHashMap<Integer, CustomPlanQuestion> listQuestions = new WeakHashMap<>();
        CustomPlanQuestion customQuestionCountry = new CustomPlanQuestion.Builder<CountryCode>(context, QuestionsSteps.COUNTRY).setQuestion(R.string.custom_where).build();
        CustomPlanQuestion customQuestionCarrier = new CustomPlanQuestion.Builder<Carrier>(context, QuestionsSteps.CARRIER).setQuestion(R.string.custom_provider_question).build();
        CustomPlanQuestion customQuestionCreditLeft = new CustomPlanQuestion.Builder<Price>(context, QuestionsSteps.CREDIT_LEFT).setQuestion(R.string.custom_credit_left).build();
        CustomPlanQuestion customQuestionIsContractOrPrepaid = new CustomPlanQuestion.Builder<Integer>(context, QuestionsSteps.CONTRACT_OR_PREPAID).setQuestion(R.string.custom_phone_plan_question).build();
        CustomPlanQuestion customQuestionIsAdslPack = new CustomPlanQuestion.Builder<Boolean>(context, QuestionsSteps.IS_ADSL_PACK).setQuestion(R.string.custom_broadband_question).build();
        CustomPlanQuestion customQuestionPlanName = new CustomPlanQuestion.Builder<String>(context, QuestionsSteps.PLAN_NAME).setQuestion(R.string.custom_plan_name_question).build();
        CustomPlanQuestion customQuestionQuota = new CustomPlanQuestion.Builder<Price>(context, QuestionsSteps.QUOTA).canSkip().setQuestion(R.string.custom_quota_question).build();
        CustomPlanQuestion customQuestionMinimunConsumption = new CustomPlanQuestion.Builder<Price>(context, QuestionsSteps.MINIMUN_CONSUMPTION).setQuestion(R.string.custom_minum_consumption_question).build();

        // The order of puts does not matter: lookups are by id, and the order of steps comes only
        // from getNextQuestionPosition.
        listQuestions.put(customQuestionCountry.id, customQuestionCountry);
        listQuestions.put(customQuestionCarrier.id, customQuestionCarrier);
        listQuestions.put(customQuestionIsContractOrPrepaid.id, customQuestionIsContractOrPrepaid);
        listQuestions.put(customQuestionCreditLeft.id, customQuestionCreditLeft);
        listQuestions.put(customQuestionIsAdslPack.id, customQuestionIsAdslPack);
        listQuestions.put(customQuestionPlanName.id, customQuestionPlanName);
        listQuestions.put(customQuestionMinimunConsumption.id, customQuestionMinimunConsumption);
        listQuestions.put(customQuestionQuota.id, customQuestionQuota);
        return listQuestions;
    }

    @Override
    public BaseCustomPlanAnswerView getCurrentPlanAnswerView(Activity activity, BaseCustomPlanAnswerView.CustomPlanAnswerViewActions customPlanAnswerViewActions) {

        BaseCustomPlanAnswerView view = null;
        int currentQuestionPlanPosition = getCurrentQuestionPosition();
        CustomPlanQuestion customPlanQuestion = customPlanQuestionList.get(currentQuestionPlanPosition);

        // Clearing here means that returning to a step discards its earlier answer before the view
        // is shown.
        customPlanQuestion.clearAnswer();

        switch (getCurrentQuestionPosition()) {
            case QuestionsSteps.COUNTRY:
                view = new CustomPlanAnswerCountryView(activity, customPlanQuestion, customPlanAnswerViewActions);
                break;
            // Index 0 of the answered list is taken as the country answer and cast straight to
            // CountryCode. This relies on COUNTRY being the first step answered; the CREDIT_LEFT,
            // QUOTA and MINIMUN_CONSUMPTION cases below read it the same way.
            case QuestionsSteps.CARRIER:
                // get the country from the previous question
                Country selectedCountry = Country.getCountryByISO(((CountryCode) customPlanQuestionAnsweredList.get(0).getAnswer()).getIsoCode());
                CustomPlanAnswerCarrierView customPlanAnswerCarrierView = new CustomPlanAnswerCarrierView(activity, customPlanQuestion, customPlanAnswerViewActions, selectedCountry);
                view = customPlanAnswerCarrierView;
                break;
            case QuestionsSteps.CONTRACT_OR_PREPAID:
                view = new CustomPlanAnswerContractPrepaidView(activity, customPlanQuestion, customPlanAnswerViewActions);
                break;
            case QuestionsSteps.IS_ADSL_PACK:
                view = new CustomPlanAnswerYesNoView(activity, customPlanQuestion, customPlanAnswerViewActions);
                break;
            case QuestionsSteps.CREDIT_LEFT:
                // get the country from the previous question
                Country selectedCountryForCreditLeft = Country.getCountryByISO(((CountryCode) customPlanQuestionAnsweredList.get(0).getAnswer()).getIsoCode());
                // Credit left passes the flags false, true to the amount view, while QUOTA and
                // MINIMUN_CONSUMPTION pass true, false.
                CustomPlanAnswerAmountView customPlanAnswerCreditLeftView = new CustomPlanAnswerAmountView(activity, customPlanQuestion, customPlanAnswerViewActions, selectedCountryForCreditLeft, false, true);
                view = customPlanAnswerCreditLeftView;
                break;
            case QuestionsSteps.PLAN_NAME:
                view = new CustomPlanAnswerPlanNameView(activity, customPlanQuestion, customPlanAnswerViewActions);
                break;
            // QUOTA and MINIMUN_CONSUMPTION fall through to one shared amount-view setup.
            case QuestionsSteps.QUOTA:
            case QuestionsSteps.MINIMUN_CONSUMPTION:
                // get the country from the previous question
                Country selectedCountryForQuota = Country.getCountryByISO(((CountryCode) customPlanQuestionAnsweredList.get(0).getAnswer()).getIsoCode());
                CustomPlanAnswerAmountView customPlanAnswerCustomPlanAnswerQuotaView = new CustomPlanAnswerAmountView(activity, customPlanQuestion, customPlanAnswerViewActions, selectedCountryForQuota, true, false);
                view = customPlanAnswerCustomPlanAnswerQuotaView;
                break;
        }
        return view;
    }


    /**
     * Unlike the view code, which casts the answer and looks the country up by ISO code, this
     * serializes the answer and parses it back as CountryCode. That works for any answer object
     * whose JSON fields match. The country is then looked up by its prefix turned into a string.
     * Call only after COUNTRY has been answered.
     */
    public Country getCountrySelected() {
        Gson gson = new Gson();
        BaseCustomPlanQuestion question = getQuestionAnsweredById(QuestionsSteps.COUNTRY);
        String json = gson.toJson(question.getAnswer());
        CountryCode countryCode = gson.fromJson(json, CountryCode.class);
        return Country.getCountryByCountryCode(String.valueOf(countryCode.getPrefix()));
    }

    /**
     * Uses the same JSON round trip as getCountrySelected and returns a Carrier built from the
     * answer's fields. Call only after CARRIER has been answered.
     */
    public Carrier getCarrierSelected() {
        Gson gson = new Gson();
        BaseCustomPlanQuestion question = getQuestionAnsweredById(QuestionsSteps.CARRIER);
        String json = gson.toJson(question.getAnswer());
        Carrier carrier = gson.fromJson(json, Carrier.class);
        return carrier;
    }

    /**
     * Round-trips the answer to Integer and unboxes it, so the answer must be present and
     * non-null. It is the same code that getNextQuestionPosition branches on: 1, 3 and 4 lead to
     * IS_ADSL_PACK, while 2, 5 and 6 lead to CREDIT_LEFT.
     */
    public int getContractOrPrepaid() {
        Gson gson = new Gson();
        BaseCustomPlanQuestion question = getQuestionAnsweredById(QuestionsSteps.CONTRACT_OR_PREPAID);
        String json = gson.toJson(question.getAnswer());
        Integer answer = gson.fromJson(json, Integer.class);
        return answer.intValue();
    }

    /**
     * CREDIT_LEFT is reached only on the 2, 5, 6 branch, so an unanswered step is expected here
     * and gives null rather than failing.
     */
    public Price getCreditLeft() {
        BaseCustomPlanQuestion question = getQuestionAnsweredById(QuestionsSteps.CREDIT_LEFT);
        if (question != null) {
            Gson gson = new Gson();
            String json = gson.toJson(question.getAnswer());
            Price answer = gson.fromJson(json, Price.class);
            return answer;
        }
        return null;
    }

    /**
     * IS_ADSL_PACK is asked only on the 1, 3, 4 branch. When it was never answered this reports
     * false, so false covers both "no" and "not asked".
     */
    public boolean isAdslPack() {
        BaseCustomPlanQuestion question = getQuestionAnsweredById(QuestionsSteps.IS_ADSL_PACK);
        if (question != null) {
            Gson gson = new Gson();
            String json = gson.toJson(question.getAnswer());
            Boolean answer = gson.fromJson(json, Boolean.class);
            return answer.booleanValue();
        }
        return false;
    }

    /**
     * Call only after PLAN_NAME has been answered; the round trip returns the stored text as a
     * String.
     */
    public String getPlanNameSelected() {
        Gson gson = new Gson();
        BaseCustomPlanQuestion question = getQuestionAnsweredById(QuestionsSteps.PLAN_NAME);
        String json = gson.toJson(question.getAnswer());
        String answer = gson.fromJson(json, String.class);
        return answer;
    }

    /**
     * Returns null when QUOTA is not in the answered list; otherwise returns the answer parsed as
     * a Price.
     */
    public Price getQuotaSelected() {
        BaseCustomPlanQuestion question = getQuestionAnsweredById(QuestionsSteps.QUOTA);
        if (question != null) {
            Gson gson = new Gson();
            String json = gson.toJson(question.getAnswer());
            Price answer = gson.fromJson(json, Price.class);
            return answer;
        }
        return null;
    }

    /**
     * On the path where the quota is above zero this step is never reached, and the getter returns
     * null when the step is not in the answered list.
     */
    public Price getMinimumConsumption() {
        Gson gson = new Gson();
        BaseCustomPlanQuestion question = getQuestionAnsweredById(QuestionsSteps.MINIMUN_CONSUMPTION);
        if (question != null) {
            String json = gson.toJson(question.getAnswer());
            Price answer = gson.fromJson(json, Price.class);
            return answer;
        }
        return null;
    }

    @Override
    int getNextQuestionPosition() {

        int result;
        CustomPlanQuestion lastQuestionAnswered = getLastQuestionAnswered();
        switch (lastQuestionAnswered.id) {
            case QuestionsSteps.COUNTRY:
                result = QuestionsSteps.CARRIER;
                break;
            case QuestionsSteps.CARRIER:
                result = QuestionsSteps.CONTRACT_OR_PREPAID;
                break;
            case QuestionsSteps.CONTRACT_OR_PREPAID:
                // answer values given by the contract / prepaid view
                int answer = (int) lastQuestionAnswered.getAnswer();
                switch (answer) {
                    case 1:
                    case 3:
                    case 4:
                        result = QuestionsSteps.IS_ADSL_PACK;
                        break;

                    case 2:
                    case 5:
                    case 6:
                        result = QuestionsSteps.CREDIT_LEFT;
                        break;
                    // Any other code falls back to 0, which is the COUNTRY step id.
                    default:
                        result = 0;
                        break;
                }
                break;

            case QuestionsSteps.CREDIT_LEFT:
            case QuestionsSteps.IS_ADSL_PACK:
                result = QuestionsSteps.PLAN_NAME;
                break;

            case QuestionsSteps.PLAN_NAME:
                result = QuestionsSteps.QUOTA;
                break;

            case QuestionsSteps.QUOTA:
                // The direct cast needs the answer to be a Price or null. A null answer, or a
                // price of 0 or less, both count as skipped.
                Price quotaSelected = (Price) lastQuestionAnswered.getAnswer();
                if (quotaSelected != null && quotaSelected.getPrice() > 0) {
                    result = QuestionsSteps.END;
                } else {
                    // Skipping the question
                    result = QuestionsSteps.MINIMUN_CONSUMPTION;
                }
                break;

            case QuestionsSteps.MINIMUN_CONSUMPTION:
                result = QuestionsSteps.END;
                break;

            // Unknown ids also fall back to 0, the COUNTRY step.
            default:
                result = 0;
        }

        Timber.d("getNextQuestionPosition to position %s", result);
        return result;
    }


    /**
     * The step ids serve both as keys of the question map and as positions returned by
     * getNextQuestionPosition. They are not in asking order: IS_ADSL_PACK (3) and CREDIT_LEFT (4)
     * are alternative branches. END (999) matches no key and marks completion.
     */
    public static class QuestionsSteps {
        public static final int COUNTRY = 0;
        private static final int CARRIER = 1;
        private static final int CONTRACT_OR_PREPAID = 2;
        private static final int CREDIT_LEFT = 4;
        private static final int IS_ADSL_PACK = 3;
        private static final int PLAN_NAME = 5;
        private static final int QUOTA = 6;
        private static final int MINIMUN_CONSUMPTION = 7;
        private static final int END = 999;
    }
}
