/*
 * Configuration screen for the complete widget. It follows the same steps as the advanced one:
 * check BaseLimit.hasTwoOrMoreCallsLimits(), then pick layout type 3 with the call-limit layout or
 * type 2 without it. It renders through WidgetLoadInfo, returns RESULT_OK with the widget id and
 * finishes. getUriSchemaId uses the same check to return one of two names.
 */
package com.zalrobex.tutarifa.classic.widget.config;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.widget.WidgetLoadInfo;
import com.zalrobex.tutarifa.classic.widget.base.WidgetConfigBase;
import com.zalrobex.tutarifa.classic.widget.impl.WidgetImplComplete;

public class WidgetConfigComplete extends WidgetConfigBase {
    /**
     * Set by updateWidget to the call-limit result used for the layout choice.
     */
    public boolean hasCallLimit;

    @Override
    public String getUriSchemaId() {
        // Re-evaluated on each call, so it matches whichever layout updateWidget would choose at
        // that moment.
        return BaseLimit.hasTwoOrMoreCallsLimits() ? "WidgetImplCompleteCallLimit" : "WidgetImplComplete";
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void updateWidget(int widgetId) {
        // Read once here, so the layout type and the chosen layout file always agree within a
        // call.
        hasCallLimit = BaseLimit.hasTwoOrMoreCallsLimits();
        Intent newWidget = new Intent(WidgetConfigComplete.this, WidgetImplComplete.class);
        newWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        newWidget.setData(Uri.parse("widget:/" + widgetId));

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());

        int typeLayout;
        RemoteViews views;

        if(hasCallLimit) {
            // Layout type 3: complete with call limit
            typeLayout = 3;
            views = new RemoteViews(getPackageName(), R.layout.widget_complete_layout_with_call_limit);
        }
        else {
            // Layout type 2: complete without call limit
            typeLayout = 2;
            views = new RemoteViews(getPackageName(), R.layout.widget_complete_layout);
        }

        // The layout type passed here has to match the inflated layout, since WidgetLoadInfo
        // receives both.
        WidgetLoadInfo widgetLoadInfo = new WidgetLoadInfo(widgetId, typeLayout, views, this);
        widgetLoadInfo.updateWidget(appWidgetManager);

        // Without RESULT_OK and the widget id, the host discards the widget it has just placed.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);

        finish();
    }
}
