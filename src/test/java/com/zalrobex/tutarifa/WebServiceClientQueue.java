package com.zalrobex.tutarifa;

import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.os.Looper;

import com.zalrobex.tutarifa.classic.service.WebServiceClient;

import java.lang.reflect.Method;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;

/**
 * The JobScheduler of a test that uses WebServiceClient (@Config(shadows = WebServiceClientQueue.class)): Robolectric's
 * drops the work items that JobIntentService.enqueueWork hands it; this one keeps WebServiceClient's, and awaitAndRun()
 * runs them as the platform does, one at a time through onHandleWork.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
public class WebServiceClientQueue extends ShadowJobScheduler.ShadowJobSchedulerImpl {

    private static final List<Intent> queue = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem work) {
        Intent intent = work.getIntent();
        if (intent.getComponent() != null
                && WebServiceClient.class.getName().equals(intent.getComponent().getClassName())) {
            synchronized (queue) {
                queue.add(intent);
            }
        }
        return super.enqueue(job, work);
    }

    public static void clear() {
        synchronized (queue) {
            queue.clear();
        }
    }

    /**
     * Waits (running the main looper, where AsyncTasks post their results) until work is queued,
     * then runs the queue, work enqueued meanwhile included. Returns the methods ("Metodo") run.
     */
    public static List<String> awaitAndRun() throws Exception {
        long end = System.currentTimeMillis() + 20_000;
        while (isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<String> methods = new ArrayList<>();
        while (!isEmpty()) {
            Intent intent;
            synchronized (queue) {
                intent = queue.remove(0);
            }
            methods.add(intent.getStringExtra("Metodo"));
            WebServiceClient service = Robolectric.buildService(WebServiceClient.class).create().get();
            Method onHandleWork = WebServiceClient.class.getDeclaredMethod("onHandleWork", Intent.class);
            onHandleWork.setAccessible(true);
            onHandleWork.invoke(service, intent);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return methods;
    }

    private static boolean isEmpty() {
        synchronized (queue) {
            return queue.isEmpty();
        }
    }
}
