/*
 * Asks the repository whether carrier ratings are enabled and reports the answer asynchronously.
 * areCarrierRatingsEnabled starts a thread running CheckCarrierRatingsEnabled, which reads the
 * flag and posts CarrierRatingsEnabled to the main looper, so the callback gets the boolean on the
 * main thread.
 */
package com.zalrobex.tutarifa.clean.domain.carrier_rating.usecase;

import android.os.Handler;
import android.os.Looper;

import com.zalrobex.tutarifa.clean.domain.carrier_rating.repository.CarrierQuestionRepository;
import com.zalrobex.tutarifa.clean.repository.carrier_rating.CarrierQuestionRepositoryFactory;

/**
 * Checks whether the carrier ratings function is enabled
 *
 */

public class GetCarrierRatingsConfigParams {

    private final CarrierQuestionRepository repository;

    public GetCarrierRatingsConfigParams() {
        this(CarrierQuestionRepositoryFactory.getRepository());
    }

    private GetCarrierRatingsConfigParams(CarrierQuestionRepository repository) {
        this.repository = repository;
    }

    /**
     * Holds the flag read on the worker thread so it can be delivered as a plain value on the main
     * thread.
     */
    private class CarrierRatingsEnabled implements Runnable {

        private CallBacks.CarrierRatingsConfigParamsCallback callBack;

        private boolean areCarrierRatingsEnabled;

        public CarrierRatingsEnabled(CallBacks.CarrierRatingsConfigParamsCallback callBack, boolean areCarrierRatingsEnabled) {
            this.callBack = callBack;
            this.areCarrierRatingsEnabled = areCarrierRatingsEnabled;
        }

        @Override
        public void run() {
            callBack.areCarrierRatingsEnabled(areCarrierRatingsEnabled);
        }
    }

    private class CheckCarrierRatingsEnabled implements Runnable {

        private CallBacks.CarrierRatingsConfigParamsCallback callback;

        public CheckCarrierRatingsEnabled(CallBacks.CarrierRatingsConfigParamsCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            // Read on the worker thread; if it throws, nothing is posted and the callback never
            // fires.
            boolean areCarrierRatingsEnabled = repository.areCarrierRatingsEnabled();

            new Handler(Looper.getMainLooper()).post(new CarrierRatingsEnabled(callback, areCarrierRatingsEnabled));
        }
    }

    public void areCarrierRatingsEnabled(CallBacks.CarrierRatingsConfigParamsCallback callback) {
        // Returns at once; the answer arrives later, after the main thread finishes its current
        // work.
        new Thread(new CheckCarrierRatingsEnabled(callback)).start();
    }

    public static class CallBacks {
        // Callbacks

        public interface CarrierRatingsConfigParamsCallback {
            void areCarrierRatingsEnabled(boolean areCarrierRatingsEnabled);
        }

    }
}
