/*
 * Widget provider for the complete layout. onUpdate refreshes hasCallLimit from Limit and then
 * delegates to the base class. setWidgetValues uses that flag to choose between the call-limit and
 * plain complete layouts, and getUriSchemaId uses it to choose the schema id, before rendering
 * through WidgetLoadInfo.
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

public class WidgetImplComplete extends WidgetImplBase {
	/**
	 * Static, so every instance shares it; each setWidgetValues call replaces it.
	 */
	private static RemoteViews views = null;

	public boolean hasCallLimit;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Actualizamos el valor de 'hasCallLimit'
		hasCallLimit = Limit.hasTwoOrMoreCallsLimits();
		
		// Refreshing the flag first means getUriSchemaId and setWidgetValues, if reached during
		// this update, use the current limit state.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
	@Override
	public String getUriSchemaId() {
		return hasCallLimit ? WidgetModel.SCHEME_WIDGET_COMPLETE_WITH_CALL_LIMIT : WidgetModel.SCHEME_WIDGET_COMPLETE;
	}
	
	@Override
	public String getOnClickAction() {
		return "com.zalrobex.tutarifa.widget.impl.WidgetImplComplete.onclick";
	}
	
	@Override
	public void setWidgetValues(Context context, int appWidgetId) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		
		int type;
		
		if(hasCallLimit) {
			// Type 3 with the call-limit layout, type 2 otherwise, matching WidgetConfigComplete.
			type = 3;
			views = new RemoteViews(context.getPackageName(), R.layout.widget_complete_layout_with_call_limit);
		} else {
			type = 2;
			views = new RemoteViews(context.getPackageName(), R.layout.widget_complete_layout);
		}
		
		WidgetLoadInfo info = new WidgetLoadInfo(appWidgetId, type, views, context);
		info.updateWidget(appWidgetManager);
	}
}
