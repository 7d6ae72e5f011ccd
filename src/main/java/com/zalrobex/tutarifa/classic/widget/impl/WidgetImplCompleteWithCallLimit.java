/*
 * Always builds the complete call-limit layout with widget type 3, the same pair
 * WidgetImplComplete picks when it finds two or more call limits, and passes it to WidgetLoadInfo.
 * Unlike that class, it makes no limit check, and its onDeleted and onUpdate only pass the call
 * through to the base class.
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
 * Implementa el widget completo.
 */
public  class WidgetImplCompleteWithCallLimit extends WidgetImplBase {
    public boolean hasCallLimit;
    private  static RemoteViews views;

    @Override
    public String getUriSchemaId() {
        return WidgetModel.SCHEME_WIDGET_COMPLETE_WITH_CALL_LIMIT;
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    //TODO: Optimizar para que se haga global, que todos los widgets partan de una base compartida y vayan cargando solo lo que es exclusivo para cada widget

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

	@Override
    public void setWidgetValues(final Context context, final int appWidgetId) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        // The static views field is replaced on each call and is shared by all instances of this
        // class.
        views = new RemoteViews(context.getPackageName(), R.layout.widget_complete_layout_with_call_limit);
        final int widgetType = 3;

        final WidgetLoadInfo widgetLoadInfo = new WidgetLoadInfo(appWidgetId, widgetType, views,context);
        widgetLoadInfo.updateWidget(appWidgetManager);
	}

	@Override
	public String getOnClickAction() {
		// Returns the same action string as WidgetImplComplete, so a click on either widget
		// carries the same action.
		return "com.zalrobex.tutarifa.classic.widget.impl.WidgetImplComplete" + ".onclick";
	}

}
