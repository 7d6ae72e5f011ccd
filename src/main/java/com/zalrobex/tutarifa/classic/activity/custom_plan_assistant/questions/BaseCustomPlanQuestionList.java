/*
 * Drives a questionnaire that shows one question at a time. A subclass supplies the question map
 * through getQuestions and the next-step rule through getNextQuestionPosition.
 * saveAndGetNextQuestion appends each answer and moves currentQuestion to the id the subclass
 * picks, and stepBack pops the last answer to return to its question. Only the answered list is
 * marked @Expose, so toString emits JSON of the answers alone.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions;

import android.app.Activity;
import android.content.Context;

import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.BaseCustomPlanAnswerView;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.LinkedList;
import java.util.WeakHashMap;

import timber.log.Timber;

public abstract class BaseCustomPlanQuestionList {

    /**
     * Every question the flow can show, keyed by question id; currentQuestion and the ids returned
     * by getNextQuestionPosition are looked up here.
     */
    final WeakHashMap<Integer, CustomPlanQuestion> customPlanQuestionList;
    abstract WeakHashMap<Integer, CustomPlanQuestion> getQuestions(Context context);

    @Expose
    LinkedList<CustomPlanQuestion> customPlanQuestionAnsweredList = new LinkedList<>();

    /**
     * A question id used as a map key, not a list index; 0 is where the flow starts.
     */
    private int currentQuestion = 0;

    /**
     * getQuestions runs here, before the subclass constructor body, so implementations must not
     * read fields the subclass assigns.
     */
    public BaseCustomPlanQuestionList(Context context) {
        this.customPlanQuestionList = getQuestions(context);
    }

    public abstract BaseCustomPlanAnswerView getCurrentPlanAnswerView(Activity activity,
                                             BaseCustomPlanAnswerView.CustomPlanAnswerViewActions callback);

    /**
     * Get the index of the current question
     * @return current question
     */
    public int getCurrentQuestionPosition() {
        Timber.d("getCurrentQuestionPosition -> %s", currentQuestion);
        return currentQuestion;
    }

    /**
     * Get the last question that was answered
     * @return the question answered
     */
    CustomPlanQuestion getLastQuestionAnswered() {
        return customPlanQuestionAnsweredList.getLast();
    }

    /**
     * Get the question answered before the last one
     * @return the previous answered question
     */
    public CustomPlanQuestion getPreviousAnswer() {
        // Needs at least two answers; with fewer the index is negative and get throws.
        return customPlanQuestionAnsweredList.get(customPlanQuestionAnsweredList.size() - 2);
    }

    /**
     * Get question answered
     * @param questionId id of the question to look for
     * @return the question
     */
    public CustomPlanQuestion getQuestionAnsweredById(int questionId) {
        // Yields the first answer with that id in answer order, or null; the do-while reads index
        // 0 before checking size, so the list must not be empty.
        CustomPlanQuestion desiredQuestion = null;
        int i = 0;
        do {
            CustomPlanQuestion question = customPlanQuestionAnsweredList.get(i);
            if (question.id == questionId) {
                desiredQuestion = customPlanQuestionAnsweredList.get(i);
            }
            i++;
        } while(desiredQuestion == null && i < customPlanQuestionAnsweredList.size());
        return desiredQuestion;
    }

    /**
     * @param  answeredQuestion the answeredQuestion to add to current list
     * @return the next question
     */
    public CustomPlanQuestion saveAndGetNextQuestion(CustomPlanQuestion answeredQuestion) {
        CustomPlanQuestion nextQuestion = null;
        // The answer must be appended first because getNextQuestionPosition reads the last answer;
        // the map lookup below gives null when the chosen id has no question.
        customPlanQuestionAnsweredList.add(answeredQuestion);

        currentQuestion = getNextQuestionPosition();
        nextQuestion = customPlanQuestionList.get(currentQuestion);
        return nextQuestion;
    }

    public int size() {
        return customPlanQuestionList.size();
    }

    abstract int getNextQuestionPosition();

    public void stepBack () {
        if (customPlanQuestionAnsweredList.size() > 0) {
            // Reopens the last answered question by taking its id, then drops its answer so it can
            // be given again.
            CustomPlanQuestion lastQuestionAnswered = customPlanQuestionAnsweredList.getLast();
            currentQuestion = lastQuestionAnswered.id;
            customPlanQuestionAnsweredList.removeLast();
        } else {
            currentQuestion = 0;
        }
        Timber.d("stepBack to position %s", currentQuestion);
    }

    @Override
    public String toString() {
        return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this);
    }
}
