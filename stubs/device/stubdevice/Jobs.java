package stubdevice;

import android.app.Application;
import android.app.Service;
import android.app.job.IJobCallback;
import android.app.job.IJobService;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowJobService;

/**
 * Stand-in for the phone's job scheduler (Robolectric's only records the jobs). Scheduler: as the platform does, it
 * runs each job in its JobService, created and bound for the run, on the main looper: a job scheduled with a delay once
 * the delay has passed and its constraints (network, charging, battery not low) allow, or at its deadline; a periodic
 * job at once, then each period after its run; work enqueued for a JobIntentService as it comes, which the service
 * takes one item at a time on its worker thread (the job ends when none is left). The run ends when onStartJob answers
 * false, at jobFinished (rescheduled after the back-off when asked) or when the work runs out; the service is then
 * destroyed. Time passes with the main looper's clock. Engine: JobService.jobFinished reaches the scheduler.
 * Robolectric shadows: robolectric.properties names Scheduler and Engine for every test (and so for AppStart).
 */
public final class Jobs {

    /** How often the constraints of a due job are looked at again (the platform's minimum period). */
    private static final long RECHECK_MILLIS = JobInfo.getMinPeriodMillis();

    private Jobs() {
    }

    /** android.app.JobSchedulerImpl: the app's JobScheduler. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Scheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {

        @Implementation
        @Override
        public int schedule(JobInfo info) {
            int result = super.schedule(info);
            if (result == JobScheduler.RESULT_SUCCESS) {
                Job job = new Job(info, this, false);
                synchronized (Job.class) {
                    Job.drop(Job.jobs().put(info.getId(), job));
                }
                job.post(info.isPeriodic() ? 0 : info.getMinLatencyMillis());
            }
            return result;
        }

        @Implementation
        @Override
        public int enqueue(JobInfo info, JobWorkItem work) {
            int result = super.schedule(info);
            if (result == JobScheduler.RESULT_SUCCESS) {
                Job job;
                synchronized (Job.class) {
                    job = Job.jobs().get(info.getId());
                    if (job == null || !job.enqueued) {
                        Job.drop(job);
                        job = new Job(info, this, true);
                        Job.jobs().put(info.getId(), job);
                    }
                    work.setWorkId(++job.lastWorkId);
                    job.work.add(work);
                }
                job.post(0);
            }
            return result;
        }

        @Implementation
        @Override
        public void cancel(int jobId) {
            super.cancel(jobId);
            synchronized (Job.class) {
                Job.drop(Job.jobs().remove(jobId));
            }
        }

        @Implementation
        @Override
        public void cancelAll() {
            super.cancelAll();
            synchronized (Job.class) {
                Job.jobs().values().forEach(Job::drop);
                Job.jobs().clear();
            }
        }

        /** A one-shot job whose run ended is no longer pending. */
        void done(int jobId) {
            super.cancel(jobId);
        }
    }

    /** JobService: jobFinished tells the scheduler, as the service's engine does on a device. */
    @Implements(JobService.class)
    public static class Engine extends ShadowJobService {

        @Implementation
        @Override
        protected void jobFinished(JobParameters params, boolean wantsReschedule) {
            super.jobFinished(params, wantsReschedule);
            try {
                params.getCallback().jobFinished(params.getJobId(), wantsReschedule);
            } catch (RemoteException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A job the scheduler holds: its info, the work queued for it and its current run. */
    private static final class Job implements Runnable {

        private static final Map<Integer, Job> JOBS = new HashMap<>();
        private static Application process;

        final JobInfo info;
        final Scheduler scheduler;
        final boolean enqueued;
        final ArrayDeque<JobWorkItem> work = new ArrayDeque<>();
        int lastWorkId;
        final long scheduledAt = SystemClock.uptimeMillis();
        final Handler main = new Handler(Looper.getMainLooper());
        ServiceController<? extends Service> running;
        boolean dropped;

        Job(JobInfo info, Scheduler scheduler, boolean enqueued) {
            this.info = info;
            this.scheduler = scheduler;
            this.enqueued = enqueued;
        }

        /** The jobs of the app's process (a new process starts with none); called holding Job.class. */
        static Map<Integer, Job> jobs() {
            if (process != RuntimeEnvironment.getApplication()) {
                process = RuntimeEnvironment.getApplication();
                JOBS.clear();
            }
            return JOBS;
        }

        /** Cancelled or replaced: a run to come is dropped (one under way ends on its own). */
        static void drop(Job job) {
            if (job != null) {
                job.dropped = true;
                job.main.removeCallbacks(job);
            }
        }

        void post(long delayMillis) {
            main.postDelayed(this, delayMillis);
        }

        @Override
        public void run() {
            synchronized (Job.class) {
                if (dropped || running != null || (enqueued && work.isEmpty())) {
                    return;
                }
            }
            long deadline = info.getMaxExecutionDelayMillis();
            boolean late = deadline > 0 && SystemClock.uptimeMillis() >= scheduledAt + deadline;
            if (!late && !allowed()) {
                post(deadline > 0 ? Math.min(RECHECK_MILLIS, scheduledAt + deadline - SystemClock.uptimeMillis())
                        : RECHECK_MILLIS);
                return;
            }
            start();
        }

        private boolean allowed() {
            Application app = RuntimeEnvironment.getApplication();
            if (info.getRequiredNetwork() != null
                    && app.getSystemService(ConnectivityManager.class).getActiveNetwork() == null) {
                return false;
            }
            if (info.isRequireCharging() && !app.getSystemService(BatteryManager.class).isCharging()) {
                return false;
            }
            Intent battery = app.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            return !info.isRequireBatteryNotLow() || battery == null
                    || battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
                    || battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 100) * 100
                    > 15 * battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        }

        /** Creates and binds the job's service and starts the job in it. */
        private void start() {
            Intent intent = new Intent().setComponent(info.getService());
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> service = (Class<? extends Service>) Class.forName(info.getService().getClassName());
                synchronized (Job.class) {
                    running = Robolectric.buildService(service, intent).create();
                }
                JobParameters params = new JobParameters(new Callback(this), null, info.getId(), info.getExtras(),
                        info.getTransientExtras(), info.getClipData(), info.getClipGrantFlags(), false, false, false,
                        null, null, RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)
                        .getActiveNetwork());
                IJobService.Stub.asInterface(running.get().onBind(intent)).startJob(params);
            } catch (ClassNotFoundException | RemoteException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The run ended: the service is unbound (and destroyed); the job runs again as its kind asks. */
        void finished(boolean reschedule) {
            ServiceController<? extends Service> service;
            boolean again;
            synchronized (Job.class) {
                service = running;
                running = null;
                if (service == null) {
                    return;
                }
                again = info.isPeriodic() || reschedule || !work.isEmpty();
                if (!again && !dropped) {
                    jobs().remove(info.getId());
                    scheduler.done(info.getId());
                }
            }
            main.post(service::destroy);
            if (again) {
                post(info.isPeriodic() ? info.getIntervalMillis() : reschedule ? info.getInitialBackoffMillis() : 0);
            }
        }
    }

    /** The scheduler's side of a run, which the job's service calls. */
    private static final class Callback extends IJobCallback.Stub {

        private final Job job;

        Callback(Job job) {
            this.job = job;
        }

        @Override
        public void acknowledgeStartMessage(int jobId, boolean ongoing) {
            if (!ongoing) {
                job.finished(false);
            }
        }

        @Override
        public JobWorkItem dequeueWork(int jobId) {
            synchronized (Job.class) {
                JobWorkItem next = job.work.poll();
                if (next != null) {
                    return next;
                }
            }
            job.finished(false);
            return null;
        }

        @Override
        public boolean completeWork(int jobId, int workId) {
            return true;
        }

        @Override
        public void jobFinished(int jobId, boolean reschedule) {
            job.finished(reschedule);
        }

        @Override
        public void acknowledgeStopMessage(int jobId, boolean reschedule) {
        }

        @Override
        public void acknowledgeGetTransferredDownloadBytesMessage(int jobId, int workId, long bytes) {
        }

        @Override
        public void acknowledgeGetTransferredUploadBytesMessage(int jobId, int workId, long bytes) {
        }

        @Override
        public void updateEstimatedNetworkBytes(int jobId, JobWorkItem item, long download, long upload) {
        }

        @Override
        public void updateTransferredNetworkBytes(int jobId, JobWorkItem item, long download, long upload) {
        }

        @Override
        public void setNotification(int jobId, int id, android.app.Notification notification, int policy) {
        }
    }
}
