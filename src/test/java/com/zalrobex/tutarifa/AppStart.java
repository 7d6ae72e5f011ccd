package com.zalrobex.tutarifa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubdevice.SimPhone;
import stubplayservices.PlayServices;

/**
 * "Runs the app": resolves the launcher activity from the manifest the way a launcher does,
 * starts it on the device stand-in (the app's process with its content providers, its JobScheduler and Retrofit's
 * Android platform, named in robolectric.properties; a phone with a SIM; Google Play services on it), and saves a screenshot. Not matched by Surefire's default includes (no *Test suffix),
 * so it only runs on request: mvn test -Dtest=AppStart [-Dapp.screenshot=path.png]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppWePlan.class, qualifiers = "w360dp-h640dp-xhdpi",
        instrumentedPackages = {PlayServices.CLIENT_PACKAGE, PlayServices.CREDENTIALS_PACKAGE},
        shadows = {SimPhone.class, PlayServices.ClientBuilder.class, PlayServices.CredentialsApi.class,
                PlayServices.Availability.class, PlayServices.SignInApi.class, PlayServices.MapFragment.class,
                PlayServices.MarkerIcons.class, PlayServices.FusedLocation.class, PlayServices.ActivityRecognition.class})
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new AssertionError("no MAIN/LAUNCHER activity in the manifest");
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        File out = new File(System.getProperty("app.screenshot", "target/screenshots/app-start.png"));
        Screenshots.save(activity, out);
        System.out.println("Started " + app.getClass().getName() + " / " + cls.getName()
                + " -> screenshot " + out.getAbsolutePath());
    }
}
