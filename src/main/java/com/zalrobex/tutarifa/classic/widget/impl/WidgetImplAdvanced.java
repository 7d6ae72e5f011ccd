/*
 * Picks one of two advanced layouts, depending on whether BaseLimit reports two or more call
 * limits, and hands it with a numeric widget type to WidgetLoadInfo, which fills the views and
 * pushes them through the AppWidgetManager. onUpdate stores that check in hasCallLimit before
 * passing to the base class, and setWidgetValues reads the stored flag rather than asking
 * BaseLimit again.
 */
package com.zalrobex.tutarifa.classic.widget.impl;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.widget.WidgetLoadInfo;
import com.zalrobex.tutarifa.classic.widget.base.WidgetImplBase;
import com.zalrobex.tutarifa.classic.widget.models.WidgetModel;

/**
 * Implementa el widget avanzado.
 */
public class WidgetImplAdvanced extends WidgetImplBase {
    /**
     * Defaults to false, so setWidgetValues builds the plain layout with type 1 until onUpdate has
     * run on this instance.
     */
    public boolean hasCallLimit;
    private static RemoteViews views;

    @Override
    public String getUriSchemaId() {
        // Asks BaseLimit directly instead of reading hasCallLimit.
        return BaseLimit.hasTwoOrMoreCallsLimits() ? WidgetModel.SCHEME_WIDGET_ADVANCED_WITH_CALL_LIMIT : WidgetModel.SCHEME_WIDGET_ADVANCED;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        hasCallLimit = BaseLimit.hasTwoOrMoreCallsLimits();
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void setWidgetValues(Context context, int appWidgetId) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int widgetType;

        // Type 4 goes with the call-limit layout and type 1 with the plain one; WidgetLoadInfo
        // receives the type together with the views.
        if(hasCallLimit){
            widgetType = 4;
            views = new RemoteViews(context.getPackageName(), R.layout.widget_advanced_layout_with_call_limit);
        }
        else{
            widgetType = 1;
            views = new RemoteViews(context.getPackageName(), R.layout.widget_advanced_layout);
        }
        WidgetLoadInfo widgetLoadInfo = new WidgetLoadInfo(appWidgetId, widgetType, views,context);
        widgetLoadInfo.updateWidget(appWidgetManager);
    }

    @Override
    public String getOnClickAction() {
        return "com.zalrobex.tutarifa.classic.widget.WidgetImplAdvanced" + ".onclick";
    }
}
