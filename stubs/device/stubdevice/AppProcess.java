package stubdevice;

import android.app.Application;
import android.app.Instrumentation;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stand-in for the process that the device gives the app. Pid: the device names the app's process after it (its
 * /proc/<pid>/cmdline, which the app reads, holds the process name the platform bound the app to, the application
 * id); here that is a host process started under that name, whose pid Process.myPid() answers. Services: as the
 * platform does, a bind to a service the phone does not have fails, and a service of the app (its own process's, or
 * one of its other processes', which here share the JVM) is created on its first bind, hands its binder to each
 * connection and is destroyed when the last one unbinds; unbinding a connection that is not bound fails. A service of
 * the app that is started (startService, startForegroundService) is created once and given each start's intent on the
 * main thread (onStartCommand, with its start id), and is destroyed at stopService or at stopSelf (of its last start,
 * or of any with no id), unless a connection is still bound: a service both started and bound is one, and lives until
 * both end. Stop and Intents: a service's stopSelf reaches Services. Start: as the platform binds the application, the
 * content providers that the manifest declares for the process are created before the Application's onCreate.
 * Robolectric shadows: robolectric.properties names Pid, Services, Stop, Intents and Start for every test (and so for
 * AppStart).
 */
public final class AppProcess {

    private AppProcess() {
    }

    /** android.os.Process: the pid of the app's process. */
    @Implements(Process.class)
    public static class Pid extends ShadowProcess {

        private static int pid;

        @Implementation
        protected static synchronized int myPid() {
            if (pid == 0) {
                String name = Application.getProcessName();
                if (name != null && !name.isEmpty()) {
                    pid = start(name);
                }
            }
            return pid != 0 ? pid : ShadowProcess.myPid();
        }

        /** A host process whose command line is the name alone; it ends when the JVM closes its input. */
        private static int start(String name) {
            try {
                java.lang.Process host = new ProcessBuilder("bash", "-c", "exec -a \"$0\" cat", name).start();
                Path cmdline = Paths.get("/proc/" + host.pid() + "/cmdline");
                while (host.isAlive() && !new String(Files.readAllBytes(cmdline), StandardCharsets.ISO_8859_1)
                        .equals(name + '\0')) {
                    Thread.sleep(5);
                }
                return (int) host.pid();
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("no process for " + name, e);
            }
        }
    }

    /** ContextImpl: binding and starting the services of the app's process. */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class Services extends ShadowContextImpl {

        private static Application owner;
        private static final Map<ComponentName, ServiceController<? extends Service>> RUNNING = new ConcurrentHashMap<>(); // read unlocked by Processes
        private static final Map<ServiceConnection, ComponentName> BOUND = new HashMap<>();
        private static final Map<ComponentName, Integer> STARTED = new HashMap<>(); // each one's last start id
        private static final Set<ServiceConnection> ELSEWHERE = new HashSet<>();

        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            Application app = RuntimeEnvironment.getApplication();
            ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
            ServiceInfo info = resolved == null ? null : resolved.serviceInfo;
            if (info == null || !info.packageName.equals(app.getPackageName())) {
                synchronized (Services.class) {
                    process(app);
                    ELSEWHERE.add(connection); // a failed bind or another app's service
                }
                return info != null && super.bindService(intent, connection, flags); // none: the phone lacks it
            }
            ComponentName component = new ComponentName(info.packageName, info.name);
            synchronized (Services.class) {
                process(app);
                BOUND.put(connection, component);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (Services.class) {
                    if (BOUND.get(connection) != component) {
                        return; // unbound before the platform got to it
                    }
                }
                ServiceController<? extends Service> service = running(component, info, intent);
                connection.onServiceConnected(component, service.get().onBind(intent));
            });
            return true;
        }

        @Implementation
        protected void unbindService(ServiceConnection connection) {
            synchronized (Services.class) {
                process(RuntimeEnvironment.getApplication());
                ComponentName component = BOUND.remove(connection);
                if (component == null) {
                    if (!ELSEWHERE.remove(connection)) {
                        throw new IllegalArgumentException("Service not registered: " + connection);
                    }
                    super.unbindService(connection);
                    return;
                }
                endIfUnused(component);
            }
        }

        /** Also startForegroundService, which Robolectric's ContextImpl passes on here. */
        @Implementation
        protected ComponentName startService(Intent intent) {
            ComponentName recorded = super.startService(intent); // kept as Robolectric keeps it, for its getNextStartedService
            Application app = RuntimeEnvironment.getApplication();
            ServiceInfo info = own(app, intent);
            if (info == null) {
                return recorded; // another app's service, or none
            }
            ComponentName component = new ComponentName(info.packageName, info.name);
            int startId;
            synchronized (Services.class) {
                process(app);
                startId = STARTED.merge(component, 1, Integer::sum);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (Services.class) {
                    if (!STARTED.containsKey(component)) {
                        return; // stopped before the platform got to it
                    }
                }
                ServiceController<? extends Service> service = running(component, info, intent);
                service.get().onStartCommand(intent, 0, startId);
            });
            return component;
        }

        @Implementation
        protected boolean stopService(Intent intent) {
            boolean recorded = super.stopService(intent);
            Application app = RuntimeEnvironment.getApplication();
            ServiceInfo info = own(app, intent);
            return info == null ? recorded : stop(new ComponentName(info.packageName, info.name), null, -1);
        }

        /**
         * Ends the started state of the [component]'s service (for [self], only while it is the running one and
         * [startId], unless negative, its last start); the service is destroyed unless a connection is still bound.
         */
        static boolean stop(ComponentName component, Service self, int startId) {
            synchronized (Services.class) {
                process(RuntimeEnvironment.getApplication());
                Integer started = STARTED.get(component);
                ServiceController<? extends Service> service = RUNNING.get(component);
                if (started == null || self != null && (service == null || service.get() != self)
                        || startId >= 0 && startId != started) {
                    return false;
                }
                STARTED.remove(component);
                endIfUnused(component);
            }
            return true;
        }

        /** With no connection bound and no start left, the service ends: its onDestroy posted; called holding the lock. */
        private static void endIfUnused(ComponentName component) {
            if (!BOUND.containsValue(component) && !STARTED.containsKey(component)) {
                ServiceController<? extends Service> last = RUNNING.remove(component);
                if (last != null) {
                    new Handler(Looper.getMainLooper()).post(last::destroy);
                }
            }
        }

        /**
         * The services running in the app's processes now, for their importance and the list of running services
         * (Processes); read without the lock (the map is a concurrent one), from any thread.
         */
        static List<Service> runningServices() {
            List<Service> services = new ArrayList<>();
            if (owner == RuntimeEnvironment.getApplication()) {
                RUNNING.values().forEach(service -> services.add(service.get()));
            }
            return services;
        }

        /**
         * The service of the process, created when first bound or started: kept before its onCreate and created outside
         * the lock (its onCreate may wait for a thread that binds meanwhile). Its onCreate alone, as on a phone:
         * ServiceController.create also runs the main looper's other work, where a stop posted meanwhile destroyed the
         * service before the start that created it was handed on.
         */
        private static ServiceController<? extends Service> running(ComponentName component, ServiceInfo info, Intent intent) {
            ServiceController<? extends Service> service;
            synchronized (Services.class) {
                service = RUNNING.get(component);
                if (service != null) {
                    return service;
                }
                service = Robolectric.buildService(serviceClass(info), intent);
                RUNNING.put(component, service);
            }
            service.get().onCreate();
            return service;
        }

        /** The app's own service that the intent names, or null. */
        private static ServiceInfo own(Application app, Intent intent) {
            ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
            ServiceInfo info = resolved == null ? null : resolved.serviceInfo;
            return info != null && info.packageName.equals(app.getPackageName()) ? info : null;
        }

        /** A new application is a new process: it starts with no services or connections; called holding the lock. */
        private static void process(Application app) {
            if (owner != app) {
                owner = app;
                RUNNING.clear();
                BOUND.clear();
                STARTED.clear();
                ELSEWHERE.clear();
            }
        }

        @SuppressWarnings("unchecked")
        private static Class<? extends Service> serviceClass(ServiceInfo info) {
            try {
                return (Class<? extends Service>) Class.forName(info.name);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Service: stopSelf reaches the process's services (Robolectric's only records it). */
    @Implements(Service.class)
    public static class Stop extends ShadowService {

        @RealObject
        private Service service;

        @Implementation
        @Override
        protected void stopSelf() {
            super.stopSelf();
            stop(-1);
        }

        @Implementation
        @Override
        protected void stopSelf(int startId) {
            super.stopSelf(startId);
            stop(startId);
        }

        @Implementation
        @Override
        protected boolean stopSelfResult(int startId) {
            super.stopSelfResult(startId);
            return stop(startId);
        }

        private boolean stop(int startId) {
            return Services.stop(new ComponentName(service, service.getClass()), service, startId);
        }
    }

    /**
     * IntentService: its stopSelf after each intent reaches the process's services too (Robolectric calls Stop's
     * stopSelf on the service's own shadow, so that one must be a Stop; Robolectric's own only records setIntentRedelivery).
     */
    @Implements(IntentService.class)
    public static class Intents extends Stop {
    }

    /** Instrumentation: the process's start, its content providers before Application.onCreate. */
    @Implements(Instrumentation.class)
    public static class Start extends ShadowInstrumentation {

        @Implementation
        protected void callApplicationOnCreate(Application app) {
            try {
                ProviderInfo[] providers = app.getPackageManager()
                        .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
                for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                    if (info.processName.equals(Application.getProcessName())) {
                        @SuppressWarnings("unchecked")
                        Class<ContentProvider> provider = (Class<ContentProvider>) Class.forName(info.name);
                        Robolectric.buildContentProvider(provider).create(info);
                    }
                }
            } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            reflector(Platform.class, realObject).callApplicationOnCreate(app);
        }

        @ForType(Instrumentation.class)
        interface Platform {
            @Direct
            void callApplicationOnCreate(Application app);
        }
    }
}
