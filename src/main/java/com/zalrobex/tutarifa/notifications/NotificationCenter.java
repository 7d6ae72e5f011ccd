/*
 * Builds notifications through a single process-wide NotificationCenter that with() creates lazily
 * from the Builder. The center holds the application context, a NotificationManagerCompat and one
 * NotificationCompat.Builder. Each title() call checks its argument and hands that same builder to
 * a new NotificationRequestCreator, which configures and posts the notification. Every request
 * therefore changes shared builder state, and settings such as body text or style carry into later
 * requests unless they are overwritten. cancel() removes a posted notification through the same
 * manager.
 */
package com.zalrobex.tutarifa.notifications;

import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import timber.log.Timber;

public class NotificationCenter {

    /**
     * 10003, 10004 and 10014 repeat the Types values CALL_MINUTES, CALL_CONSUMPTION and
     * CONSUMPTION; 10009 and 10015 have no counterpart in Types.
     */
    public static final long TYPE_NOTIFICATION_CALL_MIN=10003;
    public static final long TYPE_NOTIFICATION_CALL_CONSUMPTION=10004;
    public static final long TYPE_NOTIFICATION_CALL_LIMIT_QUANTITY=10009;
    public static final long TYPE_NOTIFICATION_TOTAL_CONSUMPTION=10014;
    public static final long TYPE_NOTIFICATION_CALL_END=10015;

    /**
     * Every value in this class is distinct, so each can serve as its own key, for example as an
     * id given to cancel() or NotificationRequestCreator.id().
     */
    public static class Types {
        public static final int DEFAULT = 0;
        public static final int CALL_QUANTITY = 10002;
        public static final int BILLING_PERIOD = 10001;
        public static final int PERMANENCE = 10013;
        public static final int CALL_MINUTES = 10003;
        public static final int CALL_CONSUMPTION = 10004;
        public static final int SMS_QUANTITY = 10005;
        public static final int SMS_CONSUMPTION = 10006;
        public static final int DATA_QUANTITY = 10007;
        public static final int DATA_CONSUMPTION = 10008;
        public static final int DATA_LIMIT_QUANTITY = 10012;
        public static final int SMS_LIMIT_QUANTITY = 10011;
        public static final int CALL_LIMIT_MINUTES = 10010;
        public static final int CALL_LIMIT_DESTINATIONS = 10016;
        //notifications online comparison
        public static final int CONSUMPTION = 10014;
        public static final int UPDATE_HOLIDAYS = 4100;
        public static final int NEW_COMPARISON = 4104;
        public static final int SEND_DATA = 4103;
        public static final int SCREEN = 4108;
        public static final int MSG = 4107;
        public static final int URL = 4106;
        public static final int NEW_COMPARISON_FAILED = 4105;
        public static final int COMPARISON_SERVICE_NOTIFICATION_ID = 888;
        public static final int UPDATE_CARRIERS = 4110;
        public static final int REQUEST_COMPARISON = 4102;
        public static final int AD = 4101;
        public static final int DIALOG = 4109;

        //notification periodic send data service
        public static final int SYNCHRONIZATION_SERVICE_NOTIFICATION_ID = 999;
        public static final int READ_PHONE_HISTORY_NOTIFICATION_ID = 444;

        public static final int UPDATE_PLANS = 4120;

    }

    /**
     * Written once by with(); after that every caller gets this instance, whatever Context it
     * passes.
     */
    static NotificationCenter singleton = null;

    final Context context;
    final NotificationManagerCompat notificationManager;
    final NotificationCompat.Builder builder;


    NotificationCenter(Context context, NotificationManagerCompat notificationManager,NotificationCompat.Builder builder) {
        this.context = context;
        this.notificationManager = notificationManager;
        this.builder = builder;
    }

    /**
     * A title of only whitespace is rejected; a null title fails at trim() with a
     * NullPointerException.
     */
    public NotificationRequestCreator title(String title) {
        if (title.trim().length() == 0){
            throw new IllegalArgumentException("Title must not be empty.");
        }
        // Passing resource id 0 tells the creator to use the string title.
        return new NotificationRequestCreator(this, title, 0,builder);
    }

    public void cancel(int idNotification){
        Timber.d("cancel notification: %s",idNotification);
        // Uses the untagged form, so a notification posted with tag() is not removed by this call.
        notificationManager.cancel(idNotification);
    }

    public NotificationRequestCreator title(int titleResourceId) {
        // Zero is the creator's marker for no resource, so accepting it would leave this request
        // without a title of its own.
        if (titleResourceId == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        return new NotificationRequestCreator(this, null, titleResourceId,builder);
    }

    public static NotificationCenter with(Context context) {
        if (singleton == null) {
            synchronized (NotificationCenter.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building an instance.
                if (singleton == null) {
                    singleton = new Builder(context).build();
                }
            }
        }
        return singleton;
    }

    public static class Builder {
        private final Context context;

        private NotificationManagerCompat notificationManager;
        private NotificationCompat.Builder builder;

        /**
         * Start building a new {@link NotificationCenter} instance.
         */
        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            // The singleton outlives any activity, so it keeps the application context rather than
            // the caller's.
            this.context = context.getApplicationContext();

        }

        /**
         * Create the {@link NotificationCenter} instance.
         */
        public NotificationCenter build() {
            Context context = this.context;

            //init NotificationCompat.Builder
            builder =  new NotificationCompat.Builder(context);

            if (notificationManager == null) {
                notificationManager = NotificationManagerCompat.from(context);
            }
            return new NotificationCenter(context, notificationManager,builder);
        }
    }
}
