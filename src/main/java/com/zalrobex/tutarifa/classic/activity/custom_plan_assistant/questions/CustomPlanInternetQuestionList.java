/*
 * Runs the internet part of the custom plan assistant: how many MBs, periodicity, MB price and
 * excess MB price, and converts the answers into CustomLimit objects. getQuestions builds the four
 * questions keyed by id, and getCurrentPlanAnswerView clears and shows the current one.
 * getNextQuestionPosition picks the next step from the last answered question and its MB value.
 * The MB answer chooses the path: -9 ends at once, 0 goes to the MB price, and any other value
 * goes through periodicity and excess price. mapInternetQuestionsToLimits then walks the answered
 * list in that order, sharing one limit builder between consecutive answers.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.models.Price;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.BaseCustomPlanAnswerView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerAmountView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerMinutesSmsMbsView;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.CustomPlanAnswerPeriodicityView;
import com.zalrobex.tutarifa.classic.models.BaseCustomPlanQuestion;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.CustomLimit;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.WeakHashMap;

import timber.log.Timber;

public class CustomPlanInternetQuestionList extends BaseCustomPlanQuestionList {

    /**
     * Transient, so Gson skips it; only the constructor sets it, and the two price views take it.
     */
    private final transient Country selectedCountry;

    public CustomPlanInternetQuestionList(Context context, @NonNull Country selectedCountry) {
        super(context);
        this.selectedCountry = selectedCountry;
    }

    public static CustomPlanInternetQuestionList getSaved(Context context) {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();

        String savedQuestionsJson = Preferences.getInstance(context)
                .getInternetQuestionListWithAnswers();

        CustomPlanInternetQuestionList savedQuestions = null;
        try {
            savedQuestions = gson.fromJson(savedQuestionsJson, CustomPlanInternetQuestionList.class);
        } catch (Exception e) {
            Timber.d("CustomPlanInternetQuestionList not found in preferences to parse");
        }

        return savedQuestions;
    }

    @Override
    public BaseCustomPlanAnswerView getCurrentPlanAnswerView(Activity activity, BaseCustomPlanAnswerView.CustomPlanAnswerViewActions actions) {
        int currentQuestionPosition = getCurrentQuestionPosition();
        CustomPlanQuestion currentCustomPlanQuestion = customPlanQuestionList.get(currentQuestionPosition);

        //Clear the answers in case return to edit phase
        currentCustomPlanQuestion.clearAnswer();

        // Stays null for any position without a case below.
        BaseCustomPlanAnswerView view = null;

        switch (getCurrentQuestionPosition()) {
            case QuestionsSteps.HOW_MANY_MBS:
                view = new CustomPlanAnswerMinutesSmsMbsView(activity, currentCustomPlanQuestion, actions, 2);
                break;
            case QuestionsSteps.PERIODICITY:
                CustomPlanAnswerPeriodicityView internetPeriodicityView =
                        new CustomPlanAnswerPeriodicityView(activity, currentCustomPlanQuestion, actions, 2);
                internetPeriodicityView.showOnlyMonthlyDailyOptions();

                view = internetPeriodicityView;
                break;
            case QuestionsSteps.MB_PRICE:
                // The price and excess price steps build the same amount view; only the question
                // passed in differs.
                view = new CustomPlanAnswerAmountView(activity, currentCustomPlanQuestion, actions, selectedCountry, true);
                break;
            case QuestionsSteps.MB_PRICE_EXCESS:
                view = new CustomPlanAnswerAmountView(activity, currentCustomPlanQuestion, actions, selectedCountry, true);
                break;
        }

        return view;
    }

    public int getMBsAnswer() {
        Gson gson = new Gson();

        // Gson round trip into Integer, so the MB value converts whatever number type holds it;
        // requires the MB question in the answered list.
        return gson.fromJson(gson.toJson(getQuestionAnsweredById(QuestionsSteps.HOW_MANY_MBS).getAnswer()), Integer.class);
    }

    @Override
    int getNextQuestionPosition() {
        // Unlike the final step list, the next step depends on the last answered question, not the
        // current position.
        CustomPlanQuestion lastQuestionAnswered = getLastQuestionAnswered();

        int newQuestionPositionToShow;

        switch (lastQuestionAnswered.id) {
            case QuestionsSteps.HOW_MANY_MBS:

                // A plain cast, so the answer must be stored as an Integer at this point, without
                // the Gson conversion used in the getters.
                int mbs = (int) lastQuestionAnswered.getAnswer();
                newQuestionPositionToShow = getNextQuestionAfterMbs(mbs);

                break;
            // After periodicity the plain MB price step is not shown; this path asks only for the
            // excess price.
            case QuestionsSteps.PERIODICITY:
                newQuestionPositionToShow = QuestionsSteps.MB_PRICE_EXCESS;
                break;
            case QuestionsSteps.MB_PRICE:
            case QuestionsSteps.MB_PRICE_EXCESS:
                newQuestionPositionToShow = QuestionsSteps.END;
                break;
            default:
                newQuestionPositionToShow = QuestionsSteps.HOW_MANY_MBS;
                break;
        }

        Timber.d("getNextQuestionPosition to position %s", newQuestionPositionToShow);
        return newQuestionPositionToShow;
    }

    /**
     * Get periodicity answer
     *
     * @return answer, if answer is null return -1
     */
    public int getPeriodicityAnswer() {
        BaseCustomPlanQuestion baseCustomPlanQuestion = getQuestionAnsweredById(QuestionsSteps.PERIODICITY);
        if (baseCustomPlanQuestion != null && baseCustomPlanQuestion.getAnswer() != null) {
            Gson gson = new Gson();

            return gson.fromJson(gson.toJson(baseCustomPlanQuestion.getAnswer()), Integer.class);
        } else {
            return -1;
        }
    }

    public Price getPriceAnswer() {
        Gson gson = new Gson();

        // A null answer comes back as null through the Gson round trip.
        return gson.fromJson(gson.toJson(getQuestionAnsweredById(QuestionsSteps.MB_PRICE).getAnswer()), Price.class);
    }

    @Override
    WeakHashMap<Integer, CustomPlanQuestion> getQuestions(Context context) {
        // Only the excess price question can be skipped; the MB count, periodicity and MB price
        // must be answered.
        WeakHashMap<Integer, CustomPlanQuestion> questions = new WeakHashMap<>(4);

        CustomPlanQuestion howManyMbsQuestion =
                new CustomPlanQuestion.Builder<>(context, QuestionsSteps.HOW_MANY_MBS)
                        .setQuestion(R.string.custom_megas)
                        .build();

        CustomPlanQuestion periodicityQuestion =
                new CustomPlanQuestion.Builder<>(context, QuestionsSteps.PERIODICITY)
                        .setQuestion(R.string.custom_month_or_day)
                        .build();

        CustomPlanQuestion mbsPriceQuestion =
                new CustomPlanQuestion.Builder<>(context, QuestionsSteps.MB_PRICE)
                        .setQuestion(R.string.custom_mega_price)
                        .build();

        CustomPlanQuestion mbsPriceExcessQuestion =
                new CustomPlanQuestion.Builder<>(context, QuestionsSteps.MB_PRICE_EXCESS)
                        .setQuestion(R.string.custom_plan_price_megas_excess)
                        .canSkip()
                        .build();

        questions.put(howManyMbsQuestion.id, howManyMbsQuestion);
        questions.put(periodicityQuestion.id, periodicityQuestion);
        questions.put(mbsPriceQuestion.id, mbsPriceQuestion);
        questions.put(mbsPriceExcessQuestion.id, mbsPriceExcessQuestion);

        return questions;
    }

    public ArrayList<CustomLimit> mapInternetQuestionsToLimits() {
        ArrayList<CustomLimit> customLimits = new ArrayList<>(2);

        // Shared across iterations: the MB answer creates it, and the periodicity or price answer
        // after it completes and adds that same builder, so the MB answer must come first in the
        // answered list.
        CustomLimit.Builder limitBuilder = null;

        Gson gson = new Gson();

        for (int i = 0; i < customPlanQuestionAnsweredList.size(); i++) {
            int questionId = customPlanQuestionAnsweredList.get(i).id;
            Object answer = customPlanQuestionAnsweredList.get(i).getAnswer();

            switch (questionId) {
                case 0://HowManyMbsQuestion

                    int mbs = gson.fromJson(gson.toJson(answer), Integer.class);

                    int limitPeriodicity = -1;

                    // The -9 limit is complete at once (type 3, periodicity 2, MB limit -9) and is
                    // added now because no further question follows it.
                    if (mbs == -9) {
                        limitPeriodicity = 2;
                        limitBuilder = new CustomLimit.Builder(3);
                        limitBuilder.setPeriodicity(limitPeriodicity);
                        limitBuilder.setMbLimit(mbs);

                        customLimits.add(limitBuilder.build());
                    } else if (mbs == 0) { //Cada dia
                        // For 0 the builder starts as type 6 with periodicity 3 and waits for the
                        // MB price answer, which sets the price and adds it.
                        limitPeriodicity = 3;
                        limitBuilder = new CustomLimit.Builder(6);
                        limitBuilder.setPeriodicity(limitPeriodicity);

                        //If is the last question response for next questions, add the limit
                        if (i + 1 >= customPlanQuestionAnsweredList.size()) {
                            customLimits.add(limitBuilder.build());
                        }
                    } else {//Mega value
                        // Any other value is an MB limit of type 3 whose periodicity comes from
                        // the next answer; e.g. 500 then periodicity answer p gives one type 3
                        // limit of 500 with periodicity p.
                        limitBuilder = new CustomLimit.Builder(3);
                        limitBuilder.setMbLimit(mbs);

                        //If is the last question response for next questions, add the limit
                        if (i + 1 >= customPlanQuestionAnsweredList.size()) {
                            customLimits.add(limitBuilder.build());
                        }
                    }


                    break;
                case 1://PeriodicityQuestion

                    int periodicity = gson.fromJson(gson.toJson(answer), Integer.class);
                    // Completes the builder from the MB answer rather than starting a new one.
                    limitBuilder.setPeriodicity(periodicity);

                    customLimits.add(limitBuilder.build());

                    break;
                case 2://MbPriceQuestion

                    Price priceAnswer = gson.fromJson(gson.toJson(answer), Price.class);

                    // Type is set to 6 again here, matching the builder made for the 0 answer.
                    limitBuilder.setType(6);
                    limitBuilder.setPriceMb(priceAnswer.getPrice());

                    customLimits.add(limitBuilder.build());

                    break;
                case 3://MbPriceExcessQuestion
                    // A skipped excess price adds nothing; continue moves on to the next answered
                    // question.
                    if (answer == null) {
                        Timber.i("No Data over quota exceeded, no add limit");
                        continue;
                    }

                    Price priceExcessAnswer = gson.fromJson(gson.toJson(answer), Price.class);

                    // The excess price is a separate limit on a fresh type 6 builder with
                    // periodicity 0, so answers of 500, a periodicity and an excess price yield
                    // two limits, the capacity reserved above.
                    limitBuilder = new CustomLimit.Builder(6);
                    limitBuilder.setPeriodicity(0);
                    limitBuilder.setPriceMb(priceExcessAnswer.getPrice());

                    customLimits.add(limitBuilder.build());

                    break;
                default:
                    break;
            }
        }

        return customLimits;
    }

    /**
     * E.g. 500 leads to PERIODICITY, 0 to MB_PRICE and -9 to END.
     */
    private int getNextQuestionAfterMbs(int mbs) {
        //These cases must advance to a limit configuration,
        // in other case must go to the next question normally

        int newQuestionPositionToShow;

        switch (mbs) {
            case -9://SIN_LIMITE
                newQuestionPositionToShow = QuestionsSteps.END;
                break;
            case 0://Cada dia
                newQuestionPositionToShow = QuestionsSteps.MB_PRICE;
                break;
            default:
                newQuestionPositionToShow = QuestionsSteps.PERIODICITY;
                break;
        }


        return newQuestionPositionToShow;
    }

    /**
     * Ids match the literal case labels 0 to 3 in mapInternetQuestionsToLimits; END (999) marks
     * the end of the questions.
     */
    private static class QuestionsSteps {
        private static final int END = 999;
        private static final int HOW_MANY_MBS = 0;
        private static final int PERIODICITY = 1;
        private static final int MB_PRICE = 2;
        private static final int MB_PRICE_EXCESS = 3;
    }
}
