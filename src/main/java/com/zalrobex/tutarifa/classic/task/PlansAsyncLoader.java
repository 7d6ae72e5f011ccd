/*
 * Converts a list of plans into ChoosePlan items on a worker thread and reports progress and the
 * finished list to a listener. It posts OnTaskStarted on the bus before the work and
 * OnTaskFinished after a successful run. Progress is reported after each converted plan, and a
 * cancel check after each plan stops the loop.
 */
package com.zalrobex.tutarifa.classic.task;

import android.os.AsyncTask;

import com.zalrobex.tutarifa.classic.models.ChoosePlan;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.receivers.bus.BusProvider;
import com.zalrobex.tutarifa.classic.receivers.bus.OnTaskFinished;
import com.zalrobex.tutarifa.classic.receivers.bus.OnTaskStarted;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PlansAsyncLoader extends AsyncTask<Void, Integer, List<ChoosePlan>> {

    /**
     * Called on the main thread, and the single-argument constructor supplies a listener that does
     * nothing.
     */
    private PlansAsyncLoaderListener listener;
    private List<Plan> plans;

    public PlansAsyncLoader(List<Plan> plans) {
        this(plans, new DummyPlansAsyncLoaderListener());
    }

    public void executeTask() {
        // Runs on the shared thread pool instead of the serial default executor.
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        OnTaskStarted onTaskStarted = new OnTaskStarted();
        // Posted on the main thread before doInBackground on every started run, so a cancelled run
        // posts a start without a matching finish.
        BusProvider.getInstance().post(onTaskStarted);
    }

    public PlansAsyncLoader(List<Plan> plans, PlansAsyncLoaderListener listener) {
        this.plans = plans;
        this.listener = listener;
    }

    @Override
    protected List<ChoosePlan> doInBackground(Void... params) {
        // A null or empty input returns an empty list. onPostExecute then reports it as a success
        // and posts the finish event.
        if (plans == null || plans.isEmpty()) {
            return new ArrayList<>();
        }

        List<ChoosePlan> result = new ArrayList<>(plans.size());

        int iteration = 0;
        // Example: three plans report progress 1, 2 and 3, the count converted so far.
        // Cancellation is checked after each conversion, so a cancelled run finishes the plan in
        // hand before it returns null.
        for (Plan plan : plans) {
            result.add(ChoosePlan.Builder.getBuilder(plan).build());
            if (isCancelled()) {
                Timber.w("Task cancelled");
                return null;
            }
            publishProgress(++iteration);
        }

        return result;

    }

    @Override
    protected void onPostExecute(List<ChoosePlan> result) {
        // The finish event is posted only after a successful, uncancelled run. A cancelled loader
        // is replaced by a new one, whose own run posts it.
        if (!isCancelled() && result != null) {
            listener.onSuccess(result);

            OnTaskFinished onFinishedTask = new OnTaskFinished();
            BusProvider.getInstance().post(onFinishedTask);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Uses only the first value, which is the running count from doInBackground.
        if (values != null && values.length > 0) {
            int currentProgress = values[0];
            listener.onProgress(currentProgress);
        }
        super.onProgressUpdate(values);
    }

    public interface PlansAsyncLoaderListener {
        void onSuccess(List<ChoosePlan> plans);

        void onProgress(int progress);

        void onError(Exception error);
    }

    /**
     * Lets the loader run without a caller-supplied listener when only the bus events are needed.
     */
    private static class DummyPlansAsyncLoaderListener implements PlansAsyncLoaderListener {

        @Override
        public void onSuccess(List<ChoosePlan> plans) {
            // Nothing
        }

        @Override
        public void onProgress(int progress) {
            // Nothing
        }

        @Override
        public void onError(Exception error) {
            // Nothing
        }
    }

}
