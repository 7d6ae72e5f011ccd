package stubdevice;

import android.telephony.TelephonyManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/**
 * Stand-in for the phone's telephony service, with or without a SIM: like a device, it gives a TelephonyManager for any
 * subscription id (Robolectric only for the ones it is told of), as the SDK asks one for each SIM it reads.
 * Robolectric shadow: robolectric.properties names it for every test (and so for AppStart); SimPhone extends it.
 */
@Implements(TelephonyManager.class)
public class Telephony extends ShadowTelephonyManager {

    @Implementation
    @Override
    protected TelephonyManager createForSubscriptionId(int subId) {
        TelephonyManager told = super.createForSubscriptionId(subId);
        return told != null ? told : realTelephonyManager;
    }
}
