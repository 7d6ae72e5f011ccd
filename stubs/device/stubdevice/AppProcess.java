package stubdevice;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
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
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowProcess;

/**
 * Stand-in for the process that the device gives the app. Pid: the device names the app's process after it (its
 * /proc/<pid>/cmdline, which the app reads, holds the process name the platform bound the app to, the application
 * id); here that is a host process started under that name, whose pid Process.myPid() answers. Services: as the
 * platform does, a bind to a service the phone does not have fails, and a service that runs in the app's own process is
 * created on its first bind, hands its binder to each connection and is destroyed when the last one unbinds (services
 * of the app's other processes are left to Robolectric).
 * Robolectric shadows: robolectric.properties names Pid and Services for every test (and so for AppStart).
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

        @Implementation
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            Application app = RuntimeEnvironment.getApplication();
            ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
            ServiceInfo info = resolved == null ? null : resolved.serviceInfo;
            if (info == null) {
                return false; // no such service on the phone
            }
            if (!info.processName.equals(Application.getProcessName())) {
                return super.bindService(intent, connection, flags);
            }
            ComponentName component = new ComponentName(info.packageName, info.name);
            synchronized (Services.class) {
                if (owner != app) {
                    owner = app;
                    RUNNING.clear();
                    BOUND.clear();
                }
                BOUND.put(connection, component);
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                ServiceController<? extends Service> service;
                synchronized (Services.class) {
                    if (BOUND.get(connection) != component) {
                        return; // unbound before the platform got to it
                    }
                    service = RUNNING.computeIfAbsent(component,
                            created -> Robolectric.buildService(serviceClass(info), intent).create());
                }
                connection.onServiceConnected(component, service.get().onBind(intent));
            });
            return true;
        }

        @Implementation
        protected void unbindService(ServiceConnection connection) {
            ServiceController<? extends Service> last = null;
            synchronized (Services.class) {
                ComponentName component = BOUND.remove(connection);
                if (component == null) {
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

        @SuppressWarnings("unchecked")
        private static Class<? extends Service> serviceClass(ServiceInfo info) {
            try {
                return (Class<? extends Service>) Class.forName(info.name);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
