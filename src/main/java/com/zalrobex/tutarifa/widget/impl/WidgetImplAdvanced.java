/*
 * Widget provider for the advanced layout. Each onUpdate first recomputes hasCallLimit and then
 * hands off to the base class. setWidgetValues builds the matching layout for one widget id and
 * renders it through WidgetLoadInfo. The same flag selects the schema id, so both stay in step
 * with the limits as of the last update.
 */
package com.zalrobex.tutarifa.widget.impl;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.models.Limit;
import com.zalrobex.tutarifa.widget.WidgetLoadInfo;
import com.zalrobex.tutarifa.widget.base.WidgetImplBase;
import com.zalrobex.tutarifa.widget.models.WidgetModel;

public class WidgetImplAdvanced extends WidgetImplBase {
	/**
	 * Static, so it is shared by every instance of this class and replaced each time
	 * setWidgetValues runs.
	 */
	private static RemoteViews views = null;

	public boolean hasCallLimit;
	
	@Override
	public String getUriSchemaId() {
		return hasCallLimit ? WidgetModel.SCHEME_WIDGET_ADVANCED_WITH_CALL_LIMIT : WidgetModel.SCHEME_WIDGET_ADVANCED;
	}
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Actualizamos el valor de 'hasCallLimit'
		hasCallLimit = Limit.hasTwoOrMoreCallsLimits();
		
		// The flag is set before delegating, so anything the base update calls on this instance,
		// such as getUriSchemaId, sees the fresh value.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	@Override
	public String getOnClickAction() {
		return "com.zalrobex.tutarifa.widget.WidgetImplAdvanced.onclick";
	}

	@Override
	public void setWidgetValues(Context context, int appWidgetId) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		
		int type;
		
		if(hasCallLimit) {
			// Type 4 with the call-limit layout and type 1 otherwise, matching
			// WidgetConfigAdvanced.
			type = 4;
			views = new RemoteViews(context.getPackageName(), R.layout.widget_advanced_layout_with_call_limit);
		} else {
			type = 1;
			views = new RemoteViews(context.getPackageName(), R.layout.widget_advanced_layout);
		}

		WidgetLoadInfo info = new WidgetLoadInfo(appWidgetId, type, views, context);
		info.updateWidget(appWidgetManager);
	}
}
