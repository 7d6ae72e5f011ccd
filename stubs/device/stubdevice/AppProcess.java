package stubdevice;

import android.app.Application;
import android.app.Instrumentation;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Stand-in for the process that the device gives the app. Pid: the device names the app's process after it (its
 * /proc/<pid>/cmdline, which the app reads, holds the process name the platform bound the app to, the application
 * id); here that is a host process started under that name, whose pid Process.myPid() answers. Services: as the
 * platform does, a bind to a service the phone does not have fails, and a service of the app (its own process's, or
 * one of its other processes', which here share the JVM) is created on its first bind, hands its binder to each
 * connection and is destroyed when the last one unbinds; unbinding a connection that is not bound fails. Start: as the platform binds the application, the content
 * providers that the manifest declares for the process are created before the Application's onCreate.
 * Robolectric shadows: robolectric.properties names Pid, Services and Start for every test (and so for AppStart).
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

    /** ContextImpl: binding the services of the app's process. */
    @Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
    public static class Services extends ShadowContextImpl {

        private static Application owner;
        private static final Map<ComponentName, ServiceController<? extends Service>> RUNNING = new HashMap<>();
        private static final Map<ServiceConnection, ComponentName> BOUND = new HashMap<>();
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
                ServiceController<? extends Service> service;
                synchronized (Services.class) {
                    if (BOUND.get(connection) != component) {
                        return; // unbound before the platform got to it
                    }
                    service = RUNNING.get(component);
                    if (service == null) { // kept before its onCreate, which may run other posted binds
                        service = Robolectric.buildService(serviceClass(info), intent);
                        RUNNING.put(component, service);
                        service.create();
                    }
                }
                connection.onServiceConnected(component, service.get().onBind(intent));
            });
            return true;
        }

        @Implementation
        protected void unbindService(ServiceConnection connection) {
            ServiceController<? extends Service> last = null;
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
                if (!BOUND.containsValue(component)) {
                    last = RUNNING.remove(component);
                }
            }
            if (last != null) {
                new Handler(Looper.getMainLooper()).post(last::destroy);
            }
        }

        /** A new application is a new process: it starts with no services or connections; called holding the lock. */
        private static void process(Application app) {
            if (owner != app) {
                owner = app;
                RUNNING.clear();
                BOUND.clear();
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
