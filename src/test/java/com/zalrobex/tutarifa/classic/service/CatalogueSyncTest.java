package com.zalrobex.tutarifa.classic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.zalrobex.sdk.stats.repository.RepositoryStatsProviderSingleton;
import com.zalrobex.tutarifa.AppSnapshotListeners;
import com.zalrobex.tutarifa.AppStart;
import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.Period;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.Version;
import com.zalrobex.tutarifa.classic.task.SendVersionTableToSCAsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.danlew.android.joda.JodaTimeAndroid;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The catalogue sync: SendVersionTableToSCAsyncTask builds the Version/checkVersionsNewV2 request
 * from the version table, WebServiceClient signs it and posts it to the stand-in server, and the
 * answer goes through SynchronizationPresenter into the classic database.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogueSyncTest {

    private static StubServer server;
    private AppWePlan app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("zalrobex.server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("zalrobex.server.url");
    }

    /** The main-process start of AppWePlan.onCreate: the database from its asset. */
    @Before
    public void startProcess() throws Exception {
        app = (AppWePlan) RuntimeEnvironment.getApplication();
        AppStart.startProviders(app);
        JodaTimeAndroid.init(app);
        DatabaseHelper.getInstance().close(); // a helper left by an earlier test's application
        DatabaseHelper.create();
    }

    @After
    public void endProcess() throws Exception {
        DatabaseHelper.getInstance().close();
        AppSnapshotListeners.INSTANCE.remove();
        Field instance = RepositoryStatsProviderSingleton.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * What the platform does with WebServiceClient.callService's work: the JobScheduler hands the
     * intent to onHandleWork (Robolectric's JobScheduler keeps no work items).
     */
    private void deliver(Bundle extras) {
        WebServiceClient service = Robolectric.buildService(WebServiceClient.class).create().get();
        service.onHandleWork(new Intent(app, WebServiceClient.class).putExtras(extras));
    }

    /** The request the task hands to WebServiceClient.callService (its onPostExecute). */
    private Bundle versionsRequest() throws Exception {
        SendVersionTableToSCAsyncTask task = new SendVersionTableToSCAsyncTask(app);
        Method doInBackground = SendVersionTableToSCAsyncTask.class.getDeclaredMethod("doInBackground", Void[].class);
        doInBackground.setAccessible(true);
        return (Bundle) doInBackground.invoke(task, (Object) new Void[0]);
    }

    @Test
    public void versionCheckStoresTheServersNewerTables() throws Exception {
        // An account with its web service token, as the app's non-registered sign-up stores it.
        Bundle signUp = new Bundle();
        signUp.putString("Servicio", "SignUp");
        signUp.putString("Metodo", "signUpAsNonRegisteredUserFromV4");
        deliver(signUp);
        assertNotNull(RelationWeplanDeviceIdentity.getCurrent());

        server.putCatalogueTable(15, "country", 3, 0,
                "[{\"i\":1,\"ci\":\"ES\",\"na\":\"Spain\",\"cc\":34,\"countryCurrency\":\"EUR\",\"defaultTaxes\":21}]");
        server.putCatalogueTable(5, "period", 7, 0,
                "[{\"i\":4,\"de\":\"weekend\",\"sa\":1,\"su\":1,\"ts\":\"00:00\",\"te\":\"23:59\"}]");

        Bundle request = versionsRequest();
        assertNotNull(request);
        deliver(request);

        Country spain = Country.getById(1);
        assertEquals("ES", spain.getIso());
        assertEquals("Spain", spain.getName());
        assertEquals("weekend", Period.getById(4).getDescription());
        // Each table is stored one version past the server's, so the next check asks for nothing older.
        assertEquals(4L, Version.getByTableNameAndCurrentCountry("country").getVersion());
        assertEquals(8L, Version.getByTableNameAndCurrentCountry("period").getVersion());
        // A plan table changed: the comparison is run again on the new data.
        boolean comparisonStarted = false;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            comparisonStarted |= ComparisonService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(comparisonStarted);
    }
}
