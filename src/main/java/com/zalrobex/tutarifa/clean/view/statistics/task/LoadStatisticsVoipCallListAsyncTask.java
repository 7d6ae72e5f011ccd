/*
 * Wraps each VoIP call record in a StatisticsVoipCall on a background thread and passes the
 * resulting list to a listener on the UI thread. Unlike the call and SMS tasks, this one holds no
 * Context and reads no country code. Each view model is built from its record alone.
 */
package com.zalrobex.tutarifa.clean.view.statistics.task;

import android.os.AsyncTask;

import com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model.VoipReadable;
import com.zalrobex.tutarifa.clean.view.statistics.viewmodel.StatisticsVoipCall;

import java.util.ArrayList;
import java.util.List;

public class LoadStatisticsVoipCallListAsyncTask extends AsyncTask<List<VoipReadable>, Void, List<StatisticsVoipCall>> {

    private StatisticsTaskListener statisticsTaskListener;

    public LoadStatisticsVoipCallListAsyncTask(StatisticsTaskListener listener){
        this.statisticsTaskListener = listener;
    }

    public interface StatisticsTaskListener {
        void onLoadVoipCallsCompleted(List<StatisticsVoipCall> listVoipCalls);
    }

    /**
     * Pauses 500 ms before conversion. An interruption is printed and otherwise ignored.
     */
    private void waitLoadFinish(){

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void execute(List<VoipReadable> listVoipData) {
        this.executeOnExecutor(THREAD_POOL_EXECUTOR, listVoipData);
    }

    @Override
    protected List<StatisticsVoipCall> doInBackground(List<VoipReadable>... params) {
        waitLoadFinish();
        List<VoipReadable> listVoipCallData = params[0];
        List<StatisticsVoipCall> listStatisticsVoipCall = new ArrayList<>();

        // Produces one view model per record, in input order. An empty list gives an empty result.
        for (VoipReadable voipData : listVoipCallData) {
            listStatisticsVoipCall.add(new StatisticsVoipCall(voipData));

        }

        return listStatisticsVoipCall;
    }

    /**
     * Runs on the UI thread. The listener is called before the default AsyncTask hook, which does
     * nothing.
     */
    @Override
    protected void onPostExecute(List<StatisticsVoipCall> listVoipCalls) {
        statisticsTaskListener.onLoadVoipCallsCompleted(listVoipCalls);
        super.onPostExecute(listVoipCalls);
    }
}
