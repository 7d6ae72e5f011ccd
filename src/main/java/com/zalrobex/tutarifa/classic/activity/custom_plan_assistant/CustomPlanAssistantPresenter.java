/*
 * Drives one run of the question assistant for a single question list, chosen by an intent extra.
 * The constructor reads that extra and builds the list. The first onResume pushes a question
 * fragment, and each fragment's view, once created, is wired back here to receive the list's
 * current answer view. Next saves the answer and then either pushes another fragment or, when the
 * list returns no further question, stores the list in preferences, tracks completion and finishes
 * with RESULT_OK. Previous steps the list back and pops the back stack together, so the two stay
 * aligned.
 */
package com.zalrobex.tutarifa.classic.activity.custom_plan_assistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.zalrobex.tutarifa.classic.activity.BaseActivityFragmentPresenter;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions.BaseCustomPlanQuestionList;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions.CustomPlanCallsQuestionList;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions.CustomPlanFinalStepQuestionList;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions.CustomPlanInternetQuestionList;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions.CustomPlanMainQuestionList;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.questions.CustomPlanSmsQuestionList;
import com.zalrobex.tutarifa.classic.activity.custom_plan_assistant.view.BaseCustomPlanAnswerView;
import com.zalrobex.tutarifa.classic.models.CustomPlanQuestion;
import com.zalrobex.tutarifa.classic.utils.Preferences;
import com.zalrobex.tutarifa.clean.tracking.TrackerManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class CustomPlanAssistantPresenter implements BaseActivityFragmentPresenter, CustomPlanQuestionPresenter.CustomPlanQuestionViewActions, BaseCustomPlanAnswerView.CustomPlanAnswerViewActions {

    /**
     * Intent extra that holds one of the QuestionsList values; when the key is absent the list
     * defaults to MAIN.
     */
    public static final String QUESTION_LIST_TYPE_EXTRAS_KEY = "questionListType";
    public static class QuestionsList{
        public static final int MAIN = 0;
        public static final int CALLS = 1;
        public static final int INTERNET = 2;
        public static final int SMS = 3;
        public static final int FINAL_STEP = 4;
    }

    @IntDef({QuestionsList.MAIN, QuestionsList.CALLS, QuestionsList.INTERNET, QuestionsList.SMS, QuestionsList.FINAL_STEP})
    public @interface QuestionsListType {}

    /**
     * Presenter of the question fragment currently shown; it is replaced each time a fragment's
     * view is created and is null until the first one is.
     */
    private CustomPlanQuestionPresenter customPlanQuestionPresenter;
    @QuestionsListType
    private final int questionListType;
    private final BaseCustomPlanQuestionList customPlanQuestionList;
    private WeakReference<CustomPlanAssistantActivity> activityWeakReference;
    private final CustomPlanAssistantView customPlanAssistantView;
    private final TrackerManager trackerManager;
    /**
     * Set on the first onResume so that later resumes, such as returning from the background, do
     * not push an extra fragment.
     */
    private boolean questionFragmentLoaded;

    public CustomPlanAssistantPresenter(TrackerManager trackerManager, CustomPlanAssistantActivity activity, View rootView) {
        this.trackerManager = trackerManager;
        this.activityWeakReference = new WeakReference<>(activity);
        this.customPlanAssistantView = new CustomPlanAssistantView(this, rootView);

        // getExtras() returns null when the intent carries no extras; the resulting
        // NullPointerException in getExtrasFromIntent is rethrown as an IllegalArgumentException
        // naming the package.
        try {
            questionListType = getExtrasFromIntent(activity.getIntent().getExtras());
        }catch (NullPointerException e){
            throw new IllegalArgumentException(activity.getPackageName() + " extras question type list is mandatory");
        }
        // Built only after questionListType is known, because the type selects both the list class
        // and which saved answers it needs.
        customPlanQuestionList = getCustomPlanQuestionListByType(questionListType);
    }

    /**
     * Runs once the list has no next question. Each branch serializes the list with its concrete
     * class as the type, so that subclass's fields are written, and stores the JSON in the
     * preference slot for that step.
     */
    private void completeAssistant(){
        // Only fields marked with @Expose are written, so any other state of the list stays out of
        // the saved JSON.
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String jsonSaved;

        switch (questionListType){
            case QuestionsList.MAIN:
                jsonSaved = gson.toJson(customPlanQuestionList, CustomPlanMainQuestionList.class);
                Preferences.getInstance(activityWeakReference.get()).saveMainQuestionListWithAnswers(jsonSaved);

                trackStepCompleted("main_questions");
                break;
            case QuestionsList.CALLS:
                jsonSaved = gson.toJson(customPlanQuestionList, CustomPlanCallsQuestionList.class);
                Preferences.getInstance(activityWeakReference.get()).saveCallQuestionListWithAnswers(jsonSaved);

                trackStepCompleted("call_questions");
                break;
            case QuestionsList.INTERNET:
                jsonSaved = gson.toJson(customPlanQuestionList, CustomPlanInternetQuestionList.class);
                Preferences.getInstance(activityWeakReference.get()).saveInternetQuestionListWithAnswers(jsonSaved);

                trackStepCompleted("internet_questions");
                break;
            case QuestionsList.SMS:
                jsonSaved = gson.toJson(customPlanQuestionList, CustomPlanSmsQuestionList.class);
                Preferences.getInstance(activityWeakReference.get()).saveSmsQuestionListWithAnswers(jsonSaved);

                trackStepCompleted("sms_questions");
                break;
            case QuestionsList.FINAL_STEP:
                jsonSaved = gson.toJson(customPlanQuestionList, CustomPlanFinalStepQuestionList.class);
                Preferences.getInstance(activityWeakReference.get()).saveFinalStepQuestionListWithAnswers(jsonSaved);

                trackEventFinishAssistant();
                break;
        }

        // Reached for every list type; the back path in onClickPrevious instead finishes without
        // setting a result.
        activityWeakReference.get().setResult(Activity.RESULT_OK);
        activityWeakReference.get().finish();
    }

    /**
     * Maps the list type to the screen name used both for the screen view and as the event
     * category; an int outside the five constants matches no case and yields null.
     */
    private String getCurrentScreen() {
        String currentScreen = null;
        switch (questionListType) {
            case QuestionsList.MAIN:
                currentScreen = "s_custom_plan_questions_main";
                break;
            case QuestionsList.INTERNET:
                currentScreen = "s_custom_plan_questions_internet";
                break;
            case QuestionsList.CALLS:
                currentScreen = "s_custom_plan_questions_call";
                break;
            case QuestionsList.SMS:
                currentScreen = "s_custom_plan_questions_sms";
                break;
            case QuestionsList.FINAL_STEP:
                currentScreen = "s_custom_plan_questions_final";
                break;
        }
        return currentScreen;
    }

    /**
     * Later steps are built from earlier saved answers. The country from the saved main list feeds
     * the internet, calls, SMS and final lists, and the final list also takes the periodicity
     * answer from the saved internet list. Both saved lists are read on every call, whatever the
     * type.
     */
    private BaseCustomPlanQuestionList getCustomPlanQuestionListByType(@QuestionsListType final int questionsListType){
        BaseCustomPlanQuestionList baseCustomPlanQuestionList = null;

        final CustomPlanMainQuestionList customPlanMainQuestionList = CustomPlanMainQuestionList.getSaved(activityWeakReference.get());
        final CustomPlanInternetQuestionList customPlanInternetQuestionList = CustomPlanInternetQuestionList.getSaved(activityWeakReference.get());

        switch (questionsListType){
            case QuestionsList.MAIN:
                baseCustomPlanQuestionList =  new CustomPlanMainQuestionList(activityWeakReference.get());
                break;
            case QuestionsList.INTERNET:
                baseCustomPlanQuestionList =  new CustomPlanInternetQuestionList(activityWeakReference.get(), customPlanMainQuestionList.getCountrySelected());
                break;
            case QuestionsList.CALLS:
                baseCustomPlanQuestionList =  new CustomPlanCallsQuestionList(activityWeakReference.get(), customPlanMainQuestionList.getCountrySelected());
                break;
            case QuestionsList.SMS:
                baseCustomPlanQuestionList = new CustomPlanSmsQuestionList(activityWeakReference.get(), customPlanMainQuestionList.getCountrySelected());
                break;
            case QuestionsList.FINAL_STEP:
                baseCustomPlanQuestionList = new CustomPlanFinalStepQuestionList(activityWeakReference.get(), customPlanMainQuestionList.getCountrySelected(), customPlanInternetQuestionList.getPeriodicityAnswer());
                break;
        }

        return baseCustomPlanQuestionList;
    }

    /**
     * The bundle passed in is the intent's extras. A missing key yields MAIN, and a null bundle
     * throws the NullPointerException that the constructor converts.
     */
    @QuestionsListType
    private int getExtrasFromIntent(@NonNull final Bundle savedInstanceState){
        final int questionType;

        questionType = savedInstanceState.getInt(QUESTION_LIST_TYPE_EXTRAS_KEY, QuestionsList.MAIN);

        return questionType;
    }

    /**
     * Every call pushes a fresh fragment onto the back stack, including the first onResume of the
     * activity.
     */
    private void loadNewCustomPlanQuestionFragment(){
        final CustomPlanQuestionFragment customPlanQuestionFragment = new CustomPlanQuestionFragment();
        customPlanAssistantView.changeFragment(customPlanQuestionFragment);
    }

    public FragmentManager getFragmentManager() {
        return activityWeakReference.get().getSupportFragmentManager();
    }

    @Override
    public void onAnswerChanged(boolean answerIsSelected) {
        Timber.d("onAnswerChanged %s", answerIsSelected);
        customPlanQuestionPresenter.onUserChangedAnswer(answerIsSelected);
    }

    /**
     * Receives the answered object built by CustomPlanQuestionPresenter.onClickNext. A mandatory
     * question that is still unanswered stops here with an error, and the list keeps its position.
     * Otherwise the list stores the answer and advances, and a null next question means the list
     * is exhausted.
     */
    @Override
    public void onClickNext(CustomPlanQuestion customPlanQuestion) {
        if(!customPlanQuestion.canSkip() && !customPlanQuestion.isAnswered()){
            Timber.e("Question is mandatory and not answered show error!");
            customPlanQuestionPresenter.showError();
            return;
        }

        Timber.d("onClickNext, currentQuestion: %s of %s, question answered %s", customPlanQuestionList.getCurrentQuestionPosition(), customPlanQuestionList.size(), customPlanQuestion.toString());
        CustomPlanQuestion nextCustomPlanQuestion = customPlanQuestionList.saveAndGetNextQuestion(customPlanQuestion);

        if(nextCustomPlanQuestion == null){
            Timber.i("No more questions... FINISH IT!");

            completeAssistant();
        }else{
            // When the new fragment's view is created it calls back into
            // setCustomPlanQuestionPresenter, which shows the question the list just advanced to.
            loadNewCustomPlanQuestionFragment();
        }
    }

    /**
     * Shared by the system back button and the page's back button. At position 0 the activity
     * closes. Otherwise the list steps back first, so that when the previous fragment's view is
     * recreated by the pop, setCustomPlanQuestionPresenter reads the earlier question.
     */
    @Override
    public void onClickPrevious() {
        Timber.d("onClickPrevious");

        if (customPlanQuestionList.getCurrentQuestionPosition() <= 0) {
            activityWeakReference.get().finish();
        } else {
            customPlanQuestionList.stepBack();
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Only records the screen view; the first fragment is loaded later, in onResume.
     */
    public void onCreate() {
        trackScreen(getCurrentScreen());
    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {
        if (!questionFragmentLoaded) {
            questionFragmentLoaded = true;
            loadNewCustomPlanQuestionFragment();
        }
    }

    /**
     * Called for every question fragment whose view is created, including views recreated by a
     * back-stack pop. It asks the list for an answer view at its current position, with this
     * presenter as the listener for answer changes.
     */
    public void setCustomPlanQuestionPresenter(final CustomPlanQuestionPresenter customPlanQuestionPresenter){
        final BaseCustomPlanAnswerView baseCustomPlanAnswerView = customPlanQuestionList.getCurrentPlanAnswerView(activityWeakReference.get(), this);

        this.customPlanQuestionPresenter = customPlanQuestionPresenter;
        this.customPlanQuestionPresenter.setCustomPlanQuestion(this, baseCustomPlanAnswerView);

        // A single-question list counts as last, not first: with size 1 and position 0,
        // isFirstQuestion is false and isLastQuestion is true, so the finish label shows. With
        // size 3, position 0 is first, position 2 is last, and position 1 keeps the buttons set by
        // setCustomPlanQuestion.
        final boolean isFirstQuestion = customPlanQuestionList.getCurrentQuestionPosition() == 0 && customPlanQuestionList.size() > 1;
        final boolean isLastQuestion = customPlanQuestionList.getCurrentQuestionPosition() == customPlanQuestionList.size() - 1;

        if(isFirstQuestion){
            this.customPlanQuestionPresenter.setFirstQuestion();
        }else if(isLastQuestion){
            this.customPlanQuestionPresenter.setLastQuestion();
        }
    }

    private void trackEventFinishAssistant(){
        trackStepCompleted("final_questions");
    }

    /**
     * The current screen name is the event category. For example, completing the SMS list sends
     * category s_custom_plan_questions_sms, action finish and label sms_questions.
     */
    public void trackEvent(String action, String label) {
        String currentScreen = getCurrentScreen();

        trackerManager.sendEvent(currentScreen, action, label);
    }

    private void trackScreen(String currentScreen) {
        trackerManager.sendScreen("custom_plan_assistant", currentScreen);
    }

    private void trackStepCompleted(String step) {
        trackEvent("finish", step);
    }
}
