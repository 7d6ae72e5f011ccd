/*
 * Configuration activity for the complete widget, following the same flow as the advanced one.
 * Each updateWidget call recomputes hasCallLimit, picks a layout and a type, renders them through
 * WidgetLoadInfo, reports the widget id back as an OK result, and finishes. getUriSchemaId depends
 * on the same flag, so it reflects the limits as of the last updateWidget call.
 */
package com.zalrobex.tutarifa.widget.config;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.models.Limit;
import com.zalrobex.tutarifa.widget.WidgetLoadInfo;
import com.zalrobex.tutarifa.widget.base.WidgetConfigBase;
import com.zalrobex.tutarifa.widget.impl.WidgetImplComplete;
import com.zalrobex.tutarifa.widget.models.WidgetModel;

public class WidgetConfigComplete extends WidgetConfigBase {
	// Variables
	public boolean hasCallLimit;
	
	@Override
	protected void onResume() {
		// Only delegates to the base activity; no extra resume work happens here.
		super.onResume();
	}
	
	@Override
	public String getUriSchemaId() {
		// Returns the plain complete schema id until updateWidget has set the flag, because the
		// field defaults to false.
		return hasCallLimit ? WidgetModel.SCHEME_WIDGET_COMPLETE_WITH_CALL_LIMIT : WidgetModel.SCHEME_WIDGET_COMPLETE;
	}
	
	@Override
	public void listeners() {
	}
	
	@Override
	public void updateWidget(int widget) {
		hasCallLimit = Limit.hasTwoOrMoreCallsLimits();
		
		// Intent para el widget
		Intent intent = new Intent(this, WidgetImplComplete.class);
		// Añadir ID de widget
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		intent.setData(Uri.parse("widget:/" + widget));
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
		
		// Crear un layout a partir del xml
		RemoteViews views;
		int type;

		if(hasCallLimit) {
			// Type 3 pairs with the call-limit layout and type 2 with the plain one, matching
			// WidgetImplComplete and WidgetImplCompleteWithCallLimit.
			type = 3;
			views = new RemoteViews(this.getPackageName(), R.layout.widget_complete_layout_with_call_limit);
		} else {
			type = 2;
			views = new RemoteViews(this.getPackageName(), R.layout.widget_complete_layout);
		}
		
		WidgetLoadInfo info = new WidgetLoadInfo(widget, type, views, this);
		info.updateWidget(appWidgetManager);
		
		// Instalar widget
		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widget);
		// Without this OK result carrying the widget id, the host cancels the widget placement.
		setResult(RESULT_OK, resultValue);
		
		// Esta activity ha terminado, avisamos al sistema
		finish();
	}
}
