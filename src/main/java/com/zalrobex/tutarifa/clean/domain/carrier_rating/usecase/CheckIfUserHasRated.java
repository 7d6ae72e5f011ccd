/*
 * Answers whether a user has already rated their carrier without blocking the caller. hasUserRated
 * starts a new thread that queries the repository, then posts the answer to the main looper, so
 * the callback always runs on the main thread. The public constructor takes the repository from
 * CarrierQuestionRepositoryFactory.
 */
package com.zalrobex.tutarifa.clean.domain.carrier_rating.usecase;

import android.os.Handler;
import android.os.Looper;

import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.clean.domain.carrier_rating.repository.CarrierQuestionRepository;
import com.zalrobex.tutarifa.clean.repository.carrier_rating.CarrierQuestionRepositoryFactory;

/**
 * Checks if a user has already voted for their phone carrier
 *
 */

public class CheckIfUserHasRated {

    private final CarrierQuestionRepository repository;

    public CheckIfUserHasRated() {
        this(CarrierQuestionRepositoryFactory.getRepository());
    }

    private CheckIfUserHasRated(CarrierQuestionRepository repository) {
        this.repository = repository;
    }

    /**
     * Carries the result back and is only run through the main-thread Handler.
     */
    private class HasUserRated implements Runnable {

        private CallBacks.CheckIfUserHasRatedCallback callBack;
        private boolean hasUserRated;

        public HasUserRated(CallBacks.CheckIfUserHasRatedCallback callBack, boolean hasUserRated) {
            this.callBack = callBack;
            this.hasUserRated = hasUserRated;
        }

        @Override
        public void run() {
            callBack.hasUserRated(hasUserRated);
        }
    }

    private class CheckIfUserRated implements Runnable {

        private CallBacks.CheckIfUserHasRatedCallback callback;

        private WeplanAccount user;

        public CheckIfUserRated(WeplanAccount user, CallBacks.CheckIfUserHasRatedCallback callback) {
            this.user = user;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Runs on the worker thread; if the repository throws, the thread ends before the post
            // and the callback is never called.
            boolean userHasRated = repository.hasUserRated(user);

            new Handler(Looper.getMainLooper()).post(new HasUserRated(callback, userHasRated));
        }
    }

    public void hasUserRated(WeplanAccount user, CallBacks.CheckIfUserHasRatedCallback callback) {
        // Each call starts its own thread, so concurrent calls may answer in any order.
        new Thread(new CheckIfUserRated(user, callback)).start();
    }

    public static class CallBacks {
        // Callbacks

        public interface CheckIfUserHasRatedCallback {
            void hasUserRated(boolean hasUserRated);
        }
    }
}
