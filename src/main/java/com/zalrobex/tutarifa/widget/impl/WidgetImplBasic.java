/*
 * Widget provider for the basic layout. It has a single layout and a fixed schema id, so it keeps
 * no call-limit flag. setWidgetValues renders one widget id through WidgetLoadInfo with type 0.
 */
package com.zalrobex.tutarifa.widget.impl;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.widget.WidgetLoadInfo;
import com.zalrobex.tutarifa.widget.base.WidgetImplBase;
import com.zalrobex.tutarifa.widget.models.WidgetModel;

public class WidgetImplBasic extends WidgetImplBase {
	/**
	 * Static and shared across all instances; it is overwritten on every setWidgetValues call.
	 */
	private static RemoteViews views = null;
	
	@Override
	public String getUriSchemaId() {
		return WidgetModel.SCHEME_WIDGET_BASIC;
	}
	
	@Override
	public String getOnClickAction() {
		return "com.zalrobex.tutarifa.widget.impl.WidgetImplBasic.onclick";
	}

	@Override
	public void setWidgetValues(Context context, int appWidgetId) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		views = new RemoteViews(context.getPackageName(), R.layout.widget_basic_layout);
		
		// Type 0 is used only by this basic provider among the types shown.
		WidgetLoadInfo info = new WidgetLoadInfo(appWidgetId, 0, views, context);
		info.updateWidget(appWidgetManager);
	}
}
