package stubdevice;

import java.lang.reflect.Constructor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the phone's Java runtime, as the libraries that ask for it see it. Retrofit picks its Platform once, by
 * java.vm.name: on a phone ("Dalvik") its Android platform, whose callback executor answers on the main thread; on
 * the host JVM its plain one, which answers on OkHttp's threads. Retrofit: the app gets the Android platform here too.
 * Robolectric shadow: robolectric.properties names it for every test (and so for AppStart), with
 * instrumentedPackages = retrofit2.
 */
public final class Dalvik {

    private Dalvik() {
    }

    /** retrofit2.Platform: the platform Retrofit finds on a phone. */
    @Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
    public static class Retrofit {

        @Implementation
        protected static Object findPlatform() throws ReflectiveOperationException {
            Constructor<?> android = Class.forName("retrofit2.Platform$Android").getDeclaredConstructor();
            android.setAccessible(true);
            return android.newInstance();
        }
    }
}
