package com.zalrobex.tutarifa;

import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.os.Looper;

import com.zalrobex.tutarifa.classic.service.WebServiceClient;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Waits for WebServiceClient's work, which the device stand-in's JobScheduler (stubdevice.Jobs) runs as it is
 * enqueued, on the service's worker thread.
 */
public final class WebServiceClientQueue {

    private WebServiceClientQueue() {
    }

    /**
     * Runs the main looper (where AsyncTasks post their results) until sent() holds (what the test waits for reached the
     * server or the database) and the web service's job is no longer pending (each answer handled); at most 20 s.
     */
    public static void awaitDone(BooleanSupplier sent) throws InterruptedException {
        JobScheduler jobs = RuntimeEnvironment.getApplication().getSystemService(JobScheduler.class);
        long end = System.currentTimeMillis() + 20_000;
        while (!sent.getAsBoolean() || jobs.getAllPendingJobs().stream().map(JobInfo::getService)
                .anyMatch(service -> WebServiceClient.class.getName().equals(service.getClassName()))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the web service's work was not done");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
