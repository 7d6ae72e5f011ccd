/*
 * Shared base for the app's home-screen widget providers, plus a static refresher for every placed
 * widget. updateWidgets asks AppWidgetManager for the ids of the three provider classes. For
 * advanced and complete widgets it picks a layout according to
 * BaseLimit.hasTwoOrMoreCallsLimits(), then hands the RemoteViews and a numeric layout type to
 * WidgetLoadInfo, which applies them. onReceive handles deletions, the subclass's click action and
 * update broadcasts, then always lets AppWidgetProvider do its own dispatch. onUpdate refreshes
 * each widget through the subclass's setWidgetValues and calls onDeleted when there is no current
 * account or line-plan relation. Subclasses supply setWidgetValues, getUriSchemaId and
 * getOnClickAction.
 */
package com.zalrobex.tutarifa.classic.widget.base;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.R;
import com.zalrobex.tutarifa.classic.models.BaseLimit;
import com.zalrobex.tutarifa.classic.models.RelationLinePlan;
import com.zalrobex.tutarifa.classic.models.WeplanAccount;
import com.zalrobex.tutarifa.classic.widget.WidgetLoadInfo;
import com.zalrobex.tutarifa.classic.widget.impl.WidgetImplAdvanced;
import com.zalrobex.tutarifa.classic.widget.impl.WidgetImplBasic;
import com.zalrobex.tutarifa.classic.widget.impl.WidgetImplComplete;

public abstract class WidgetImplBase extends AppWidgetProvider {

    /**
     * Each update helper follows the same steps: inflate one layout as RemoteViews, wrap it with
     * the widget id and its layout type in WidgetLoadInfo, and let WidgetLoadInfo push it through
     * the manager.
     */
    private static void updateAdvancedWithCallLimitWidget(AppWidgetManager appWidgetManager, Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_advanced_layout_with_call_limit);

        // Layout type 4: advanced with call limit
        WidgetLoadInfo widgetLoadInfo = new WidgetLoadInfo(appWidgetId, 4, views, context);
        widgetLoadInfo.updateWidget(appWidgetManager);
    }

    private static void updateAdvancedWithoutCallLimitWidget(AppWidgetManager appWidgetManager, Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_advanced_layout);

        // Layout type 1: advanced without call limit
        WidgetLoadInfo widgetLoadInfo = new WidgetLoadInfo(appWidgetId, 1, views, context);
        widgetLoadInfo.updateWidget(appWidgetManager);
    }

    private static void updateBasicWidget(AppWidgetManager appWidgetManager, Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_basic_layout);

        // Layout type 0: basic
        WidgetLoadInfo widgetLoadInfo = new WidgetLoadInfo(appWidgetId, 0, views, context);
        widgetLoadInfo.updateWidget(appWidgetManager);
    }

    private static void updateCompleteWithCallLimitWidget(AppWidgetManager appWidgetManager, Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_complete_layout_with_call_limit);

        // Layout type 3: complete with call limit
        WidgetLoadInfo widgetLoadInfo = new WidgetLoadInfo(appWidgetId, 3, views, context);
        widgetLoadInfo.updateWidget(appWidgetManager);
    }

    private static void updateCompleteWithoutCallLimitWidget(AppWidgetManager appWidgetManager, Context context, int appWidgetId) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_complete_layout);

        // Layout type 2: complete without call limit
        WidgetLoadInfo widgetLoadInfo = new WidgetLoadInfo(appWidgetId, 2, views, context);
        widgetLoadInfo.updateWidget(appWidgetManager);
    }

    /**
     * Needs no Context argument because it uses the application singleton. A provider with no
     * placed widgets returns an empty id array, so its loop does nothing.
     */
    public static void updateWidgets() {
        AppWePlan appWePlan = AppWePlan.getInstance();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(appWePlan);

        final int[] idsWidgetBasic = appWidgetManager.getAppWidgetIds(new ComponentName(appWePlan, WidgetImplBasic.class));
        final int[] idsWidgetAdvanced = appWidgetManager.getAppWidgetIds(new ComponentName(appWePlan, WidgetImplAdvanced.class));
        final int[] idsWidgetComplete = appWidgetManager.getAppWidgetIds(new ComponentName(appWePlan, WidgetImplComplete.class));

        for (int i : idsWidgetBasic) {
            updateBasicWidget(appWidgetManager, appWePlan, i);
        }

        for (int i : idsWidgetAdvanced) {
            // The call-limit check runs again for each widget, so the layout choice reflects the
            // limits at that moment.
            if (BaseLimit.hasTwoOrMoreCallsLimits()) {
                updateAdvancedWithCallLimitWidget(appWidgetManager, appWePlan, i);
            }
            else {
                updateAdvancedWithoutCallLimitWidget(appWidgetManager, appWePlan, i);
            }
        }

        for (int i : idsWidgetComplete) {
            if (BaseLimit.hasTwoOrMoreCallsLimits()) {
                updateCompleteWithCallLimitWidget(appWidgetManager, appWePlan, i);
            }
            else {
                updateCompleteWithoutCallLimitWidget(appWidgetManager, appWePlan, i);
            }
        }
    }


    /**
     * The manager argument is not used; the work is delegated to the subclass's setWidgetValues.
     */
    public void UpdateOneWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        setWidgetValues(context, appWidgetId);
    }


    public abstract void setWidgetValues(Context context, int appWidgetId);

    /**
     * Compared with the scheme of an incoming update intent: an update whose scheme equals this id
     * skips the refresh loop in onReceive.
     */
    public abstract String getUriSchemaId();


    /**
     * Must not return null, because onReceive calls equals on it.
     */
    public abstract String getOnClickAction();

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    /**
     * Only one branch runs, and super.onReceive still runs afterwards, so AppWidgetProvider's
     * standard handling of the same intent also takes place.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            // A missing id extra yields INVALID_APPWIDGET_ID, which the next check filters out.
            int mAppWidgetId = intent.getExtras().getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            //A widget has been deleted so we need to delete all saves config and threads
            //related of this widget.
            if (mAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[]{mAppWidgetId});
            }
        }
        else if (getOnClickAction().equals(action)) {
            // A click with no id extra passes INVALID_APPWIDGET_ID to onUpdate.
            int mAppWidgetId = intent.getExtras().getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            onUpdate(context, AppWidgetManager.getInstance(context), new int[]{mAppWidgetId});
        }
        else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) && !getUriSchemaId().equals(intent.getScheme())) {
            // Get all widget ids of this provider
            final int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(
                    new ComponentName(context, getClass()));

            //For each widget of this provider update each one
            for (final int appWidgetId : appWidgetIds) {
                // getClass gives the concrete subclass, so only this provider's own widget
                // instances are refreshed here.
                UpdateOneWidget(context, AppWidgetManager.getInstance(context), appWidgetId);
            }
        }

        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // An empty id array skips the loop and only reaches super.onUpdate.
        final int N = appWidgetIds.length;

        //For each widget of this provider update each one
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];
            UpdateOneWidget(context, appWidgetManager, appWidgetId);

            /**
             * If user doesn't exist or the relation were removed, we are going to remove the widgets
             * that exists in the device.
             */
            if (WeplanAccount.getCurrent() == null || RelationLinePlan.getCurrent() == null) {
                this.onDeleted(context, appWidgetIds); //Remove all widgets of this type on this device
            }

        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }


}
