/*
 * Configuration screen for the basic widget. It always draws the basic layout, as layout type 0,
 * through WidgetLoadInfo. It then reports RESULT_OK with the widget id and closes. Unlike the
 * other two configuration screens, it has no call-limit branch.
 */
package com.zalrobex.tutarifa.classic.widget.config;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.widget.WidgetLoadInfo;
import com.zalrobex.tutarifa.classic.widget.base.WidgetConfigBase;
import com.zalrobex.tutarifa.classic.widget.impl.WidgetImplBasic;

public class WidgetConfigBasic extends WidgetConfigBase {

    @Override
    public void updateWidget(int widgetId) {
        Intent newWidget = new Intent(WidgetConfigBasic.this, WidgetImplBasic.class);
        newWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        newWidget.setData(Uri.parse("widget:/" + widgetId));

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
        // Uses the package name from the base context, because RemoteViews needs the package that
        // owns the layout.
        RemoteViews views = new RemoteViews(getBaseContext().getPackageName(), R.layout.widget_basic_layout);

        // Layout type 0: basic
        WidgetLoadInfo widgetLoadInfo = new WidgetLoadInfo(widgetId, 0, views, this);
        widgetLoadInfo.updateWidget(appWidgetManager);

        // The result must carry the same widget id, or the host drops the newly placed widget.
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, resultValue);

        finish();
    }

    @Override
    public String getUriSchemaId() {
        // A fixed id, because the basic layout does not depend on call limits.
        return "WidgetImplBasic";
    }
}
