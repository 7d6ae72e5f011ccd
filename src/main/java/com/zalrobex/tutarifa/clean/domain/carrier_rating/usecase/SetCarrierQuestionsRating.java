/*
 * Saves one question's rating in the background. updateCarrierQuestionRating starts a thread
 * running UpdateCarrierQuestionRating, which passes the question, user, carrier and the
 * areAllQuestionsRated flag to the repository's rateQuestion. It then posts CarrierQuestionRated
 * to the main looper. The callback gets the same flag the caller supplied, not a value computed by
 * the repository, and it runs only after rateQuestion returns.
 */
package com.zalrobex.tutarifa.clean.domain.carrier_rating.usecase;

import android.os.Handler;
import android.os.Looper;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.QuestionWithRatingsReadable;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.repository.CarrierQuestionRepository;
import com.zalrobex.tutarifa.clean.repository.carrier_rating.CarrierQuestionRepositoryFactory;

/**
 * Enables the user to rate the carrier for a single question
 */

public class SetCarrierQuestionsRating {

    private final CarrierQuestionRepository repository;

    public SetCarrierQuestionsRating() {
        this(CarrierQuestionRepositoryFactory.getRepository());
    }

    private SetCarrierQuestionsRating(CarrierQuestionRepository repository) {
        this.repository = repository;
    }

    private class CarrierQuestionRated implements Runnable {

        private CallBacks.QuestionRatingCallback callBack;

        private boolean areAllQuestionsRated;

        public CarrierQuestionRated(CallBacks.QuestionRatingCallback callBack, boolean areAllQuestionsRated) {
            this.callBack = callBack;
            this.areAllQuestionsRated = areAllQuestionsRated;
        }

        @Override
        public void run() {
            callBack.carrierQuestionUpdated(areAllQuestionsRated);
        }
    }

    private class UpdateCarrierQuestionRating implements Runnable {

        private CallBacks.QuestionRatingCallback callback;

        private QuestionWithRatingsReadable question;
        private WeplanAccount user;
        private Carrier carrier;
        /**
         * Handed to rateQuestion as its rateCompleted argument, so the caller decides whether this
         * rating completes the set.
         */
        boolean areAllQuestionsRated;

        public UpdateCarrierQuestionRating(QuestionWithRatingsReadable question, WeplanAccount user, Carrier carrier,
                                           boolean areAllQuestionsRated, CallBacks.QuestionRatingCallback callback) {
            this.question = question;
            this.user = user;
            this.carrier = carrier;
            this.areAllQuestionsRated = areAllQuestionsRated;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Must finish before the post below, so the callback signals that the save is done; an
            // exception here means no callback.
            repository.rateQuestion(question, user, carrier, areAllQuestionsRated);

            new Handler(Looper.getMainLooper()).post(new CarrierQuestionRated(callback, areAllQuestionsRated));
        }
    }

    public void updateCarrierQuestionRating(QuestionWithRatingsReadable question, WeplanAccount user, Carrier carrier,
                                            boolean areAllQuestionsRated, CallBacks.QuestionRatingCallback callback) {
        // Each call gets its own thread, so ratings for several questions submitted together can
        // reach the repository in any order.
        new Thread(new UpdateCarrierQuestionRating(question, user, carrier, areAllQuestionsRated, callback)).start();

    }

    public static class CallBacks {
        // Callbacks

        public interface QuestionRatingCallback {
            void carrierQuestionUpdated(boolean areAllQuestionsRated);
        }
    }

}
