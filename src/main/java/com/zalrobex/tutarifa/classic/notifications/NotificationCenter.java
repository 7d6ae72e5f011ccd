/*
 * Posts Android notifications through a fluent API. A center wraps the application context, a
 * NotificationManagerCompat and one NotificationCompat.Builder bound to the "weplan" channel.
 * title() starts a NotificationRequestCreator that writes into that builder and posts through the
 * manager, and cancel removes a posted notification. A static singleton holds the last center made
 * by with(Context), and with(Context, boolean) reuses it. Types and Param only group constants.
 */
package com.zalrobex.tutarifa.classic.notifications;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.zalrobex.tutarifa.clean.domain.OSVersionUtils;

import timber.log.Timber;

public class NotificationCenter {

	/**
	 * Notification ids held as long; 10003, 10004 and 10014 equal Types.CALL_MINUTES,
	 * CALL_CONSUMPTION and CONSUMPTION.
	 */
	public static final long TYPE_NOTIFICATION_CALL_CONSUMPTION = 10004L;
	public static final long TYPE_NOTIFICATION_CALL_END = 10015L;
	public static final long TYPE_NOTIFICATION_CALL_LIMIT_QUANTITY = 10009L;
	public static final long TYPE_NOTIFICATION_CALL_MIN = 10003L;
	public static final long TYPE_NOTIFICATION_TOTAL_CONSUMPTION = 10014L;

	final Context context;
	final NotificationManagerCompat notificationManager;
	/**
	 * Every request created from this center writes to this one builder, so text and style carry
	 * over to later requests unless they are set again; each request clears the added actions.
	 */
	final NotificationCompat.Builder builder;

	/**
	 * Set by both with overloads; the one-argument form overwrites it on every call.
	 */
	static NotificationCenter singleton = null;

    /**
     * Package-private; callers go through with() or Builder, which supply a builder bound to the
     * channel.
     */
    NotificationCenter(Context context, NotificationManagerCompat notificationManager, NotificationCompat.Builder builder) {
		this.context = context;
		this.notificationManager = notificationManager;
		this.builder = builder;
	}

	/**
	 * Always builds a new center, registers the channel again on Oreo and later, and makes the new
	 * center the singleton. Centers made earlier keep their own builder.
	 */
	public static NotificationCenter with(Context context) {
		 NotificationCenter noti_center = new Builder(context).build();
		 singleton = noti_center;
		return noti_center;
	}

	/**
	 * Returns the current singleton and builds one only when createIfNeget is true and none
	 * exists, so with false it returns null until some center has been made. The second null check
	 * inside the lock stops two threads that both saw null from each building one.
	 */
	public static NotificationCenter with(Context context, boolean createIfNeget) {
		if (createIfNeget && singleton == null) {
			synchronized (NotificationCenter.class) {
				if (singleton == null) {
					singleton = new Builder(context).build();
				}
			}
		}
		return singleton;
	}

	/**
	 * A null title throws NullPointerException from trim, and blank text throws
	 * IllegalArgumentException. Each call returns a new creator over the same shared builder.
	 */
	public NotificationRequestCreator title(String title) {
		if (title.trim().length() == 0) {
			throw new IllegalArgumentException("Title must not be empty.");
		}
		return new NotificationRequestCreator(this, title, 0, builder);
	}

	/**
	 * Resource id 0 is rejected; the string itself is resolved in the creator's constructor.
	 */
	public NotificationRequestCreator title(int titleRes) {
		if (titleRes == 0) {
			throw new IllegalArgumentException("Resource ID must not be zero.");
		}
		return new NotificationRequestCreator(this, null, titleRes, builder);
	}

	/**
	 * Cancels with a null tag, so a notification posted through tag() under the same id stays
	 * shown.
	 */
	public void cancel(int id){
		Timber.d("cancel notification: %s",id);
		notificationManager.cancel(id);
	}

	/** Builder for creating {@link NotificationCenter} instances. */
	public static class Builder {
		private final Context context;
		private NotificationManagerCompat notificationManager;
		private NotificationCompat.Builder builder;
		private final String CHANNEL_ID = "weplan";
		private final String CHANNEL_READABLE = "Weplan";

		/** Start building a new {@link NotificationCenter} instance. */
		public Builder(Context context) {
			if (context == null) {
				throw new IllegalArgumentException("Context must not be null.");
			}
			// Keeps the application context, so a center held in the static singleton does not
			// keep an activity alive.
			this.context = context.getApplicationContext();
		}


		/**
		 * NotificationChannel exists only from API 26, so build calls this only after the Oreo
		 * check, and the annotation silences lint for that. Registering an existing channel id
		 * again does not create a second channel.
		 */
		@SuppressLint("NewApi")
		private void createChannel(){
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			String channelId  = CHANNEL_ID;
			String channelName = CHANNEL_READABLE;
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
			notificationChannel.setShowBadge(false);
			notificationManager.createNotificationChannel(notificationChannel);
		}

		public NotificationCenter build() {
			if(OSVersionUtils.INSTANCE.isGreaterOrEqualThanOreo()){
				createChannel();
			}
			Context context = this.context;
			// Each build makes a fresh builder tied to CHANNEL_ID, which Android 8 and later need
			// to show the notification on that channel.
			builder = new NotificationCompat.Builder(this.context, CHANNEL_ID);
			if (this.notificationManager == null) {
				notificationManager = NotificationManagerCompat.from(context);
			}
			return new NotificationCenter(context, notificationManager,builder);
		}
	}

	/**
	 * Integer constants. The Update values derive from DB: PLANS is 700+1 = 701 and MOBILES is
	 * 702.
	 */
	public static class Types {
		public static final int DEFAULT = 0;
		public static final int COMPARISON_SERVICE_NOTIFICATION_ID = 888;
		public static final int THE_APP_AWAKENS = 7777;
		public static final int SYNCHRONIZATION_SERVICE_NOTIFICATION_ID = 999;
		public static final int READ_PHONE_HISTORY_NOTIFICATION_ID = 444;
		public static final int NEW_SIM_DETECTED = 1010;
		public static final int BILLING_PERIOD = 10001;
		public static final int CALL_QUANTITY = 10002;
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
		public static final int PERMANENCE = 10013;
		public static final int CONSUMPTION = 10014;
		public static final int PREPAID = 10017;

		public static final int UPDATE_HOLIDAYS = 4100;
		public static final int NEW_COMPARISON = 4104;
		public static final int NEW_COMPARISON_FAILED = 4105;
		public static final int REQUEST_COMPARISON = 4102;
		public static final int SEND_DATA = 4103;
		public static final int URL = 4106;
		public static final int MSG = 4107;
		public static final int SCREEN = 4108;
		public static final int DIALOG = 4109;
		public static final int AD = 4101;
		public static final int UPDATE_CARRIERS = 4110;
		public static final int UPDATE_PLANS = 4120;

		public static final class Promotion{
			public static final int PLAN = 500;
		}

		public final static class Update{
			public static final int DB = 700;
			public static final int PLANS = DB+1;
			public static final int MOBILES = DB+2;
		}

	}

	/**
	 * String constants grouped by name: the url and screen keys, screen names, and Extras keys.
	 */
	public static class Param {
		public static final String URL = "url";
		public static final String SCREEN = "screen";

		public static class Screen {
			public static final String  DATA_STATISTICS = "data_statistics";
			public static final String  MY_ALERTS = "my_alerts";

			public static final String  CARRIER_RATING = "carrier_rating";
			public static final String  MY_PLAN = "my_plan";
			public static final String  MY_PROMOTIONS = "my_promotions";
			public static final String  PLAN_DETAIL = "plan_detail";
			public static final String  PLAN_ASSISTANT = "plan_assistant";

			public static final String  MY_COMPARISON = "my_comparison";
			public static final String  MY_CONSUMPTION = "my_consumption";
			public static final String  MY_COVERAGE = "my_coverage";

			public static class Extras {
				public static final String  FRAGMENT = "fragment";
				public static final String  PLAN_ID = "plan_id";
			}
		}
	}
}
