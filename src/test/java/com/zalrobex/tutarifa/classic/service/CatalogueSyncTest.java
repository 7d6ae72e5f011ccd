package com.zalrobex.tutarifa.classic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalrobex.tutarifa.TestLine;
import com.zalrobex.tutarifa.WebServiceAppTest;
import com.zalrobex.tutarifa.WebServiceClientQueue;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.Period;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.Version;
import com.zalrobex.tutarifa.classic.task.SendVersionTableToSCAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The catalogue sync: SendVersionTableToSCAsyncTask builds the Version/checkVersionsNewV2 request
 * from the version table, WebServiceClient signs it and posts it to the stand-in server, and the
 * answer goes through SynchronizationPresenter into the classic database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebServiceClientQueue.class)
public class CatalogueSyncTest extends WebServiceAppTest {

    @Test
    public void versionCheckStoresTheServersNewerTables() throws Exception {
        // An account with its web service token, as the app's non-registered sign-up stores it.
        TestLine.signUpAsNonRegistered();
        assertNotNull(RelationWeplanDeviceIdentity.getCurrent());

        getServer().putCatalogueTable(15, "country", 3, 0,
                "[{\"i\":1,\"ci\":\"ES\",\"na\":\"Spain\",\"cc\":34,\"countryCurrency\":\"EUR\",\"defaultTaxes\":21}]");
        getServer().putCatalogueTable(5, "period", 7, 0,
                "[{\"i\":4,\"de\":\"weekend\",\"sa\":1,\"su\":1,\"ts\":\"00:00\",\"te\":\"23:59\"}]");

        new SendVersionTableToSCAsyncTask(app).executeTask();
        assertTrue(WebServiceClientQueue.awaitAndRun().contains("checkVersionsNewV2"));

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
            comparisonStarted |= started.getComponent() != null
                    && ComparisonService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(comparisonStarted);
    }
}
