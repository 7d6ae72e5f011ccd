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
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Limit;
import com.zalrobex.tutarifa.classic.models.Plan;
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

        // the device's SIM is Spanish, as the plan assistant stores it
        RelationWeplanDeviceIdentity relation = RelationWeplanDeviceIdentity.getCurrent();
        relation.setCountryIso("es");
        relation.save();
        Country.resetCurrentCountryCache("es");

        new SendVersionTableToSCAsyncTask(app).executeTask();
        assertTrue(WebServiceClientQueue.awaitAndRun().contains("checkVersionsNewV2"));

        // The shipped catalogue (version 1 of each table): a table shared by all countries and one of Spain's own.
        assertEquals(1000, ((Limit) Limit.doQuery().byId(3)).getMb());
        assertEquals("Celesta", Carrier.getById(1).getName());
        assertEquals("Celesta 10", ((Plan) Plan.doQuery().byId(1)).getName());
        // Each table is stored one version past the server's, so the next check asks for nothing older.
        assertEquals(2L, Version.getByTableNameAndCurrentCountry("limit").getVersion());
        assertEquals(2L, Version.getByTableNameAndCurrentCountry("carrier").getVersion());
        // A plan table changed: the comparison is run again on the new data.
        boolean comparisonStarted = false;
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            comparisonStarted |= started.getComponent() != null
                    && ComparisonService.class.getName().equals(started.getComponent().getClassName());
        }
        assertTrue(comparisonStarted);
    }
}
