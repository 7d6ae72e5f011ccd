/*
 * On each broadcast, sends the stored ranking results again through SendRankingResult in the
 * background. It uses a repository from RankingResultRepositoryFactory.
 */
package com.zalrobex.tutarifa.classic.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.clean.domain.send_data.SendRankingResult;
import com.zalrobex.tutarifa.clean.repository.ranking_result.RankingResultRepositoryFactory;

public class AlarmRetrySendRankingResults extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        new SendRankingResult(RankingResultRepositoryFactory.createRepository()).inBackground();
    }

}
