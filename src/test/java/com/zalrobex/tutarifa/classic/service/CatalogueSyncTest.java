package com.zalrobex.tutarifa.classic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zalrobex.tutarifa.TestLine;
import com.zalrobex.tutarifa.WebServiceAppTest;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Limit;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.Version;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubdevice.SimPhone;

/**
 * A new user's first catalogue sync: the account set-up, on the phone's SIM, runs SendVersionTableToSCAsyncTask, which
 * builds the Version/checkVersionsNewV2 request from the version table of the SIM's country (Spain) and of the tables
 * shared by all; WebServiceClient signs it and posts it to the stand-in server, and the answer goes through
 * SynchronizationPresenter into the classic database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SimPhone.class)
public class CatalogueSyncTest extends WebServiceAppTest {

    @Test
    public void versionCheckStoresTheServersNewerTables() throws Exception {
        TestLine.newUserWithCatalogue();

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
