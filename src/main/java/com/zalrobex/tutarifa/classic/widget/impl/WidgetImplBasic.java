/*
 * Builds the basic layout with widget type 0 for one widget id and lets WidgetLoadInfo fill it and
 * push it through the AppWidgetManager; unlike the other variants, its scheme id is fixed and no
 * limit check is made.
 */
package com.zalrobex.tutarifa.classic.widget.impl;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.widget.WidgetLoadInfo;
import com.zalrobex.tutarifa.classic.widget.base.WidgetImplBase;
import com.zalrobex.tutarifa.classic.widget.models.WidgetModel;

/**
 * Implementa el widget basico.
 */
public class WidgetImplBasic extends WidgetImplBase
{
    private static RemoteViews views;

    @Override
    public void setWidgetValues(Context context, int appWidgetId) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // A new RemoteViews is built on each call and stored in the static field, which all
        // instances share.
        views = new RemoteViews(context.getPackageName(), R.layout.widget_basic_layout);
        final int widgetType = 0;
        final WidgetLoadInfo widgetLoadInfo = new WidgetLoadInfo(appWidgetId, widgetType, views,context);
        widgetLoadInfo.updateWidget(appWidgetManager);
    }

	@Override
	public String getOnClickAction() {
		return "com.zalrobex.tutarifa.classic.widget.impl.WidgetImplBasic" + ".onclick";
	}

	@Override
	public String getUriSchemaId()
	{
		return WidgetModel.SCHEME_WIDGET_BASIC;
	}
}
