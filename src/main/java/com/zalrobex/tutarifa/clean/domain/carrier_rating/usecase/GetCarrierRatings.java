/*
 * Fetches a carrier's ratings in the background. getCarrierRatings starts a new thread running
 * GetRatings, which calls ratingsLoaded to query the repository and then posts RatingsLoaded to
 * the main looper. There the callback receives the CarrierRatingReadable, so callers must not
 * expect the result before the method returns.
 */
package com.zalrobex.tutarifa.clean.domain.carrier_rating.usecase;

import android.os.Handler;
import android.os.Looper;

import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.model.CarrierRatingReadable;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.repository.CarrierQuestionRepository;
import com.zalrobex.tutarifa.clean.repository.carrier_rating.CarrierQuestionRepositoryFactory;

/**
 * Extracts the ratings for the user's carrier.
 *
 */

public class GetCarrierRatings {

    private final CarrierQuestionRepository repository;

    public GetCarrierRatings() {
        this(CarrierQuestionRepositoryFactory.getRepository());
    }

    private GetCarrierRatings(CarrierQuestionRepository repository) {
        this.repository = repository;
    }

    private class RatingsLoaded implements Runnable {

        private CallBacks.CarrierRatingsCallback callBack;

        private CarrierRatingReadable carrierRatings;

        public RatingsLoaded(CallBacks.CarrierRatingsCallback callBack, CarrierRatingReadable carrierRatings) {
            this.callBack = callBack;
            this.carrierRatings = carrierRatings;
        }

        @Override
        public void run() {
            callBack.carrierRatingsLoaded(carrierRatings);
        }
    }

    private class GetRatings implements Runnable {

        private Carrier carrier;

        private CallBacks.CarrierRatingsCallback callback;

        public GetRatings(Carrier carrier, CallBacks.CarrierRatingsCallback callback) {
            this.carrier = carrier;
            this.callback = callback;
        }

        @Override
        public void run() {
            ratingsLoaded(carrier, callback);
        }

    }

    /**
     * Runs on the worker thread despite its name, which keeps the repository call off the main
     * thread.
     */
    private void ratingsLoaded(Carrier carrier, CallBacks.CarrierRatingsCallback callback) {
        CarrierRatingReadable ratings = repository.getCarrierRatings(carrier);

        // Posting to the main looper makes the callback run on the main thread; a repository
        // exception ends the thread first, so no callback is made.
        new Handler(Looper.getMainLooper()).post(new RatingsLoaded(callback, ratings));
    }

    public void getCarrierRatings(Carrier carrier, CallBacks.CarrierRatingsCallback callback) {
        // A fresh thread is started per call and no handle is kept, so a started load can't be
        // cancelled.
        new Thread(new GetRatings(carrier, callback)).start();
    }


    public static class CallBacks {
        // Callbacks

        public interface CarrierRatingsCallback {
            void carrierRatingsLoaded(CarrierRatingReadable carrierRatings);
        }
    }
}
