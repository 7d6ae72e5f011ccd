package stubdevice;

import android.Manifest;
import android.app.Application;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.Collections;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSubscriptionManager;

/**
 * Stand-in for the device: a phone with one SIM in slot 0, from Celesta (MCC 214, MNC 07, Spain), whose identifiers the
 * app may read per slot as on the phones that its SIM check (SIMInfo, which calls the slot getters by reflection) was
 * written for. A Robolectric shadow of TelephonyManager: name it in @Config(shadows = SimPhone.class).
 * insert() also registers the SIM as the active subscription, as the SDK lists SIMs through SubscriptionManager. It extends
 * Telephony, the phone's TelephonyManager for any subscription id.
 */
@Implements(TelephonyManager.class)
public class SimPhone extends Telephony {

    public static final String IMSI = "214070000000001";
    public static final String ICCID = "8934071100000000001";
    public static final String IMEI = "358240051111110";
    public static final String OPERATOR = "21407";
    public static final String OPERATOR_NAME = "Celesta";
    public static final String COUNTRY_ISO = "es";
    public static final int SUBSCRIPTION_ID = 1;

    private static boolean inSlot(long slot) {
        return slot == 0;
    }

    @Implementation
    protected int getSimState() {
        return TelephonyManager.SIM_STATE_READY;
    }

    @Implementation
    protected int getSimState(int slot) {
        return inSlot(slot) ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT;
    }

    @Implementation
    protected String getDeviceId(int slot) {
        return inSlot(slot) ? IMEI : null;
    }

    @Implementation
    protected String getSubscriberId(int slot) {
        return inSlot(slot) ? IMSI : null;
    }

    @Implementation
    protected String getSimSerialNumber(int slot) {
        return inSlot(slot) ? ICCID : null;
    }

    @Implementation
    protected String getSimOperator() {
        return OPERATOR;
    }

    @Implementation
    protected String getSimOperatorName() {
        return OPERATOR_NAME;
    }

    @Implementation
    protected String getSimOperatorName(int slot) {
        return inSlot(slot) ? OPERATOR_NAME : null;
    }

    @Implementation
    protected String getSimCountryIso() {
        return COUNTRY_ISO;
    }

    /** The SIM as the active subscription, default for voice and data, with READ_PHONE_STATE granted. */
    public static void insert(Application app) {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Shadows.shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(
                Collections.singletonList(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                        .setId(SUBSCRIPTION_ID).setSimSlotIndex(0).setIccId(ICCID)
                        .setCarrierName(OPERATOR_NAME).setDisplayName(OPERATOR_NAME).setCountryIso(COUNTRY_ISO)
                        .setMcc(OPERATOR.substring(0, 3)).setMnc(OPERATOR.substring(3)).buildSubscriptionInfo()));
        ShadowSubscriptionManager.setDefaultSubscriptionId(SUBSCRIPTION_ID);
        ShadowSubscriptionManager.setDefaultVoiceSubscriptionId(SUBSCRIPTION_ID);
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(SUBSCRIPTION_ID);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        Shadows.shadowOf(telephony).setTelephonyManagerForSubscriptionId(SUBSCRIPTION_ID, telephony);
    }
}
