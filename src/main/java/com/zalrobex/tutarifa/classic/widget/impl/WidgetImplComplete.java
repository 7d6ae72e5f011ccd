/*
 * Chooses between the complete layout and its call-limit variant, depending on whether BaseLimit
 * reports two or more call limits, then passes it with a numeric widget type to WidgetLoadInfo,
 * which fills it and pushes it. onUpdate stores the check in hasCallLimit before passing to the
 * base class, and setWidgetValues reads that stored flag.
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
 * Implementa el widget completo.
 */
public  class WidgetImplComplete extends WidgetImplBase {
    /**
     * Stays false until onUpdate runs, so setWidgetValues builds the plain layout with type 2
     * before then.
     */
    public boolean hasCallLimit;
    private  static RemoteViews views;

    @Override
    public String getUriSchemaId() {
        // Asks BaseLimit directly instead of reading hasCallLimit.
        return BaseLimit.hasTwoOrMoreCallsLimits() ? WidgetModel.SCHEME_WIDGET_COMPLETE_WITH_CALL_LIMIT : WidgetModel.SCHEME_WIDGET_COMPLETE;
    }


    //TODO: Optimizar para que se haga global, que todos los widgets partan de una base compartida y vayan cargando solo lo que es exclusivo para cada widget

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        hasCallLimit = BaseLimit.hasTwoOrMoreCallsLimits();
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

	@Override
    public void setWidgetValues(final Context context, final int appWidgetId) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int widgetType;

        // Type 3 goes with the call-limit layout, the same pair WidgetImplCompleteWithCallLimit
        // always uses; type 2 goes with the plain complete layout.
        if(hasCallLimit){
            views = new RemoteViews(context.getPackageName(), R.layout.widget_complete_layout_with_call_limit);
            widgetType = 3;
        }
        else{
            widgetType = 2;
            views = new RemoteViews(context.getPackageName(), R.layout.widget_complete_layout);
        }
        WidgetLoadInfo widgetLoadInfo = new WidgetLoadInfo(appWidgetId, widgetType, views,context);
        widgetLoadInfo.updateWidget(appWidgetManager);
	}

	@Override
	public String getOnClickAction() {
		return "com.zalrobex.tutarifa.classic.widget.impl.WidgetImplComplete" + ".onclick";
	}

}
