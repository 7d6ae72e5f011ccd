/*
 * Base app-widget provider that sends the framework's broadcasts to one per-widget redraw hook.
 * Subclasses supply a URI scheme, a click action string and setWidgetValues. onReceive handles
 * delete, click and update broadcasts, and for clicks and updates calls setWidgetValues through
 * UpdateOneWidget. The static updateWidgets redraws every placed widget of the three providers
 * directly from the application context, choosing a layout and a type code for WidgetLoadInfo.
 */
package com.zalrobex.tutarifa.widget.base;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.models.Limit;
import com.zalrobex.tutarifa.models.RelationLinePlan;
import com.zalrobex.tutarifa.models.WeplanAccount;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.zalrobex.tutarifa.widget.WidgetLoadInfo;
import com.zalrobex.tutarifa.widget.impl.WidgetImplAdvanced;
import com.zalrobex.tutarifa.widget.impl.WidgetImplBasic;
import com.zalrobex.tutarifa.widget.impl.WidgetImplComplete;

public abstract class WidgetImplBase  extends AppWidgetProvider {
    /**
     * onReceive compares this with the intent's scheme; an update broadcast carrying it skips the
     * loop that redraws every id.
     */
    public abstract String getUriSchemaId();
    /**
     * An intent with this action redraws the widget id found in its extras.
     */
    public abstract String getOnClickAction();
    /**
     * Called once for each widget id by UpdateOneWidget.
     */
    public abstract void setWidgetValues(Context context, int appWidgetId);

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is redrawn first. Then, if there is no current account or no current line plan,
        // onDeleted gets the whole array, and here onDeleted only forwards to super.
        for(int widgetId: appWidgetIds){
            UpdateOneWidget(context, appWidgetManager, widgetId);
            if((WeplanAccount.getCurrent() == null) || (RelationLinePlan.getCurrent() == null)) {
                onDeleted(context, appWidgetIds);
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    /**
     * The one hook that both onUpdate and the update branch of onReceive go through for each id.
     */
    public void UpdateOneWidget(Context context, AppWidgetManager appWidgetManager, int widgetId){
        setWidgetValues(context, widgetId);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The constants are the receivers of equals in the delete and update checks, so a null
        // action matches neither of them.
        final String action = intent.getAction();
        if(AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            // If the extras hold no id, INVALID_APPWIDGET_ID is returned and the broadcast is
            // ignored.
            final int appWidgetId = intent.getExtras().getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[]{appWidgetId});
            }
        }else if(getOnClickAction().equals(action)) {
            // A click without an id passes INVALID_APPWIDGET_ID into onUpdate.
            final int appWidgetId = intent.getExtras().getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            onUpdate(context, AppWidgetManager.getInstance(context), new int[]{appWidgetId});
        }else if(AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) && !getUriSchemaId().equals(intent.getScheme())){
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = manager.getAppWidgetIds(
                    new ComponentName(context, this.getClass()));

            for(int widgetId: appWidgetIds){
                UpdateOneWidget(context, AppWidgetManager.getInstance(context), widgetId);
            }
        }

        // Runs after every branch, so AppWidgetProvider still dispatches its own callbacks for the
        // same broadcast.
        super.onReceive(context, intent);
    }



    /**
     * Uses the application instance as Context. A provider with no placed widgets gives an empty
     * array, and its loop is skipped.
     */
    public static void updateWidgets(){
        Context ctx = AppWePlan.getInstance();

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(ctx);
        int[] basicWidget = appWidgetManager.getAppWidgetIds(new ComponentName(ctx, WidgetImplBasic.class));
        int[] advanced = appWidgetManager.getAppWidgetIds(new ComponentName(ctx, WidgetImplAdvanced.class));
        int[] complete = appWidgetManager.getAppWidgetIds(new ComponentName(ctx, WidgetImplComplete.class));

        for(int widgetId : basicWidget){
            updateBasicWidget(appWidgetManager, ctx, widgetId);
        }

        for(int widgetId : advanced){
            // Each advanced or complete id gets the one layout its provider's onUpdate picks: the
            // call-limit layout with two or more call limits, else the plain one.
            if(Limit.hasTwoOrMoreCallsLimits()) {
                updateAdvancedWithCallLimitWidget(appWidgetManager, ctx, widgetId);
            } else {
                updateAdvancedWithoutCallLimitWidget(appWidgetManager, ctx, widgetId);
            }
        }

        for(int widgetId : complete){
            // Limit.hasTwoOrMoreCallsLimits() is checked again for every id, not once before the
            // loop.
            if(Limit.hasTwoOrMoreCallsLimits()) {
                updateCompleteWithCallLimitWidget(appWidgetManager, ctx, widgetId);
            } else {
                updateCompleteWithoutCallLimitWidget(appWidgetManager, ctx, widgetId);
            }
        }
    }

    // The second argument of WidgetLoadInfo is the widget type
    private static void updateBasicWidget(AppWidgetManager appWidgetManager, Context ctx, int widgetId) {
        // Type codes used in this file: basic 0, advanced plain 1, complete plain 2, complete with
        // call limit 3, advanced with call limit 4.
        RemoteViews rv = new RemoteViews(ctx.getPackageName(), R.layout.widget_basic_layout);
        WidgetLoadInfo widgetLoadInfo = new WidgetLoadInfo(widgetId, 0, rv, ctx);
        // A new RemoteViews is built on every call, so no views object is shared between widget
        // ids.
        widgetLoadInfo.updateWidget(appWidgetManager);
    }

    private static void updateAdvancedWithCallLimitWidget(AppWidgetManager appWidgetManager, Context ctx, int widgetId){
        RemoteViews rv = new RemoteViews(ctx.getPackageName(), R.layout.widget_advanced_layout_with_call_limit);
        WidgetLoadInfo widgetLoadInfo = new WidgetLoadInfo(widgetId, 4, rv, ctx);
        widgetLoadInfo.updateWidget(appWidgetManager);
    }

    private static void updateAdvancedWithoutCallLimitWidget(AppWidgetManager appWidgetManager, Context ctx, int widgetId){
        RemoteViews rv = new RemoteViews(ctx.getPackageName(), R.layout.widget_advanced_layout);
        WidgetLoadInfo widgetLoadInfo = new WidgetLoadInfo(widgetId, 1, rv, ctx);
        widgetLoadInfo.updateWidget(appWidgetManager);
    }

    private static void updateCompleteWithCallLimitWidget(AppWidgetManager appWidgetManager, Context ctx, int widgetId) {
        RemoteViews rv = new RemoteViews(ctx.getPackageName(), R.layout.widget_complete_layout_with_call_limit);
        WidgetLoadInfo widgetLoadInfo = new WidgetLoadInfo(widgetId, 3, rv, ctx);
        widgetLoadInfo.updateWidget(appWidgetManager);
    }

    private static void updateCompleteWithoutCallLimitWidget(AppWidgetManager appWidgetManager, Context ctx, int widgetId) {
        RemoteViews rv = new RemoteViews(ctx.getPackageName(), R.layout.widget_complete_layout);
        WidgetLoadInfo widgetLoadInfo = new WidgetLoadInfo(widgetId, 2, rv, ctx);
        widgetLoadInfo.updateWidget(appWidgetManager);
    }
}
