/*
 * Picks the device's first reported SIM, either on the calling thread or on a new background
 * thread. On the background path, the result is delivered on the main thread. That path reuses the
 * synchronous lookup and maps a missing SIM to onSimError.
 */
package com.zalrobex.tutarifa.clean.domain.splash.usecase;

import android.os.Handler;
import android.os.Looper;

import com.zalrobex.tutarifa.clean.domain.splash.model.SimReadable;
import com.zalrobex.tutarifa.clean.domain.splash.repository.SimRepository;

import java.util.List;

public class GetSimInfo {
    
    private final SimRepository simRepository;

    public GetSimInfo(SimRepository simRepository) {
        this.simRepository = simRepository;
    }

    /**
     * Returns null when the repository lists no SIM; otherwise it returns the first entry,
     * whatever its slot.
     */
    public SimReadable getActiveSimInfo() {
        List<SimReadable> sims = simRepository.getSims();
        return sims.isEmpty() ? null : sims.get(0);
    }

    /**
     * Each call starts a new thread, so two calls run two separate lookups.
     */
    public void getActiveSimInfo(CallBacks.SimLoaded callback) {
        new Thread(new LoadSimInfo(callback)).start();
    }

    public static class CallBacks {
        public interface SimLoaded {
            void onSimLoaded(SimReadable sim);
            void onSimError();
        }
    }

    /**
     * Not static, because run() calls the enclosing getActiveSimInfo().
     */
    private class LoadSimInfo implements Runnable {
        private CallBacks.SimLoaded callback;

        public LoadSimInfo(CallBacks.SimLoaded callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            SimReadable sim = getActiveSimInfo();
            // Posting to the main looper makes both callback methods run on the main thread.
            new Handler(Looper.getMainLooper()).post(new SimInfoLoaded(sim, callback));
        }
    }

    private static class SimInfoLoaded implements Runnable {
        private CallBacks.SimLoaded callback;
        private SimReadable sim;

        public SimInfoLoaded(SimReadable sim, CallBacks.SimLoaded callback) {
            this.callback = callback;
            this.sim = sim;
        }

        @Override
        public void run() {
            if (sim != null) {
                callback.onSimLoaded(sim);
            } else {
                callback.onSimError();
            }
        }
    }
}
