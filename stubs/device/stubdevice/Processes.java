package stubdevice;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stand-in for the phone's lists of the app's running processes and services (Robolectric's holds the app's process,
 * always in the foreground, from the first ActivityManager made, and none after its reset, when it answers null). As
 * ActivityManager.getRunningAppProcesses does for the caller's own uid, it lists the app's main process (named after
 * the package, always running here, with the pid Process.myPid() answers) and each other process of the app that hosts
 * a running service (e.g. ":weplansdk" of BackService; the device stand-in runs them in the same JVM, so they share
 * that pid), each with its importance as the platform rates it: FOREGROUND while one of its activities is resumed, else
 * FOREGROUND_SERVICE while one of its services runs in the foreground, else SERVICE while one runs, else CACHED. It
 * reads the activities from the process's ActivityThread (off the main thread, as the platform's record changes on it,
 * so an activity launched or destroyed at that moment may be missed) and the services from AppProcess.Services. The
 * processes a test sets (setProcesses) are answered instead in its process. ActivityManager.getRunningServices lists,
 * as it does for the caller's own uid, the app's running services (from AppProcess.Services; Robolectric's lists
 * none): each one's component, process, pid and uid.
 * Robolectric shadow: robolectric.properties names it for every test (and so for AppStart).
 */
@Implements(ActivityManager.class)
public class Processes extends ShadowActivityManager {

    /** The application (a process) whose processes a test set. */
    private static Application told;

    @Override
    public void setProcesses(List<RunningAppProcessInfo> processes) {
        super.setProcesses(processes);
        told = RuntimeEnvironment.getApplication();
    }

    @Implementation
    @Override
    protected List<RunningAppProcessInfo> getRunningAppProcesses() {
        Application app = RuntimeEnvironment.getApplication();
        if (told == app) {
            return super.getRunningAppProcesses();
        }
        Map<String, Integer> importance = new LinkedHashMap<>();
        importance.put(app.getPackageName(), RunningAppProcessInfo.IMPORTANCE_CACHED);
        for (Service service : AppProcess.Services.runningServices()) {
            boolean foreground = shadowOf(service).getLastForegroundNotification() != null
                    && !shadowOf(service).isForegroundStopped();
            int level = foreground ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE
                    : RunningAppProcessInfo.IMPORTANCE_SERVICE;
            importance.merge(processOf(app, new ComponentName(service, service.getClass()), false), level, Math::min);
        }
        for (Activity activity : activities()) {
            if (activity.isResumed()) {
                importance.merge(processOf(app, activity.getComponentName(), true),
                        RunningAppProcessInfo.IMPORTANCE_FOREGROUND, Math::min);
            }
        }
        List<RunningAppProcessInfo> processes = new ArrayList<>();
        String[] packages = {app.getPackageName()};
        importance.forEach((name, level) -> {
            RunningAppProcessInfo info = new RunningAppProcessInfo(name, Process.myPid(), packages);
            info.uid = app.getApplicationInfo().uid;
            info.importance = level;
            processes.add(info);
        });
        return processes;
    }

    @Implementation
    @Override
    protected List<RunningServiceInfo> getRunningServices(int maxNum) {
        Application app = RuntimeEnvironment.getApplication();
        List<RunningServiceInfo> services = new ArrayList<>();
        for (Service service : AppProcess.Services.runningServices()) {
            if (services.size() == maxNum) {
                break;
            }
            RunningServiceInfo info = new RunningServiceInfo();
            info.service = new ComponentName(service, service.getClass());
            info.process = processOf(app, info.service, false);
            info.pid = Process.myPid();
            info.uid = app.getApplicationInfo().uid;
            services.add(info);
        }
        return services;
    }

    /** The activities of the process's ActivityThread, read again while a launch or destroy changes the record. */
    private static List<Activity> activities() {
        Map<?, ?> records = reflector(Activities.class, ActivityThread.currentActivityThread()).getActivities();
        while (true) {
            try {
                List<Activity> activities = new ArrayList<>();
                for (Object record : records.values().toArray()) {
                    Activity activity = record == null ? null : reflector(Record.class, record).getActivity();
                    if (activity != null) {
                        activities.add(activity);
                    }
                }
                return activities;
            } catch (IndexOutOfBoundsException changing) {
                // the main thread shrank the record meanwhile
            }
        }
    }

    /** The process the manifest gives the app's component (the main one for a component it does not name). */
    private static String processOf(Application app, ComponentName component, boolean activity) {
        try {
            PackageManager packages = app.getPackageManager();
            String name = activity ? packages.getActivityInfo(component, 0).processName
                    : packages.getServiceInfo(component, 0).processName;
            return name != null ? name : app.getPackageName();
        } catch (PackageManager.NameNotFoundException e) {
            return app.getPackageName();
        }
    }

    @ForType(ActivityThread.class)
    interface Activities {
        @Accessor("mActivities")
        Map<?, ?> getActivities();
    }

    @ForType(className = "android.app.ActivityThread$ActivityClientRecord")
    interface Record {
        @Accessor("activity")
        Activity getActivity();
    }
}
