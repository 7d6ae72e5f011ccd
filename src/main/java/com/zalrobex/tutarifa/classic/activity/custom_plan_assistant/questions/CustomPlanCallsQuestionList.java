/*
 * Runs the calls part of the custom plan assistant. getQuestions registers ten questions keyed by
 * QuestionsSteps ids, getNextQuestionPosition picks the next id from the last answer and sometimes
 * the one before it, and getCurrentPlanAnswerView builds the input view for the current id. The
 * flow ends at END (999), which has no registered question, so saveAndGetNextQuestion then returns
 * null. mapCallQuestionsToLimits later replays the answers in order and folds them into
 * CustomLimit objects, and getSaved rebuilds an instance from JSON kept in Preferences.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.models.CallPrice;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.models.Price;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.BaseCustomPlanAnswerView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerAmountView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerCallPricesView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerCarrierDestinationView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerMinutesSmsMbsView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerPeriodicityView;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.CustomLimit;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.WeakHashMap;

import timber.log.Timber;

/**
 * Class to handle all the calls plan questions
 */
public class CustomPlanCallsQuestionList extends BaseCustomPlanQuestionList {

    private final transient Country selectedCountry;

    /**
     * super(context) calls getQuestions before this assignment; getQuestions does not read
     * selectedCountry.
     */
    public CustomPlanCallsQuestionList(Context context, @NonNull Country selectedCountry) {
        super(context);
        this.selectedCountry = selectedCountry;
    }

    /**
     * Get the answer to the first question
     * @return the integer answer
     */
    public int getFirstMinutesAnswer() {
        // Round-tripping the answer through JSON turns whatever object getAnswer holds into an
        // Integer rather than casting it; without a HOW_MANY_MINUTES answer this throws.
        Gson gson = new Gson();
        CustomPlanQuestion customPlanQuestion =
                getQuestionAnsweredById(QuestionsSteps.HOW_MANY_MINUTES);
        Object totalMinutes = customPlanQuestion.getAnswer();
        totalMinutes = gson.toJson(totalMinutes);
        return gson.fromJson(totalMinutes.toString(), Integer.class);
    }

    public CallPrice getFirstPriceAnswer() {
        // Gson fills the CallPrice fields directly without its Builder, so the serialized values
        // are taken as they are, with no second tax removal or cent scaling.
        Gson gson = new Gson();
        CustomPlanQuestion customPlanQuestion =
                getQuestionAnsweredById(QuestionsSteps.CALL_PRICES);
        Object firstPriceAnswer = customPlanQuestion.getAnswer();
        firstPriceAnswer = gson.toJson(firstPriceAnswer);
        return gson.fromJson(firstPriceAnswer.toString(), CallPrice.class);
    }

    /**
     * Throws if no CALL_PRICES_EXCESS answer exists, for example on the path where the first
     * minutes answer is 0, which goes through CALL_PRICES instead.
     */
    public CallPrice getPriceExcessAnswer() {
        Gson gson = new Gson();
        CustomPlanQuestion customPlanQuestion =
                getQuestionAnsweredById(QuestionsSteps.CALL_PRICES_EXCESS);
        Object firstPriceExcessAnswer = customPlanQuestion.getAnswer();
        firstPriceExcessAnswer = gson.toJson(firstPriceExcessAnswer);
        return gson.fromJson(firstPriceExcessAnswer.toString(), CallPrice.class);
    }

    /**
     * Same round trip for the CALL_PRICES_TO_REST answer, which exists only when the carrier
     * chosen after a price question has isAny false.
     */
    public CallPrice getPriceToRestAnswer() {
        Gson gson = new Gson();
        CustomPlanQuestion customPlanQuestion =
                getQuestionAnsweredById(QuestionsSteps.CALL_PRICES_TO_REST);
        Object priceToRestAnswer = customPlanQuestion.getAnswer();
        priceToRestAnswer = gson.toJson(priceToRestAnswer);
        return gson.fromJson(priceToRestAnswer.toString(), CallPrice.class);
    }

    /**
     * Call this static method to reconstruct the object after serialization
     * @param context to access to preferences
     * @return a new instance with preferences or null if none
     */
    public static CustomPlanCallsQuestionList getSaved(Context context) {

        CustomPlanCallsQuestionList optionsVM = null;
        // Uses the same exposed-fields-only setup as toString, so only the answered list is
        // restored; any parse exception is logged and null is returned.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String storedOptionsVM = Preferences.getInstance(context).getCallQuestionListWithAnswers();

        try {
            optionsVM = gson.fromJson(storedOptionsVM, CustomPlanCallsQuestionList.class);
        } catch (Exception e) {
            Timber.d("CustomPlanCallsQuestionList not found in preferences to parse");
        }

        return optionsVM;
    }

    @Override
    public BaseCustomPlanAnswerView getCurrentPlanAnswerView(Activity activity,
                                                BaseCustomPlanAnswerView.CustomPlanAnswerViewActions callback) {
        BaseCustomPlanAnswerView answerView = null;
        int index = getCurrentQuestionPosition();
        CustomPlanQuestion customPlanQuestion = customPlanQuestionList.get(index);
        customPlanQuestion.clearAnswer();

        // All three price questions share one view type; MINUTES_TO_REST and OTHER_LIMIT reuse the
        // minutes view but call hideUnlimited on it, unlike HOW_MANY_MINUTES. An id with no case
        // leaves answerView null.
        switch (getCurrentQuestionPosition()) {
            case QuestionsSteps.CALL_PRICES_EXCESS:
            case QuestionsSteps.CALL_PRICES_TO_REST:
            case QuestionsSteps.CALL_PRICES:
                answerView = new CustomPlanAnswerCallPricesView(activity, customPlanQuestion,
                        callback, selectedCountry);
                break;
            case QuestionsSteps.HOW_MANY_MINUTES:
                answerView = new CustomPlanAnswerMinutesSmsMbsView(activity, customPlanQuestion,
                        callback, 0);
                break;
            case QuestionsSteps.CARRIER_DESTINATION:
                answerView = new CustomPlanAnswerCarrierDestinationView(activity,
                        customPlanQuestion, callback, selectedCountry);
                break;
            case QuestionsSteps.CALL_SETUP_PRICE:
                answerView = new CustomPlanAnswerAmountView(activity, customPlanQuestion, callback,
                        selectedCountry, true);
                break;
            case QuestionsSteps.MINUTES_TO_REST:
                ((CustomPlanAnswerMinutesSmsMbsView) (answerView =
                        new CustomPlanAnswerMinutesSmsMbsView(activity, customPlanQuestion, callback, 0))).hideUnlimited();
                break;
            case QuestionsSteps.OTHER_LIMIT:
                ((CustomPlanAnswerMinutesSmsMbsView) (answerView =
                        new CustomPlanAnswerMinutesSmsMbsView(activity, customPlanQuestion, callback, 0))).hideUnlimited();
                break;
            case QuestionsSteps.PERIODICITY_ALL_OPTIONS:
                answerView = new CustomPlanAnswerPeriodicityView(activity, customPlanQuestion,
                        callback, 0);
                break;
            // This question is reached only after a carrier answer that follows OTHER_LIMIT, and
            // its periodicity view is narrowed by showOnlyMonthlyDailyOptions.
            case QuestionsSteps.PERIODICITY_MONTHLY_DAILY_OPTIONS:
                ((CustomPlanAnswerPeriodicityView) (answerView =
                        new CustomPlanAnswerPeriodicityView(activity, customPlanQuestion, callback, 0)))
                        .showOnlyMonthlyDailyOptions();
                break;
        }

        return answerView;
    }

    @Override
    WeakHashMap<Integer, CustomPlanQuestion> getQuestions(Context context) {
        WeakHashMap<Integer, CustomPlanQuestion> customPlanQuestionList = new WeakHashMap<>();

        // The Builder's type argument matches how this class later reads each answer back: Integer
        // for minute counts, limits and periodicity, Carrier for the destination, CallPrice for
        // per-minute prices and Price for the setup charge.
        CustomPlanQuestion customPlanQuestionHowManyMinutes =
                new CustomPlanQuestion.Builder<Integer>(context,
                        QuestionsSteps.HOW_MANY_MINUTES)
                        .setQuestion(R.string.custom_chatterbox)
                        .build();

        CustomPlanQuestion customPlanQuestionMinutesToRest =
                new CustomPlanQuestion.Builder<Integer>(context,
                        QuestionsSteps.MINUTES_TO_REST)
                        .setQuestion(R.string.custom_plan_minutes_to_rest)
                        .build();

        CustomPlanQuestion customPlanQuestionCarrier =
                new CustomPlanQuestion.Builder<Carrier>(context,
                        QuestionsSteps.CARRIER_DESTINATION)
                        .setQuestion(R.string.custom_operator)
                        .build();

        CustomPlanQuestion customPlanQuestionCallPrices =
                new CustomPlanQuestion.Builder<CallPrice>(context,
                        QuestionsSteps.CALL_PRICES)
                        .setQuestion(R.string.custom_minute_cost)
                        .build();

        // CALL_PRICES and CALL_PRICES_EXCESS use the same prompt text; only their place in the
        // flow differs.
        CustomPlanQuestion customPlanQuestionCallPricesExcess =
                new CustomPlanQuestion.Builder<CallPrice>(context,
                        QuestionsSteps.CALL_PRICES_EXCESS)
                        .setQuestion(R.string.custom_minute_cost)
                        .build();

        CustomPlanQuestion customPlanQuestionCallPricesToRest =
                new CustomPlanQuestion.Builder<CallPrice>(context,
                        QuestionsSteps.CALL_PRICES_TO_REST)
                        .setQuestion(R.string.custom_minute_cost_to_rest)
                        .build();

        CustomPlanQuestion questionCallSetupPrice =
                new CustomPlanQuestion.Builder<Price>(context,
                        QuestionsSteps.CALL_SETUP_PRICE)
                        .setQuestion(R.string.custom_plan_call_setup_question)
                        .build();

        CustomPlanQuestion questionOtherLimit =
                new CustomPlanQuestion.Builder<Integer>(context,
                        QuestionsSteps.OTHER_LIMIT)
                        .setQuestion(R.string.custom_plan_other_limit)
                        .build();

        CustomPlanQuestion perodicityAllQuestions =
                new CustomPlanQuestion.Builder<Integer>(context,
                        QuestionsSteps.PERIODICITY_ALL_OPTIONS)
                        .setQuestion(R.string.custom_month_day_or_call)
                        .build();

        CustomPlanQuestion perodicityMonthlyDailyQuestions =
                new CustomPlanQuestion.Builder<Integer>(context,
                        QuestionsSteps.PERIODICITY_MONTHLY_DAILY_OPTIONS)
                        .setQuestion(R.string.custom_monthly_cost)
                        .build();

        // Register all questions
        customPlanQuestionList.put(customPlanQuestionHowManyMinutes.id,
                customPlanQuestionHowManyMinutes);
        customPlanQuestionList.put(perodicityAllQuestions.id,
                perodicityAllQuestions);
        customPlanQuestionList.put(perodicityMonthlyDailyQuestions.id,
                perodicityMonthlyDailyQuestions);
        customPlanQuestionList.put(customPlanQuestionCarrier.id,
                customPlanQuestionCarrier);
        customPlanQuestionList.put(customPlanQuestionCallPrices.id,
                customPlanQuestionCallPrices);
        customPlanQuestionList.put(customPlanQuestionMinutesToRest.id,
                customPlanQuestionMinutesToRest);
        customPlanQuestionList.put(customPlanQuestionCallPricesExcess.id,
                customPlanQuestionCallPricesExcess);
        customPlanQuestionList.put(customPlanQuestionCallPricesToRest.id,
                customPlanQuestionCallPricesToRest);
        customPlanQuestionList.put(questionCallSetupPrice.id,
                questionCallSetupPrice);
        customPlanQuestionList.put(questionOtherLimit.id,
                questionOtherLimit);

        return customPlanQuestionList;
    }

    /**
     * Replays the answers in order, keeping one open CustomLimit.Builder: some answers fill it,
     * others build it into the list and open a new one. Example: answers of 100 minutes, an any
     * carrier, periodicity 1, an excess price and another any carrier give a Builder(1) with 100
     * minutes, that carrier and periodicity 1, closed by the excess answer. A Builder(4) follows,
     * and the final carrier answer, being last, closes it, giving two limits.
     */
    public ArrayList<CustomLimit> mapCallQuestionsToLimits() {
        // 4 is only the starting capacity; the list grows as needed.
        ArrayList<CustomLimit> listOfLimits =
                new ArrayList<>(4);
        Object objAnswer;
        Gson gson = new Gson();
        // Null before the first answer, after CALL_SETUP_PRICE, and after a MINUTES_TO_REST answer
        // that is not positive; a 0 answer there and CALL_SETUP_PRICE are both followed in the
        // flow by CALL_PRICES_EXCESS, whose case checks for null.
        CustomLimit.Builder limitBuilder = null;
        CallPrice price;

        for (int i = 0; i < customPlanQuestionAnsweredList.size(); i++) {
            int questionId =  customPlanQuestionAnsweredList.get(i).id;
            objAnswer = customPlanQuestionAnsweredList.get(i).getAnswer();

            switch (questionId) {
                case QuestionsSteps.HOW_MANY_MINUTES:
                    // The answer is round-tripped through JSON into an Integer; -9 opens
                    // Builder(1) with periodicity 2, 0 opens Builder(4), and any other count opens
                    // Builder(1), each then given the count through setMinutes.
                    int minutes = gson.fromJson(gson.toJson(objAnswer), Integer.class);

                    // Check if unlimited
                    if (minutes == -9) {
                        limitBuilder = new CustomLimit.Builder(1);
                        limitBuilder.setPeriodicity(2);
                    } else if (minutes == 0) {
                        limitBuilder = new CustomLimit.Builder(4);
                    } else {
                        limitBuilder = new CustomLimit.Builder(1);
                    }

                    limitBuilder.setMinutes(minutes);
                    break;

                // The flow asks this only after a 0 minutes answer, so it fills the Builder(4)
                // opened there; both prices are copied unchanged from the parsed CallPrice.
                case QuestionsSteps.CALL_PRICES:
                    limitBuilder.setPeriodicity(0);
                    price = gson.fromJson(gson.toJson(objAnswer), CallPrice.class);
                    limitBuilder.setPriceCallSetup(price.getCallSetupPrice());
                    limitBuilder.setPriceMinute(price.getPrice());
                    break;

                case QuestionsSteps.CALL_PRICES_EXCESS:
                    // Save previous limit first
                    if (limitBuilder != null) {
                        listOfLimits.add(limitBuilder.build());
                    }

                    // Each excess answer opens a fresh Builder(4) with periodicity 0; the
                    // CARRIER_DESTINATION answer the flow asks next sets its carrier.
                    price = gson.fromJson(gson.toJson(objAnswer), CallPrice.class);
                    limitBuilder = new CustomLimit.Builder(4);
                    limitBuilder.setPeriodicity(0);
                    limitBuilder.setPriceCallSetup(price.getCallSetupPrice());
                    limitBuilder.setPriceMinute(price.getPrice());
                    break;

                case QuestionsSteps.CALL_PRICES_TO_REST:
                    // The open limit is built first, then a second Builder(4) for
                    // Carrier.getById(-4) is built and added at once; the flow ends after this
                    // answer, so the builder left in limitBuilder is not added again.
                    listOfLimits.add(limitBuilder.build());
                    price = gson.fromJson(gson.toJson(objAnswer), CallPrice.class);
                    limitBuilder = new CustomLimit.Builder(4);
                    limitBuilder.setPriceCallSetup(price.getCallSetupPrice());
                    limitBuilder.setPriceMinute(price.getPrice());
                    limitBuilder.setPeriodicity(0);
                    limitBuilder.carrierTo(Carrier.getById(-4));
                    listOfLimits.add(limitBuilder.build());
                    break;

                case QuestionsSteps.CARRIER_DESTINATION:
                    Carrier carrier = gson.fromJson(gson.toJson(objAnswer), Carrier.class);
                    limitBuilder.carrierTo(carrier);

                    // The limit is added here only when this is the last answer; otherwise a later
                    // answer that builds the open limit closes it.
                    if ((i + 1) >= customPlanQuestionAnsweredList.size()) {
                        listOfLimits.add(limitBuilder.build());
                    }

                    break;
                case QuestionsSteps.PERIODICITY_MONTHLY_DAILY_OPTIONS:
                    // Same option fall through
                case QuestionsSteps.PERIODICITY_ALL_OPTIONS:
                    // Applies to the builder left open by the carrier or MINUTES_TO_REST answer
                    // the flow asks just before a periodicity question.
                    limitBuilder.setPeriodicity(gson.fromJson(gson.toJson(objAnswer),
                            Integer.class));
                    break;

                case QuestionsSteps.MINUTES_TO_REST:
                    // Reuses minutes from the HOW_MANY_MINUTES case, since all cases share one
                    // switch scope; the open limit is built before any replacement is opened.
                    minutes = gson.fromJson(gson.toJson(objAnswer), Integer.class);
                    listOfLimits.add(limitBuilder.build());

                    // A positive count opens a Builder(1) for Carrier.getById(-4) with those
                    // minutes; otherwise no builder stays open.
                    if (minutes > 0) {
                        limitBuilder = new CustomLimit.Builder(1);
                        limitBuilder.setMinutes(minutes);
                        limitBuilder.carrierTo(Carrier.getById(-4));
                    } else {
                        limitBuilder = null;
                    }

                    break;
                case QuestionsSteps.CALL_SETUP_PRICE:
                    // Parsed as a plain Price, whose price value becomes the setup charge; the
                    // limit is then closed, and the CALL_PRICES_EXCESS answer that follows opens
                    // the next one.
                    Price callSetupPrice = gson.fromJson(gson.toJson(objAnswer), Price.class);

                    limitBuilder.setPriceCallSetup(callSetupPrice.getPrice());
                    listOfLimits.add(limitBuilder.build());
                    limitBuilder = null;
                    break;
                case QuestionsSteps.OTHER_LIMIT:
                    minutes = gson.fromJson(gson.toJson(objAnswer), Integer.class);
                    // A positive count closes the open limit and opens a Builder(1) whose carrier
                    // is asked next; 0 or less keeps the current limit open for the
                    // CALL_PRICES_EXCESS answer that follows.
                    if (minutes > 0) {
                        listOfLimits.add(limitBuilder.build());
                        limitBuilder = new CustomLimit.Builder(1);
                        limitBuilder.setMinutes(minutes);
                    }
                    break;
            }
        }

        return listOfLimits;
    }

    /**
     * Any non-zero count, including -9, goes to CARRIER_DESTINATION; only 0 goes straight to
     * CALL_PRICES.
     */
    private int getNextQuestionAfterMinutes (int totalMinutes) {
        int nextQuestionIndex;
        if (totalMinutes != 0) {
            nextQuestionIndex = QuestionsSteps.CARRIER_DESTINATION;
        } else {
            nextQuestionIndex = QuestionsSteps.CALL_PRICES;
        }
        return nextQuestionIndex;
    }

    /**
     * Reads the answer before the periodicity one, so at least two answers must exist. After a
     * carrier, answer 3 leads to OTHER_LIMIT, a carrier whose isAny is false leads to
     * MINUTES_TO_REST, and an any carrier leads to CALL_PRICES_EXCESS. After MINUTES_TO_REST, 3
     * leads to CALL_SETUP_PRICE and other answers to CALL_PRICES_EXCESS. Any other predecessor
     * gives END.
     */
    private int getNextQuestionAfterPeriodicity (int answerPeriodicity) {
        int nextQuestionIndex = QuestionsSteps.CALL_PRICES_EXCESS;
        CustomPlanQuestion previousQuestion = getPreviousAnswer();

        switch (previousQuestion.id) {
            case QuestionsSteps.CARRIER_DESTINATION:
                if (answerPeriodicity == 3) {
                    nextQuestionIndex = QuestionsSteps.OTHER_LIMIT;
                } else {
                    CustomPlanQuestion carrierDestinationQuestion =
                            previousQuestion;
                    // A direct cast, so the carrier answer must be held as a Carrier object at
                    // this point.
                    Carrier answerCarrier = (Carrier) carrierDestinationQuestion.getAnswer();
                    if (!answerCarrier.isAny()) {
                        nextQuestionIndex = QuestionsSteps.MINUTES_TO_REST;
                    }
                }
                break;
            case QuestionsSteps.MINUTES_TO_REST:
                if (answerPeriodicity == 3) {
                    nextQuestionIndex = QuestionsSteps.CALL_SETUP_PRICE;
                }
                break;
            default:
                nextQuestionIndex = QuestionsSteps.END;
                break;
        }

        if (nextQuestionIndex == QuestionsSteps.END) {
            // Unexpected flow, report it with the current answers
            Exception e = new Exception("CustomPlanCallsQuestionList - " +
                    "getNextQuestionAfterPeriodicity exception");
            // Attaches the JSON of the answered list from toString to the crash report.
            FirebaseCrashlytics.getInstance().setCustomKey("Info::Questions",
                    toString());
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return nextQuestionIndex;
    }

    /**
     * Runs after the carrier answer was appended, so getPreviousAnswer returns the question
     * answered just before the carrier. Example: after a HOW_MANY_MINUTES answer of -9, an any
     * carrier ends the flow while another carrier leads to MINUTES_TO_REST; after a price
     * question, only a carrier that is not any asks CALL_PRICES_TO_REST.
     */
    private int getNextQuestionAfterCarrier(Carrier carrier) {
        CustomPlanQuestion lastQuestionAnswered = getPreviousAnswer();
        int nextQuestion = QuestionsSteps.END;

        switch (lastQuestionAnswered.id) {
            case QuestionsSteps.HOW_MANY_MINUTES:
                if (getFirstMinutesAnswer() == -9) {
                    if (!carrier.isAny()) {
                        nextQuestion = QuestionsSteps.MINUTES_TO_REST;
                    }
                } else {
                    nextQuestion = QuestionsSteps.PERIODICITY_ALL_OPTIONS;
                }
                break;
            case QuestionsSteps.CALL_PRICES:
            case QuestionsSteps.CALL_PRICES_EXCESS:
                if (!carrier.isAny()) {
                    nextQuestion = QuestionsSteps.CALL_PRICES_TO_REST;
                }
                break;
            case QuestionsSteps.OTHER_LIMIT:
                nextQuestion = QuestionsSteps.PERIODICITY_MONTHLY_DAILY_OPTIONS;
                break;
        }

        return nextQuestion;
    }

    /**
     * Any non-zero count, negatives included, leads to periodicity.
     */
    private int getNextQuestionAfterMinutesToRest (int minutesToRest) {
        int nextQuestionIndex = 0;
        if (minutesToRest != 0) {
            // Ask about periodicity
            nextQuestionIndex = QuestionsSteps.PERIODICITY_ALL_OPTIONS;
        } else {
            // Ask about minute price
            nextQuestionIndex = QuestionsSteps.CALL_PRICES_EXCESS;
        }

        return nextQuestionIndex;
    }

    /**
     * Counts of 0 or below take the same path as 0.
     */
    private int getNextQuestionAfterOtherLimitAnswer(int minutesLimit) {
        // We have a new limit, ask about its carrier
        if (minutesLimit > 0) {
            return QuestionsSteps.CARRIER_DESTINATION;
        }

        // No new limit, ask about the excess price
        return QuestionsSteps.CALL_PRICES_EXCESS;
    }

    /**
     * Chooses the next id from the last answer appended; an id matching no case leaves 0, which is
     * HOW_MANY_MINUTES. The casts require each answer's runtime type to be the Integer or Carrier
     * read here.
     */
    @Override
    int getNextQuestionPosition() {

        int nextQuestionIndex = 0;
        CustomPlanQuestion lastQuestionAnswered = getLastQuestionAnswered();
        switch (lastQuestionAnswered.id) {
            case QuestionsSteps.HOW_MANY_MINUTES:
                int totalMinutes = (Integer) lastQuestionAnswered.getAnswer();
                Timber.d("How many minutes %s", totalMinutes);
                nextQuestionIndex = getNextQuestionAfterMinutes(totalMinutes);
                break;
            case QuestionsSteps.PERIODICITY_ALL_OPTIONS:
                int answerPeriodicity = (int) lastQuestionAnswered.getAnswer();
                nextQuestionIndex = getNextQuestionAfterPeriodicity(answerPeriodicity);
                break;
            case QuestionsSteps.PERIODICITY_MONTHLY_DAILY_OPTIONS:
            case QuestionsSteps.CALL_SETUP_PRICE:
                nextQuestionIndex = QuestionsSteps.CALL_PRICES_EXCESS;
                break;
            case QuestionsSteps.CARRIER_DESTINATION:
                Carrier carrier = (Carrier) lastQuestionAnswered.getAnswer();
                nextQuestionIndex = getNextQuestionAfterCarrier(carrier);
                break;
            case QuestionsSteps.MINUTES_TO_REST:
                int minutesToRest = (int) lastQuestionAnswered.getAnswer();
                nextQuestionIndex = getNextQuestionAfterMinutesToRest(minutesToRest);
                break;
            case QuestionsSteps.CALL_PRICES:
            case QuestionsSteps.CALL_PRICES_EXCESS:
                nextQuestionIndex = QuestionsSteps.CARRIER_DESTINATION;
                break;
            case QuestionsSteps.CALL_PRICES_TO_REST:
                nextQuestionIndex = QuestionsSteps.END;
                break;
            case QuestionsSteps.OTHER_LIMIT:
                int minutes = (int) lastQuestionAnswered.getAnswer();
                nextQuestionIndex = getNextQuestionAfterOtherLimitAnswer(minutes);
                break;
        }

        Timber.d("getNextQuestionPosition to position %s", nextQuestionIndex);
        return nextQuestionIndex;
    }

    /**
     * Ids double as map keys and currentQuestion values; HOW_MANY_MINUTES is 0 to match the base
     * class start, and END has no registered question.
     */
    private static class QuestionsSteps {
        private static final int END = 999;
        private static final int HOW_MANY_MINUTES = 0;
        private static final int CARRIER_DESTINATION = 1;
        private static final int PERIODICITY_ALL_OPTIONS = 2;
        private static final int PERIODICITY_MONTHLY_DAILY_OPTIONS = 3;
        private static final int MINUTES_TO_REST = 4;
        private static final int CALL_PRICES = 5;
        private static final int CALL_PRICES_EXCESS = 6;
        private static final int CALL_PRICES_TO_REST = 7;
        private static final int CALL_SETUP_PRICE = 8;
        private static final int OTHER_LIMIT = 9;
    }
}
