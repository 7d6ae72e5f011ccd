/*
 * Configuration screen for the advanced widget. updateWidget checks
 * BaseLimit.hasTwoOrMoreCallsLimits() to choose between layout type 4, with the call-limit layout,
 * and type 1. It renders the widget through WidgetLoadInfo, returns RESULT_OK with the widget id
 * and closes. getUriSchemaId uses the same check to pick one of two names.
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
import com.zalrobex.tutarifa.classic.widget.impl.WidgetImplAdvanced;

public class WidgetConfigAdvanced extends WidgetConfigBase {
    /**
     * Holds the call-limit decision made by the latest updateWidget call.
     */
    public boolean hasCallLimit;

    @Override
    public String getUriSchemaId() {
        // Evaluated on each call, so the id follows the current call limits.
        return BaseLimit.hasTwoOrMoreCallsLimits() ? "WidgetImplAdvancedCallLimit" : "WidgetImplAdvanced";
    }

    @Override
    public void updateWidget(int widgetId) {
        hasCallLimit = BaseLimit.hasTwoOrMoreCallsLimits();
        Intent newWidget = new Intent(WidgetConfigAdvanced.this, WidgetImplAdvanced.class);
        newWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        newWidget.setData(Uri.parse("widget:/"+widgetId));

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());

        int typeLayout;
        RemoteViews views;
        if(hasCallLimit) {
            // Layout type 4: advanced with call limit
            typeLayout = 4;
            views = new RemoteViews(getPackageName(), R.layout.widget_advanced_layout_with_call_limit);
        }
        else {
            // Layout type 1: advanced without call limit
            typeLayout = 1;
            views = new RemoteViews(getPackageName(), R.layout.widget_advanced_layout);
        }

        WidgetLoadInfo widgetLoadInfo = new WidgetLoadInfo(widgetId, typeLayout, views, this);
        widgetLoadInfo.updateWidget(appWidgetManager);

        // The host keeps a newly placed widget only when the configuration activity returns
        // RESULT_OK with EXTRA_APPWIDGET_ID set to the same id.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);

        // Finishes after setResult so that the host receives the result.
        finish();
    }
}
