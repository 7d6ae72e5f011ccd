/*
 * Drives the SMS part of the custom-plan assistant: seven questions on how many SMS are included,
 * their periodicity, the destination carrier and the prices. The path through them branches, and
 * getNextQuestionPosition and its helpers work it out from the last answer and the one before it.
 * getCurrentPlanAnswerView builds the view for the current step. Once the flow ends,
 * mapSmsQuestionsToLimits walks the answered list in order and turns it into CustomLimit entries.
 * The selected country comes in through the constructor and feeds the carrier and amount views,
 * and getSaved does not restore it from JSON.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.models.Price;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.BaseCustomPlanAnswerView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerAmountView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerCarrierDestinationView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerMinutesSmsMbsView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerPeriodicityView;
import com.zalrobex.tutarifa.classic.models.BaseCustomPlanQuestion;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.CustomLimit;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.WeakHashMap;

import timber.log.Timber;

public class CustomPlanSmsQuestionList extends BaseCustomPlanQuestionList {

    /**
     * Being transient keeps Gson from writing or reading this field, so an instance from getSaved
     * does not get the country from the stored JSON.
     */
    private final transient Country selectedCountry;

    public static CustomPlanSmsQuestionList getSaved(Context context) {
        final GsonBuilder gsonBuilder = new GsonBuilder().excludeFieldsWithoutExposeAnnotation();
        Gson gson = gsonBuilder.create();
        String json = Preferences.getInstance(context).getSmsQuestionListWithAnswers();
        CustomPlanSmsQuestionList customPlanSmsQuestionList;
        try {
            customPlanSmsQuestionList = gson.fromJson(json, CustomPlanSmsQuestionList.class);
        } catch (Exception e){
            customPlanSmsQuestionList = null;
            Timber.d("CustomPlanSmsQuestionList not found in preferences to parse");
        }
        return customPlanSmsQuestionList;
    }

    /**
     * selectedCountry is fixed at construction and passed to the carrier-destination view and the
     * amount views.
     */
    public CustomPlanSmsQuestionList(Context context, @NonNull Country selectedCountry) {
        super(context);
        this.selectedCountry = selectedCountry;
    }

    @Override
    WeakHashMap<Integer, CustomPlanQuestion> getQuestions(Context context) {
        WeakHashMap<Integer, CustomPlanQuestion> listQuestions = new WeakHashMap<>();
        CustomPlanQuestion customQuestionMinutesSmsMbAmount = new CustomPlanQuestion.Builder<Integer>(context, QuestionsSteps.HOW_MANY_SMS).setQuestion(R.string.custom_sms_question).build();
        CustomPlanQuestion customQuestionExtraPeriodicity = new CustomPlanQuestion.Builder<Integer>(context, QuestionsSteps.PERIODICITY).setQuestion(R.string.custom_month_or_day).build();
        CustomPlanQuestion customQuestionCarrierDestination = new CustomPlanQuestion.Builder<Carrier>(context, QuestionsSteps.CARRIER_DESTINATION).setQuestion(R.string.custom_operator).build();
        CustomPlanQuestion customQuestionPricePerSms = new CustomPlanQuestion.Builder<Price>(context, QuestionsSteps.PRICE_PER_SMS).setQuestion(R.string.custom_plan_sms_price).build();
        CustomPlanQuestion customQuestionPriceExcess = new CustomPlanQuestion.Builder<Price>(context, QuestionsSteps.PRICE_EXCESS).setQuestion(R.string.custom_plan_price_sms_excess).build();
        CustomPlanQuestion customQuestionSmsToRest = new CustomPlanQuestion.Builder<Integer>(context, QuestionsSteps.SMS_TO_REST).setQuestion(R.string.custom_plan_sms_to_rest).build();
        CustomPlanQuestion customQuestionPriceExcessToRest = new CustomPlanQuestion.Builder<Price>(context, QuestionsSteps.PRICE_EXCESS_TO_REST).setQuestion(R.string.custom_plan_price_sms_excess_to_rest).build();
        listQuestions.put(customQuestionMinutesSmsMbAmount.id, customQuestionMinutesSmsMbAmount);
        listQuestions.put(customQuestionExtraPeriodicity.id, customQuestionExtraPeriodicity);
        listQuestions.put(customQuestionCarrierDestination.id, customQuestionCarrierDestination);
        listQuestions.put(customQuestionPricePerSms.id, customQuestionPricePerSms);
        listQuestions.put(customQuestionPriceExcess.id, customQuestionPriceExcess);
        listQuestions.put(customQuestionSmsToRest.id, customQuestionSmsToRest);
        listQuestions.put(customQuestionPriceExcessToRest.id, customQuestionPriceExcessToRest);
        return listQuestions;
    }

    @Override
    public BaseCustomPlanAnswerView getCurrentPlanAnswerView(Activity activity, BaseCustomPlanAnswerView.CustomPlanAnswerViewActions customPlanAnswerViewActions) {
        BaseCustomPlanAnswerView view = null;
        int currentQuestionPlanPosition = getCurrentQuestionPosition();
        CustomPlanQuestion customPlanQuestion = customPlanQuestionList.get(currentQuestionPlanPosition);
        customPlanQuestion.clearAnswer();
        switch (getCurrentQuestionPosition()) {
            case QuestionsSteps.HOW_MANY_SMS:
                view = new CustomPlanAnswerMinutesSmsMbsView(activity, customPlanQuestion, customPlanAnswerViewActions, 1);
                break;
            case QuestionsSteps.PERIODICITY:
                view = new CustomPlanAnswerPeriodicityView(activity, customPlanQuestion, customPlanAnswerViewActions, 1);
                break;
            case QuestionsSteps.CARRIER_DESTINATION:
                view = new CustomPlanAnswerCarrierDestinationView(activity, customPlanQuestion, customPlanAnswerViewActions, selectedCountry);
                break;
            case QuestionsSteps.PRICE_PER_SMS:
            case QuestionsSteps.PRICE_EXCESS:
            case QuestionsSteps.PRICE_EXCESS_TO_REST:
                CustomPlanAnswerAmountView customPlanAnswerSmsPriceView = new CustomPlanAnswerAmountView(activity, customPlanQuestion, customPlanAnswerViewActions, selectedCountry, true);
                view = customPlanAnswerSmsPriceView;
                break;
            case QuestionsSteps.SMS_TO_REST:
                CustomPlanAnswerMinutesSmsMbsView customPlanAnswerSmsToRestView = new CustomPlanAnswerMinutesSmsMbsView(activity, customPlanQuestion, customPlanAnswerViewActions, 1);
                // Hiding the unlimited option keeps the view from producing -9, which
                // getNextQuestionAfterSmsToRest rejects with an exception.
                customPlanAnswerSmsToRestView.hideUnlimited();
                view = customPlanAnswerSmsToRestView;
                break;
        }
        return view;
    }

    /**
     * Walks the answered questions in the order they were answered, carrying one builder across
     * iterations. HOW_MANY_SMS opens it and later steps fill it in. PRICE_EXCESS, a positive
     * SMS_TO_REST and PRICE_EXCESS_TO_REST each build and store the open limit before opening a
     * new one. HOW_MANY_SMS must be the first entry, since every other case uses the builder it
     * creates.
     */
    public ArrayList<CustomLimit> mapSmsQuestionsToLimits() {
        ArrayList<CustomLimit> customLimits = new ArrayList<>(4);
        CustomLimit.Builder customLimitBuilder = null;
        final Gson gson = new Gson();
        // Example: the answers HOW_MANY_SMS 100, CARRIER_DESTINATION X, PERIODICITY, SMS_TO_REST
        // 50, PERIODICITY, PRICE_EXCESS, CARRIER_DESTINATION Y and PRICE_EXCESS_TO_REST give four
        // limits. They are 100 SMS to X, 50 SMS to carrier -4, the excess price to Y, and the
        // excess-to-rest price to carrier -4.
        for (int i = 0; i < customPlanQuestionAnsweredList.size(); i++) {
            int id = customPlanQuestionAnsweredList.get(i).id;
            Object answer = customPlanQuestionAnsweredList.get(i).getAnswer();
            switch (id) {
                case QuestionsSteps.HOW_MANY_SMS:
                    // The count comes from getFirstSmsAnswer, which returns the same HOW_MANY_SMS
                    // value as this entry. A value of -9 or any non-zero count opens a Builder(2),
                    // with -9 also forcing periodicity 2. A count of 0 opens a Builder(5), which
                    // PRICE_PER_SMS then prices.
                    int nSMS = getFirstSmsAnswer();
                    // -9 stands for unlimited
                    if (nSMS == -9) {
                        customLimitBuilder = new CustomLimit.Builder(2);
                        customLimitBuilder.setPeriodicity(2);
                    } else if (nSMS == 0) {
                        customLimitBuilder = new CustomLimit.Builder(5);
                    } else {
                        customLimitBuilder = new CustomLimit.Builder(2);
                    }
                    customLimitBuilder.setSmsAmount(nSMS);
                    break;

                case QuestionsSteps.PRICE_PER_SMS:
                    // Reached only after a count of 0, so it prices the Builder(5) opened above
                    // and sets periodicity 0.
                    customLimitBuilder.setPriceSms(gson.fromJson(gson.toJson(answer), Price.class).getPrice());
                    customLimitBuilder.setPeriodicity(0);
                    break;

                case QuestionsSteps.PERIODICITY:
                    // Applies to whichever builder is open: the first limit when it follows
                    // CARRIER_DESTINATION, or the carrier -4 limit when it follows a positive
                    // SMS_TO_REST.
                    customLimitBuilder.setPeriodicity(gson.fromJson(gson.toJson(answer), Integer.class));
                    break;

                case QuestionsSteps.CARRIER_DESTINATION:
                    // The limit is stored here only when the carrier answer is the last entry, as
                    // when an "any" carrier ends the flow. Otherwise a later step stores it.
                    customLimitBuilder.carrierTo(gson.fromJson(gson.toJson(answer), Carrier.class));
                    if (i + 1 >= customPlanQuestionAnsweredList.size()) {
                        customLimits.add(customLimitBuilder.build());
                    }

                    break;

                case QuestionsSteps.PRICE_EXCESS:
                    // Stores the limit built so far, then opens a Builder(5) for the excess price.
                    // That builder is stored later, either by a following CARRIER_DESTINATION that
                    // ends the list or by PRICE_EXCESS_TO_REST.
                    customLimits.add(customLimitBuilder.build());

                    customLimitBuilder = new CustomLimit.Builder(5);
                    customLimitBuilder.setPriceSms(gson.fromJson(gson.toJson(answer), Price.class).getPrice());
                    customLimitBuilder.setPeriodicity(0);
                    break;

                case QuestionsSteps.SMS_TO_REST:
                    // A count of 0 adds nothing and keeps the current builder open for the next
                    // step. A positive count stores that builder and opens a Builder(2) for that
                    // many SMS to carrier -4.
                    int minutes = gson.fromJson(gson.toJson(answer), Integer.class);
                    if (minutes > 0) {
                        customLimits.add(customLimitBuilder.build());

                        customLimitBuilder = new CustomLimit.Builder(2);
                        customLimitBuilder.carrierTo(Carrier.getById(-4));
                        customLimitBuilder.setSmsAmount(minutes);
                    }
                    break;

                case QuestionsSteps.PRICE_EXCESS_TO_REST:
                    // Stores the open excess limit for the chosen carrier, then builds and stores
                    // a second excess limit to carrier -4 at once, because this step leads only to
                    // END.
                    customLimits.add(customLimitBuilder.build());

                    customLimitBuilder = new CustomLimit.Builder(5);
                    customLimitBuilder.setPriceSms(gson.fromJson(gson.toJson(answer), Price.class).getPrice());
                    customLimitBuilder.setPeriodicity(0);
                    customLimitBuilder.carrierTo(Carrier.getById(-4));

                    customLimits.add(customLimitBuilder.build());
                    break;
            }
        }
        return customLimits;
    }

    /**
     * Call only after PRICE_EXCESS has been answered; the JSON round trip turns the stored answer
     * into a Price.
     */
    public Price getPriceExcessAnswer() {
        Gson gson = new Gson();
        BaseCustomPlanQuestion question = getQuestionAnsweredById(QuestionsSteps.PRICE_EXCESS);
        String json = gson.toJson(question.getAnswer());
        Price answer = gson.fromJson(json, Price.class);
        return answer;
    }

    /**
     * Call only after PRICE_PER_SMS has been answered, which happens only on the path where the
     * count is 0.
     */
    public Price getFirstPriceAnswer() {
        Gson gson = new Gson();
        BaseCustomPlanQuestion question = getQuestionAnsweredById(QuestionsSteps.PRICE_PER_SMS);
        String json = gson.toJson(question.getAnswer());
        Price answer = gson.fromJson(json, Price.class);
        return answer;
    }

    /**
     * Returns the HOW_MANY_SMS answer unboxed to int, so the answer must exist. The values -9 and
     * 0 are the ones the flow and mapSmsQuestionsToLimits branch on.
     */
    public int getFirstSmsAnswer() {
        Gson gson = new Gson();
        BaseCustomPlanQuestion question = getQuestionAnsweredById(QuestionsSteps.HOW_MANY_SMS);
        String json = gson.toJson(question.getAnswer());
        Integer answer = gson.fromJson(json, Integer.class);
        return answer;
    }

    @Override
    int getNextQuestionPosition() {

        CustomPlanQuestion lastQuestionAnswered = getLastQuestionAnswered();
        int currentQuestionId = lastQuestionAnswered.id;
        int nextQuestionPosition = 0;
        switch (currentQuestionId) {
            case QuestionsSteps.HOW_MANY_SMS:
                nextQuestionPosition = getNextQuestionAfterHowManySms((Integer) lastQuestionAnswered.getAnswer());
                break;
            case QuestionsSteps.PERIODICITY:
                nextQuestionPosition = getNextQuestionAfterPeriodicity((Integer) lastQuestionAnswered.getAnswer());
                break;
            case QuestionsSteps.CARRIER_DESTINATION:
                nextQuestionPosition = getNextQuestionAfterCarrier((Carrier) lastQuestionAnswered.getAnswer());
                break;
            case QuestionsSteps.PRICE_PER_SMS:
            case QuestionsSteps.PRICE_EXCESS:
                nextQuestionPosition = QuestionsSteps.CARRIER_DESTINATION;
                break;
            case QuestionsSteps.SMS_TO_REST:
                nextQuestionPosition = getNextQuestionAfterSmsToRest((Integer) lastQuestionAnswered.getAnswer());
                break;
            case QuestionsSteps.PRICE_EXCESS_TO_REST:
                // last question, The end
                nextQuestionPosition = QuestionsSteps.END;
                break;
        }
        Timber.d("Current question is %s NextQuestionPosition is %s", currentQuestionId, nextQuestionPosition);
        return nextQuestionPosition;
    }

    /**
     * Decides from the step returned by getPreviousAnswer. After a carrier, an "any" carrier goes
     * to PRICE_EXCESS and a specific one to SMS_TO_REST; after SMS_TO_REST the path goes to
     * PRICE_EXCESS. Any other previous step yields END and logs an error.
     */
    private int getNextQuestionAfterPeriodicity(int answer) {
        int nextQuestion = QuestionsSteps.END;
        CustomPlanQuestion previousAnswer = getPreviousAnswer();
        switch (previousAnswer.id) {
            case QuestionsSteps.CARRIER_DESTINATION:
                if (((Carrier) previousAnswer.getAnswer()).isAny()) {
                    nextQuestion = QuestionsSteps.PRICE_EXCESS;
                } else {
                    nextQuestion = QuestionsSteps.SMS_TO_REST;
                }
                break;
            case QuestionsSteps.SMS_TO_REST:
                nextQuestion = QuestionsSteps.PRICE_EXCESS;
                break;
        }
        if (nextQuestion == QuestionsSteps.END) {
            Timber.e("Unable to determinate the next question, please review flow logic");
        }
        return nextQuestion;
    }

    /**
     * After HOW_MANY_SMS, a count other than -9 goes to PERIODICITY, -9 with a specific carrier
     * goes to SMS_TO_REST, and -9 with "any" stays at END. After a price step, a specific carrier
     * leads to PRICE_EXCESS_TO_REST and "any" to END. Example: 100 SMS then carrier X gives
     * PERIODICITY, while -9 then X gives SMS_TO_REST.
     */
    private int getNextQuestionAfterCarrier(Carrier answer) {
        int nextQuestion = QuestionsSteps.END;
        CustomPlanQuestion previousAnswer = getPreviousAnswer();
        switch (previousAnswer.id) {
            case QuestionsSteps.HOW_MANY_SMS:
                Timber.d("previous question is How many SMS");
                int nSms = (Integer) previousAnswer.getAnswer();
                // -9 stands for unlimited
                if (nSms != -9) {
                    nextQuestion = QuestionsSteps.PERIODICITY;
                } else if (!answer.isAny()) {
                    nextQuestion = QuestionsSteps.SMS_TO_REST;
                }
                break;
            case QuestionsSteps.PRICE_PER_SMS:
            case QuestionsSteps.PRICE_EXCESS:
                Timber.d("previous question is Price per SMS or Excess per SMS");
                if (!answer.isAny()) {
                    nextQuestion = QuestionsSteps.PRICE_EXCESS_TO_REST;
                }
                break;
        }
        if (nextQuestion == QuestionsSteps.END) {
            Timber.e("Unable to determinate the next question, please review flow logic");
        }
        return nextQuestion;
    }

    /**
     * Any non-zero count leads to PERIODICITY for those SMS, and 0 goes straight to PRICE_EXCESS.
     * The value -9 is refused with an exception.
     */
    private int getNextQuestionAfterSmsToRest(int nSms) {
        // -9 stands for unlimited
        if (nSms == -9) {
            throw new IllegalArgumentException("SMS to rest can't be Unlimited");
        }
        int nextQuestion;
        nextQuestion = nSms != 0 ? QuestionsSteps.PERIODICITY : QuestionsSteps.PRICE_EXCESS;
        return nextQuestion;
    }

    /**
     * A count of 0 goes to PRICE_PER_SMS. Any other value, including -9, goes to
     * CARRIER_DESTINATION.
     */
    private int getNextQuestionAfterHowManySms(int nSms) {
        int nextQuestion;
        nextQuestion = nSms != 0 ? QuestionsSteps.CARRIER_DESTINATION : QuestionsSteps.PRICE_PER_SMS;
        return nextQuestion;
    }

    private int getNextQuestionAfterOtherLimitAnswer(boolean fromedit) {
        int nextQuestion;
        nextQuestion = fromedit ? QuestionsSteps.SMS_TO_REST : QuestionsSteps.PRICE_EXCESS;
        return nextQuestion;
    }

    /**
     * The step ids serve both as question map keys and as positions returned by
     * getNextQuestionPosition, and END (999) matches no key. They are not in asking order:
     * PRICE_PER_SMS (3) is asked only on the zero-count path, and SMS_TO_REST (4) comes before
     * PRICE_EXCESS (5) when both are asked.
     */
    private static class QuestionsSteps {
        private static final int HOW_MANY_SMS = 0;
        private static final int PERIODICITY = 1;
        private static final int CARRIER_DESTINATION = 2;
        private static final int PRICE_PER_SMS = 3;
        private static final int SMS_TO_REST = 4;
        private static final int PRICE_EXCESS = 5;
        private static final int PRICE_EXCESS_TO_REST = 6;
        private static final int END = 999;
    }
}
