/*
 * Serialises the current RelationLinePlan to JSON on a background thread and passes it to
 * SendDataToSC.updateRelationLinePlan; nothing is sent when there is no current relation.
 */
package com.zalrobex.tutarifa.classic.task;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.service.SendDataToSC;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class UpdateRelationLinePlanFromSC extends AsyncTask {
    private Context context;

    public UpdateRelationLinePlanFromSC(@NonNull Context context) {
        this.context = context;
    }

    public void execute() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        RelationLinePlan rl = RelationLinePlan.getCurrent();
        if(rl != null) {
            sendToSC(rl);
        }
        return null;
    }

    private void sendToSC(RelationLinePlan rlp) {
        // Only fields marked with Gson's @Expose are written, so all other fields of
        // RelationLinePlan stay out of the JSON.
        final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String rlp_json = gson.toJson(rlp, RelationLinePlan.class);
        SendDataToSC.updateRelationLinePlan(context, rlp_json);
    }
}
