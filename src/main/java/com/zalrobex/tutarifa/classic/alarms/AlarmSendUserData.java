/*
 * When a current line plan exists, starts two background jobs: sending user data and updating
 * version data. The device repository for the version update is built from the receiver's context.
 */
package com.zalrobex.tutarifa.classic.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.clean.domain.identity_data.usecase.UpdateVersionsData;
import com.zalrobex.tutarifa.clean.domain.send_data.SendUserDataRx;
import com.zalrobex.tutarifa.clean.repository.device.FullDeviceRepositoryFactory;

import timber.log.Timber;

/**
 * Receiver that sends user data and version data when there is a current line plan.
 */
public class AlarmSendUserData extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Timber.d("onReceive");

        // With no current line plan, the broadcast does nothing and nothing is sent.
        if (RelationLinePlan.getCurrent() != null) {
            new SendUserDataRx().inBackground();
            new UpdateVersionsData(FullDeviceRepositoryFactory.createRepository(context)).inBackground();
        }
    }
}
