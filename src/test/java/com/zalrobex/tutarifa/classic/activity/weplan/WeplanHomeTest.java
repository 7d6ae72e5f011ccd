package com.zalrobex.tutarifa.classic.activity.weplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.zalrobex.tutarifa.Shown.assertShown;
import static com.zalrobex.tutarifa.clean.view.IdleKt.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.oss.licenses.OssLicensesMenuActivity;
import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.Shown;
import com.zalrobex.tutarifa.TestProcess;
import com.zalrobex.tutarifa.classic.activity.AboutActivity;
import com.zalrobex.tutarifa.classic.activity.MyPlanActivity;
import com.zalrobex.tutarifa.classic.activity.my_promotions.MyPromotionsActivity;
import com.zalrobex.tutarifa.classic.activity.my_top_ups.MyTopUpsActivity;
import com.zalrobex.tutarifa.classic.activity.plan_detail.IWantItActivity;
import com.zalrobex.tutarifa.classic.activity.plan_detail.PlanDetailActivity;
import com.zalrobex.tutarifa.classic.models.BillingAccount;
import com.zalrobex.tutarifa.classic.models.Carrier;
import com.zalrobex.tutarifa.classic.models.Comparison;
import com.zalrobex.tutarifa.classic.models.Country;
import com.zalrobex.tutarifa.classic.models.DeviceIdentity;
import com.zalrobex.tutarifa.classic.models.Line;
import com.zalrobex.tutarifa.classic.models.Plan;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.RelationWeplanDeviceIdentity;
import com.zalrobex.tutarifa.classic.models.Sim;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.utils.AppVersionUtils;
import com.zalrobex.tutarifa.clean.view.carrier_rating.activity.CarrierRatingActivity;
import com.zalrobex.tutarifa.clean.view.login.activity.LoginActivity;
import com.zalrobex.tutarifa.clean.view.settings.activity.SettingsActivity;
import com.zalrobex.tutarifa.clean.view.splash.activity.SplashActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubplayservices.PlayServices;

/**
 * The home screen (WeplanActivity) as the launcher opens it for a stored account with a plan, on a phone with Google
 * Play services: no dialog, its tabs, the page its "fragment" extra selects, and the drawer's entries.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = PlayServices.Availability.class)
public class WeplanHomeTest {

    private AppWePlan app;
    private ActivityController<WeplanActivity> homeScreen;

    @Before
    public void startProcess() throws Exception {
        app = TestProcess.start();
        storeAccountWithPlan();
    }

    @After
    public void endProcess() throws Exception {
        if (homeScreen != null) homeScreen.destroy(); // its pages leave the event bus
        TestProcess.awaitBackgroundTasks();
        TestProcess.reset();
    }

    /** A non-registered account in Spain, whose line has a known plan (what SplashPresenter lets in). */
    private void storeAccountWithPlan() {
        Country spain = new Country();
        spain.setId(1);
        spain.setIso("ES");
        spain.setName("Spain");
        Country.getDao().createOrUpdate(spain);
        Country.resetCurrentCountryCache("ES"); // as the app does when the country is set
        Carrier carrier = new Carrier();
        carrier.setId(1);
        carrier.setName("Carrier");
        carrier.setCountry(spain);
        Carrier.getDao().create(carrier);
        Plan plan = new Plan();
        plan.setId(10);
        plan.setName("Plan 10");
        plan.setType(1);
        plan.setCarrier(carrier);
        plan.save();

        BillingAccount billingAccount = new BillingAccount();
        billingAccount.setId(1);
        billingAccount.save();
        WeplanAccount account = new WeplanAccount();
        account.setId(1);
        account.setSignupType(0);
        account.setStatus(1);
        account.setBillingAccount(billingAccount);
        account.save();
        Line line = new Line();
        line.setId(1);
        line.setWeplanAccount(account);
        line.save();
        DeviceIdentity device = new DeviceIdentity();
        device.setId(1);
        device.save();
        Sim sim = new Sim();
        sim.setId(1);
        sim.setLine(line);
        sim.setStatus(1);
        sim.save();
        RelationWeplanDeviceIdentity relation = new RelationWeplanDeviceIdentity();
        relation.setId(1);
        relation.setWeplanAccount(account);
        relation.setDeviceIdentity(device);
        relation.setSim(sim);
        relation.setStatus(1);
        relation.setCountryIso("ES");
        relation.setAppVersion(String.valueOf(AppVersionUtils.getAppVersion(app))); // as the sign-up stores it
        relation.setTokenAndCalculateExpiration("token");
        relation.save();
        new RelationLinePlan.Builder(plan).setLine(line).setBillingDay(1).build().save();
    }

    /** The launcher's SplashActivity, with the location permission granted, routes to the home screen. */
    private Intent homeIntentFromSplash() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(WeplanActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private String title(int id) {
        return app.getString(id).toUpperCase();
    }

    @Test
    public void splashOpensHomeWithItsTabsOnTheRequestedPageAndDrawerEntriesOpenTheirScreens() throws Exception {
        Intent home = homeIntentFromSplash();
        home.putExtra("fragment", "WeplanMaterialComparisonFragment");
        homeScreen = Robolectric.buildActivity(WeplanActivity.class, home).setup();
        WeplanActivity activity = homeScreen.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        ViewPager pager = activity.findViewById(R.id.weplanpanelpager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(Arrays.asList(title(R.string.main_slide_title_my_promotions),
                title(R.string.main_slide_title_my_consumption), title(R.string.main_slide_title_my_comparison),
                title(R.string.main_slide_title_my_coverage)), titles);
        assertEquals(2, pager.getCurrentItem());

        // The drawer shows its entries; each opens its screen.
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        Shown.assertShown(activity.findViewById(R.id.navigation_drawer_btn_create_account),
                activity.findViewById(R.id.navigation_drawer_my_plan), activity.findViewById(R.id.navigation_drawer_my_alerts),
                activity.findViewById(R.id.navigation_drawer_rate_us),
                activity.findViewById(R.id.navigation_drawer_contact), activity.findViewById(R.id.navigation_drawer_licenses),
                activity.findViewById(R.id.navigation_drawer_settings));
        Map<Integer, String> screens = new LinkedHashMap<>();
        screens.put(R.id.navigation_drawer_my_plan, MyPlanActivity.class.getName());
        screens.put(R.id.navigation_drawer_my_top_ups, MyTopUpsActivity.class.getName());
        screens.put(R.id.navigation_drawer_my_promotions, MyPromotionsActivity.class.getName());
        screens.put(R.id.navigation_drawer_my_alerts, LoginActivity.class.getName()); // not registered
        screens.put(R.id.navigation_drawer_rate_carrier, CarrierRatingActivity.class.getName());
        screens.put(R.id.navigation_drawer_contact, AboutActivity.class.getName());
        screens.put(R.id.navigation_drawer_licenses, OssLicensesMenuActivity.class.getName());
        screens.put(R.id.navigation_drawer_settings, SettingsActivity.class.getName());
        screens.put(R.id.navigation_drawer_btn_create_account, LoginActivity.class.getName());
        for (Map.Entry<Integer, String> entry : screens.entrySet()) {
            View item = activity.findViewById(entry.getKey());
            item.performClick();
            shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click once the looper has run
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertNotNull(app.getResources().getResourceEntryName(entry.getKey()), started);
            assertEquals(app.getResources().getResourceEntryName(entry.getKey()), entry.getValue(),
                    started.getComponent().getClassName());
        }
        activity.findViewById(R.id.navigation_drawer_rate_us).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(app.getString(R.string.app_market_url), market.getData().toString());
    }

    @Test
    public void comparisonRowOpensItsPlanDetailWhoseIWantItOpensTheLeadSteps() throws Exception {
        // the current plan compared over last month, its carrier and plan sold through the app
        Comparison.getDao().executeRawNoArgs("UPDATE carrier SET contractible_type = 1, coverages = 'Carrier'");
        Comparison.getDao().executeRawNoArgs("UPDATE plan SET contractible_type = 1, more_info = '[-5 EUR]'");
        long now = System.currentTimeMillis();
        Comparison.getDao().executeRaw("INSERT INTO comparison (id_plan, period_from, period_to, consumption, block_type) VALUES (10, ?, ?, 12.5, 1)",
                String.valueOf(now - 30L * 24 * 3600 * 1000), String.valueOf(now));
        Intent home = homeIntentFromSplash();
        home.putExtra("fragment", "WeplanMaterialComparisonFragment");
        homeScreen = Robolectric.buildActivity(WeplanActivity.class, home).setup();
        WeplanActivity activity = homeScreen.get();
        RecyclerView rows = activity.findViewById(R.id.comparisonRecyclerView);
        idleUntil("the comparison listed", () -> rows.getChildCount() > 0);

        View row = rows.getChildAt(0);
        TextView price = row.findViewById(R.id.txt_price);
        assertShown(row.findViewById(R.id.comparison_row_card_view), price);
        row.findViewById(R.id.comparison_row_card_view).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlanDetailActivity.class.getName(), detail.getComponent().getClassName());

        PlanDetailActivity plan = Robolectric.buildActivity(PlanDetailActivity.class, detail).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Plan 10", ((TextView) plan.findViewById(R.id.txt_title)).getText().toString());
        View iWantIt = plan.findViewById(R.id.btn_i_want_it);
        assertShown(iWantIt);
        iWantIt.performClick();
        assertEquals(IWantItActivity.class.getName(), shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
    }
}
