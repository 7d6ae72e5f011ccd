/*
 * Drives the final step of the custom plan assistant: billing day, permanence, data spent and
 * discount questions, whose answers it turns into a PlanUserConfig. getQuestions builds the
 * question set keyed by step id. getNextQuestionPosition picks the step after the current one, and
 * getCurrentPlanAnswerView supplies the matching answer view. The daily-internet flag set in the
 * constructor both skips the data spent step and keeps data spent out of the mapped config. Typed
 * getters convert each stored answer by a Gson round trip, and getSaved restores a list from JSON
 * kept in Preferences.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.models.Discount;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.BaseCustomPlanAnswerView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerBillingDayView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerDataSpentView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerDiscountView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerPermanenceView;
import com.zalrobex.tutarifa.classic.models.BaseCustomPlanQuestion;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;
import com.zalrobex.tutarifa.classic.models.PlanUserConfig;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.WeakHashMap;

import org.joda.time.DateTime;

import timber.log.Timber;

public class CustomPlanFinalStepQuestionList extends BaseCustomPlanQuestionList {

    /**
     * Transient, so Gson neither writes nor reads it; only the constructor sets it, and it is read
     * for the discount view's currency.
     */
    private final transient Country selectedCountry;
    private boolean isInternetPeriodicityDaily = false;

    public CustomPlanFinalStepQuestionList(Context context, @NonNull Country selectedCountry, @NonNull int internetPeriodicity) {
        super(context);
        this.selectedCountry = selectedCountry;

        // Periodicity value 1 means the internet limit is daily
        if (internetPeriodicity == 1) {
            isInternetPeriodicityDaily = true;
        }
    }

    public static CustomPlanFinalStepQuestionList getSaved(Context context) {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        String savedQuestionsJson = Preferences.getInstance(context)
                .getFinalStepQuestionListWithAnswers();

        CustomPlanFinalStepQuestionList savedQuestions = null;
        try {
            savedQuestions = gson.fromJson(savedQuestionsJson, CustomPlanFinalStepQuestionList.class);
        } catch (Exception e) {
            Timber.d("CustomPlanFinalStepQuestionList not found in preferences to parse");
        }

        return savedQuestions;
    }

    /**
     * Serializes the stored answer and parses it back as Integer, so a number held as another type
     * converts, e.g. 15.0 becomes 15; it needs the billing day question in the answered list.
     */
    public int getBillingDay() {
        Gson gson = new Gson();

        return gson.fromJson(gson.toJson(getQuestionAnsweredById(QuestionsSteps.BILLING_DAY).getAnswer()), Integer.class);
    }

    @Override
    public BaseCustomPlanAnswerView getCurrentPlanAnswerView(Activity activity, BaseCustomPlanAnswerView.CustomPlanAnswerViewActions actions) {
        // The current position serves both as the key into customPlanQuestionList and as the step
        // id matched below; a position without a case gives null.
        int currentQuestionPosition = getCurrentQuestionPosition();
        CustomPlanQuestion currentCustomPlanQuestion = customPlanQuestionList.get(currentQuestionPosition);

        switch (currentQuestionPosition) {
            case QuestionsSteps.BILLING_DAY:
                return new CustomPlanAnswerBillingDayView(activity, currentCustomPlanQuestion, actions);
            case QuestionsSteps.PERMANENCE:
                return new CustomPlanAnswerPermanenceView(activity, currentCustomPlanQuestion, actions);
            case QuestionsSteps.DATA_SPENT:
                return new CustomPlanAnswerDataSpentView(activity, currentCustomPlanQuestion, actions);
            case QuestionsSteps.DISCOUNT:
                return new CustomPlanAnswerDiscountView(activity, currentCustomPlanQuestion, actions, selectedCountry.getCurrency());
            default:
                return null;
        }
    }

    /**
     * Returns 0 when the data spent question has no answered entry or a null answer, as on the
     * daily path where that step is never shown.
     */
    public double getDataSpent() {
        Gson gson = new Gson();

        final BaseCustomPlanQuestion customPlanQuestion = getQuestionAnsweredById(QuestionsSteps.DATA_SPENT);

        if (customPlanQuestion != null && customPlanQuestion.getAnswer() != null) {
            return gson.fromJson(gson.toJson(getQuestionAnsweredById(QuestionsSteps.DATA_SPENT).getAnswer()), Double.class);
        } else {
            return 0;
        }
    }

    public Discount getDiscount() {
        Gson gson = new Gson();

        // A null answer serializes to "null", which Gson parses back to null, so
        // mapToPlanUserConfig can receive a null discount.
        return gson.fromJson(gson.toJson(getQuestionAnsweredById(QuestionsSteps.DISCOUNT).getAnswer()), Discount.class);
    }

    @Override
    int getNextQuestionPosition() {
        int currentQuestionPosition = getCurrentQuestionPosition();
        int newQuestionPositionToShow;

        // Step order is 0 → 1 → 2 → 3 → 999, except that with a daily internet limit PERMANENCE
        // jumps straight to DISCOUNT (1 → 3); any other position restarts at BILLING_DAY.
        switch (currentQuestionPosition) {
            case QuestionsSteps.BILLING_DAY:
                newQuestionPositionToShow = QuestionsSteps.PERMANENCE;
                break;
            case QuestionsSteps.PERMANENCE:
                if (isInternetPeriodicityDaily) {
                    newQuestionPositionToShow = QuestionsSteps.DISCOUNT;
                } else {
                    newQuestionPositionToShow = QuestionsSteps.DATA_SPENT;
                }
                break;
            case QuestionsSteps.DATA_SPENT:
                newQuestionPositionToShow = QuestionsSteps.DISCOUNT;
                break;
            case QuestionsSteps.DISCOUNT:
                newQuestionPositionToShow = QuestionsSteps.END;
                break;
            default:
                newQuestionPositionToShow = QuestionsSteps.BILLING_DAY;
                break;
        }

        Timber.d("getNextQuestionPosition to position %s", newQuestionPositionToShow);
        return newQuestionPositionToShow;
    }

    public DateTime getPermanence() {
        Gson gson = new Gson();
        // Permanence is stored as epoch milliseconds; the Gson round trip turns the stored number
        // into a Long for Joda's DateTime.
        Long milisInDateTime = gson.fromJson(gson.toJson(getQuestionAnsweredById(QuestionsSteps.PERMANENCE).getAnswer()), Long.class);
        return new DateTime(milisInDateTime);
    }

    @Override
    WeakHashMap<Integer, CustomPlanQuestion> getQuestions(Context context) {
        WeakHashMap<Integer, CustomPlanQuestion> questions = new WeakHashMap<>();

        // Only the billing day question is mandatory; the other three are built with canSkip.
        CustomPlanQuestion billingDayQuestion =
                new CustomPlanQuestion.Builder<>(context, QuestionsSteps.BILLING_DAY)
                        .setQuestion(R.string.custom_billing_day_question)
                        .build();

        CustomPlanQuestion permanenceQuestion =
                new CustomPlanQuestion.Builder<>(context, QuestionsSteps.PERMANENCE)
                        .setQuestion(R.string.custom_permanence_question)
                        .canSkip()
                        .build();

        CustomPlanQuestion dataSpentQuestion =
                new CustomPlanQuestion.Builder<>(context, QuestionsSteps.DATA_SPENT)
                        .setQuestion(R.string.custom_data_spent_question)
                        .canSkip()
                        .build();

        CustomPlanQuestion discountQuestion =
                new CustomPlanQuestion.Builder<>(context, QuestionsSteps.DISCOUNT)
                        .setQuestion(R.string.custom_discount_question)
                        .canSkip()
                        .build();

        // Keys are the question ids, which equal the step constants used as positions elsewhere.
        questions.put(billingDayQuestion.id, billingDayQuestion);
        questions.put(permanenceQuestion.id, permanenceQuestion);
        questions.put(dataSpentQuestion.id, dataSpentQuestion);
        questions.put(discountQuestion.id, discountQuestion);

        return questions;
    }

    public PlanUserConfig mapToPlanUserConfig() {
        PlanUserConfig planUserConfig = new PlanUserConfig();

        planUserConfig.setBillingDay(getBillingDay());
        planUserConfig.setPermanence(getPermanence().getMillis());
        // Mirrors getNextQuestionPosition: with a daily limit the data spent step is never shown,
        // so its value is left out.
        if (!isInternetPeriodicityDaily) {
            planUserConfig.setDataSpent(getDataSpent());
        }

        final Discount discount = getDiscount();

        // A discount is either an amount or a percentage; if neither flag is set nothing is
        // written.
        if (discount != null) {
            if (discount.isAmountDiscount()) {
                planUserConfig.setDiscountQuantity(discount.getDiscount());
            } else if (discount.isPercentageDiscount()) {
                planUserConfig.setDiscountPercentage(discount.getDiscount());
            }
        }

        return planUserConfig;
    }

    /**
     * Step ids and positions; END (999) is a marker beyond the last question rather than a real
     * question.
     */
    public static class QuestionsSteps {
        public static final int BILLING_DAY = 0;
        private static final int PERMANENCE = 1;
        private static final int DATA_SPENT = 2;
        private static final int DISCOUNT = 3;
        private static final int END = 999;
    }
}
