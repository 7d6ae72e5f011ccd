/*
 * Starts ComparisonService through an explicit intent from the stored context. launchProcess
 * returns once the start request is made and gives no completion callback.
 */
package com.zalrobex.tutarifa.clean.task;

import android.content.Context;
import android.content.Intent;

import com.zalrobex.tutarifa.classic.service.ComparisonService;
import com.zalrobex.tutarifa.clean.domain.ProcessLauncher;

public class ComparisonProcessLauncher implements ProcessLauncher {

    private Context context;

    public ComparisonProcessLauncher(Context context) {
        this.context = context;
    }

    @Override
    public void launchProcess() {
        Intent intent = new Intent(this.context, ComparisonService.class);
        context.startService(intent);
    }
}
