/*
 * Widget provider that always uses the complete call-limit layout with type 3 and does not check
 * Limit. It renders what WidgetImplComplete renders when that class finds two or more call limits.
 * Its onUpdate and onDeleted only delegate to the base class.
 */
package com.zalrobex.tutarifa.widget.impl;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.widget.WidgetLoadInfo;
import com.zalrobex.tutarifa.widget.base.WidgetImplBase;
import com.zalrobex.tutarifa.widget.models.WidgetModel;

public class WidgetImplCompleteWithCallLimit extends WidgetImplBase {
	private static RemoteViews views = null;

	public boolean hasCallLimit;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}
	
	@Override
	public String getUriSchemaId() {
		// Fixed to the call-limit schema id, whatever the current limits are.
		return WidgetModel.SCHEME_WIDGET_COMPLETE_WITH_CALL_LIMIT;
	}
	
	@Override
	public String getOnClickAction() {
		// Returns the same action string as WidgetImplComplete, so clicks on either widget carry
		// one action.
		return "com.zalrobex.tutarifa.widget.impl.WidgetImplComplete.onclick";
	}
	
	@Override
	public void setWidgetValues(Context context, int appWidgetId) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		
		// Type 3 is the type WidgetImplComplete uses with this same layout.
		int type = 3;
		views = new RemoteViews(context.getPackageName(), R.layout.widget_complete_layout_with_call_limit);
		
		WidgetLoadInfo info = new WidgetLoadInfo(appWidgetId, type, views, context);
		info.updateWidget(appWidgetManager);
	}
}
