/*
 * Loads the questions to show for a user and carrier away from the calling thread. getQuestionList
 * starts a new thread whose runnable calls questionListLoaded. That method queries the repository
 * and posts a QuestionListLoaded runnable to the main looper, so the callback receives the list on
 * the main thread. The inner runnables are non-static so they can reach the shared repository
 * field.
 */
package com.zalrobex.tutarifa.clean.domain.carrier_rating.usecase;

import android.os.Handler;
import android.os.Looper;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.QuestionReadable;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.repository.CarrierQuestionRepository;
import com.zalrobex.tutarifa.clean.repository.carrier_rating.CarrierQuestionRepositoryFactory;

import java.util.List;

/**
 * Provides a use case to extract a list of the available questions to ask users, depending on user and carrier
 */

public class GetCarrierQuestions {

    private final CarrierQuestionRepository repository;

    public GetCarrierQuestions() {
        this(CarrierQuestionRepositoryFactory.getRepository());
    }

    private GetCarrierQuestions(CarrierQuestionRepository repository) {
        this.repository = repository;
    }

    /**
     * Holds the result until the main thread runs it; the list is passed on exactly as the
     * repository returned it.
     */
    private class QuestionListLoaded implements Runnable {

        private CallBacks.QuestionListCallback callBack;
        private List<QuestionReadable> questionList;

        public QuestionListLoaded(CallBacks.QuestionListCallback callBack, List<QuestionReadable> questionList) {
            this.callBack = callBack;
            this.questionList = questionList;
        }

        @Override
        public void run() {
            callBack.questionListLoaded(questionList);
        }
    }

    private class GetCarrierQuestionsList implements Runnable {

        private CallBacks.QuestionListCallback callback;

        private WeplanAccount user;
        private Carrier carrier;

        public GetCarrierQuestionsList(WeplanAccount user, Carrier carrier, CallBacks.QuestionListCallback callback) {
            this.user = user;
            this.carrier = carrier;
            this.callback = callback;
        }

        @Override
        public void run() {
            questionListLoaded(user, carrier, callback);
        }
    }

    /**
     * Despite its name this does the load: it runs on the worker thread and only hands off to the
     * main thread at the end, and an exception from the repository skips the callback.
     */
    private void questionListLoaded(WeplanAccount user, Carrier carrier, CallBacks.QuestionListCallback callback) {
        List<QuestionReadable> questionList = repository.getQuestionListByUserAndCarrier(user, carrier);

        // A Handler on the main looper works even from a thread that has no looper of its own.
        new Handler(Looper.getMainLooper()).post(new QuestionListLoaded(callback, questionList));
    }

    public void getQuestionList(WeplanAccount user, Carrier carrier, CallBacks.QuestionListCallback callback) {
        new Thread(new GetCarrierQuestionsList(user, carrier, callback)).start();
    }

    public static class CallBacks {
        // Callbacks

        public interface QuestionListCallback {
            void questionListLoaded(List<QuestionReadable> questionList);
        }
    }

}
