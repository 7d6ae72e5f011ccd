/*
 * Stores push messages in the push table and turns them into Android intents.
 * createPushFromGcmMessage reads the short keys of an incoming message Bundle into a Push through
 * its Builder. getDao exposes the ORMLite DAO for the table, which getFirstPushNotShown uses to
 * find a row whose status is still STATUS_NOT_SHOWN. createIntentFromPush maps a type code to an
 * Intent, and for the open-app types it resolves an activity class by name through
 * getActivityClassFromPush.
 */
package com.zalrobex.tutarifa.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zalrobex.tutarifa.database.DatabaseHelper;
import com.zalrobex.tutarifa.utils.AppWePlan;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

import timber.log.Timber;

@DatabaseTable(tableName = "push")
public class Push extends WeplanModel {

    /**
     * Keys read from the incoming message Bundle by createPushFromGcmMessage; GCM_TYPE must be
     * present and numeric for any Push to be built.
     */
    public static final String GCM_TYPE = "t";
    public static final String GCM_SQL_SCRIPT = "s";
    public static final String GCM_NOTIFICATION_IS_SILENT = "nis";
    public static final String GCM_NOTIFICATION_TITLE = "nt";
    public static final String GCM_NOTIFICATION_MESSAGE = "nm";
    public static final String GCM_NOTIFICATION_URL = "nu";
    public static final String GCM_DIALOG_TITLE = "dt";
    public static final String GCM_DIALOG_MESSAGE = "dm";
    public static final String GCM_NOTIFICATION_ACTIVITY = "na";
    public static final String GCM_NOTIFICATION_FRAGMENT = "nf";

    /**
     * Type codes switched on by createIntentFromPush: the two open-app codes start an activity
     * named by the push, NOTIFICATION_URL opens the url with ACTION_VIEW, and NOTIFICATION_SIMPLE
     * and JUST_DIALOG yield no Intent there.
     */
    public static final int NOTIFICATION_SIMPLE = 4100;
    public static final int NOTIFICATION_URL = 4101;
    public static final int NOTIFICATION_OPEN_APP = 4102;
    public static final int NOTIFICATION_OPEN_APP_WITH_DIALOG = 4103;
    public static final int JUST_DIALOG = 4104;

    public static final int GCM_MESSAGE_TYPE_SYNCHRONIZE = 1;
    public static final int GCM_UPDATE_DEVICES = 2;
    public static final int GCM_UPDATE_DB_SCHEME = 3;

    /**
     * Values of the status column; getFirstPushNotShown selects rows equal to STATUS_NOT_SHOWN,
     * which is also what a Builder-made Push gets unless status() is called, since the builder
     * field starts at 0.
     */
    public static final int STATUS_NOT_SHOWN = 0;
    public static final int STATUS_SHOWN = 1;

    /**
     * Column names, also reused in createIntentFromPush as the Intent action (FIELD_ACTIVITY) and
     * as extra keys (dialog title, dialog message, fragment), so a receiving activity must read
     * the extras under these names.
     */
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_IS_SILENT = "is_silent";
    public static final String FIELD_NOTIFICATION_TITLE = "notification_title";
    public static final String FIELD_NOTIFICATION_MESSAGE = "notification_message";
    public static final String FIELD_DIALOG_TITLE = "dialog_title";
    public static final String FIELD_DIALOG_MESSAGE = "dialog_message";
    public static final String FIELD_URL = "url";
    public static final String FIELD_DATETIME_MILLIS = "datetime_millis";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_ACTIVITY = "activity";
    public static final String FIELD_FRAGMENT = "fragment";

    /**
     * Generated by the database on insert; allowGeneratedIdInsert lets a Push that already carries
     * a nonzero id be written with that id instead.
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true, columnName = BaseColumns._ID)
    private long id;

    /**
     * This default, like those of isSilent and status, only holds for objects made through the
     * no-argument constructor; the Builder constructor always overwrites it with the builder's
     * value, which is 0 unless type() was called.
     */
    @DatabaseField(columnName = FIELD_TYPE)
    private int type = NOTIFICATION_SIMPLE;

    @DatabaseField(columnName = FIELD_IS_SILENT)
    private boolean isSilent = false;

    @DatabaseField(columnName = FIELD_NOTIFICATION_TITLE)
    private String notificationTitle;

    @DatabaseField(columnName = FIELD_NOTIFICATION_MESSAGE)
    private String notificationMessage;

    @DatabaseField(columnName = FIELD_ACTIVITY)
    private String activity;

    @DatabaseField(columnName = FIELD_FRAGMENT)
    private String fragment;

    @DatabaseField(columnName = FIELD_DIALOG_TITLE)
    private String dialogTitle;

    // The push table (assets/weplan.db) has no dialog_message column.
    @DatabaseField(columnName = FIELD_NOTIFICATION_MESSAGE)
    private String dialogMessage;

    @DatabaseField(columnName = FIELD_URL)
    private String url;

    @DatabaseField(columnName = FIELD_DATETIME_MILLIS)
    private long datetimeMillis;

    @DatabaseField(columnName = FIELD_STATUS)
    private int status = STATUS_NOT_SHOWN;

    /**
     * ORMLite needs a no-argument constructor to create objects for the rows it reads back.
     */
    Push() {
    }

    /**
     * Copies every builder field, so unset values arrive as Java defaults: id 0, datetimeMillis 0,
     * status 0 (STATUS_NOT_SHOWN), type 0 and null strings.
     */
    private Push(Builder builder) {
        id = builder.id;
        type = builder.type;
        isSilent = builder.isSilent;
        notificationTitle = builder.notificationTitle;
        notificationMessage = builder.notificationMessage;
        activity = builder.activity;
        dialogTitle = builder.dialogTitle;
        dialogMessage = builder.dialogMessage;
        url = builder.url;
        datetimeMillis = builder.datetimeMillis;
        status = builder.status;
        fragment = builder.fragment;
    }

    /**
     * Switches on the type argument, not the stored type field, so the caller chooses which path
     * runs; returns null for any other code or when the activity class cannot be resolved.
     */
    public Intent createIntentFromPush(int type) {
        Intent intent = null;
        Context context = AppWePlan.getInstance().getApplicationContext();
        Timber.d("type -> %s", type);
        switch (type) {
            case NOTIFICATION_OPEN_APP_WITH_DIALOG:
            case NOTIFICATION_OPEN_APP:
                // Both open-app codes share this path, and the dialog extras are attached either
                // way; they are null when the push carried no dialog title or message.
                Class<?> atyClass = getActivityClassFromPush();
                if (atyClass == null) {
                    break;
                }
                intent = new Intent(context, atyClass);
                intent.setAction(FIELD_ACTIVITY);
                intent.putExtra(FIELD_DIALOG_TITLE, dialogTitle);
                intent.putExtra(FIELD_DIALOG_MESSAGE, dialogMessage);
                intent.putExtra(FIELD_FRAGMENT, fragment);
                Timber.d("Intent with extras %s", intent.getExtras().toString());

                break;
            case NOTIFICATION_URL:
                // Opens the stored url with whatever app handles ACTION_VIEW for it; no activity
                // class is involved on this path.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                break;
        }
        return intent;
    }

    /**
     * Returns the first row the DAO gives back whose status equals STATUS_NOT_SHOWN, or null when
     * there is none. The query sets no ordering, so which unshown push comes first is up to the
     * database, and no field of this instance is read.
     */
    public Push getFirstPushNotShown() {
        Push push = null;
        List<Push> pushList = this.getDao().queryForEq(Push.FIELD_STATUS, STATUS_NOT_SHOWN);
        if (pushList != null && pushList.size() > 0) {
            push = pushList.get(0);
        }
        return push;
    }

    /**
     * Returns null when the type key is missing or empty; otherwise builds a Push without saving
     * it, leaving id, datetimeMillis and status at 0.
     */
    public static Push createPushFromGcmMessage(Bundle extras) {
        Push push = null;
        String type_aux = extras.getString(Push.GCM_TYPE);

        if (!TextUtils.isEmpty(type_aux)) {

            // Integer.valueOf throws NumberFormatException when the type is not a decimal integer;
            // for example "4101" gives NOTIFICATION_URL.
            int type = Integer.valueOf(type_aux);
            Timber.d("type2 %s", type);
            // A missing silent key counts as silent because the default is "true"; a present value
            // is true only for "true" in any letter case, so "1" or "yes" gives false.
            boolean isSilent = Boolean.parseBoolean(extras.getString(GCM_NOTIFICATION_IS_SILENT, "true"));
            String notificationTitle = extras.getString(GCM_NOTIFICATION_TITLE);
            String notificationMessage = extras.getString(GCM_NOTIFICATION_MESSAGE);
            String dialogTitle = extras.getString(GCM_DIALOG_TITLE);
            String dialogMessage = extras.getString(GCM_DIALOG_MESSAGE);
            String activity = extras.getString(GCM_NOTIFICATION_ACTIVITY);
            String url = extras.getString(GCM_NOTIFICATION_URL);
            String fragment = extras.getString(GCM_NOTIFICATION_FRAGMENT);

            Timber.d("isSilent -> %s fragment-> %s", isSilent, fragment);
            push = new Push.Builder()
                    .isSilent(isSilent)
                    .notificationMessage(notificationMessage)
                    .dialogMessage(dialogMessage)
                    .dialogTitle(dialogTitle)
                    .notificationTitle(notificationTitle)
                    .url(url)
                    .activity(activity)
                    .type(type)
                    .fragment(fragment)
                    .build();
        }
        return push;
    }

    /**
     * Fetches the DAO from the shared DatabaseHelper instance on every call; RuntimeExceptionDao
     * rethrows SQL errors as unchecked exceptions, so callers here need no SQLException handling.
     */
    public static RuntimeExceptionDao<Push, Integer> getDao() {
        return DatabaseHelper.getInstance().getRuntimeExceptionDao(Push.class);
    }

    /**
     * Resolves a simple class name under com.zalrobex.tutarifa.activity. For example, "Foo"
     * becomes "com.zalrobex.tutarifa.activity.Foo". Returns null when the class is not found,
     * including when activity is null, which is looked up as "...activity.null".
     */
    public Class<?> getActivityClassFromPush() {
        String packageName = "com.zalrobex.tutarifa.activity";
        String className = packageName + "." + this.activity;
        Timber.d("getActivityClassFromPush --> %s", className);
        Class<?> atyClass = null;
        try {
            // ClassNotFoundException is logged and turned into null; errors thrown while
            // initializing the found class are not caught here.
            atyClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Timber.e(e, "ERROR to obtain activity defined by GCM");
            atyClass = null;
        }
        return atyClass;
    }

    // GETTERS
    public long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public boolean isSilent() {
        return isSilent;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public String getUrl() {
        return url;
    }

    public String getActivity() {
        return activity;
    }

    public long getDatetimeMillis() {
        return datetimeMillis;
    }

    public int getStatus() {
        return status;
    }

    public String getFragment() {
        return fragment;
    }

    // END GETTERS

    public static class Builder {

        /**
         * Fields start at Java defaults (0, false, null), which build() passes on unchanged; no
         * field is required or checked.
         */
        private long id;
        private int type;
        private boolean isSilent;
        private String notificationTitle;
        private String notificationMessage;
        private String dialogTitle;
        private String dialogMessage;
        private String url;
        private String activity;
        private String fragment;
        private long datetimeMillis;
        private int status;


        public Builder id(long id) {
            this.id = id;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder isSilent(boolean isSilent) {
            this.isSilent = isSilent;
            return this;
        }

        public Builder fragment(String fragment) {
            this.fragment = fragment;
            return this;
        }

        public Builder notificationTitle(String notificationTitle) {
            this.notificationTitle = notificationTitle;
            return this;
        }

        public Builder notificationMessage(String notificationMessage) {
            this.notificationMessage = notificationMessage;
            return this;
        }

        public Builder dialogTitle(String dialogTitle) {
            this.dialogTitle = dialogTitle;
            return this;
        }

        public Builder dialogMessage(String dialogMessage) {
            this.dialogMessage = dialogMessage;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder activity(String activity) {
            this.activity = activity;
            return this;
        }

        public Builder datetimeMillis(long datetimeMillis) {
            this.datetimeMillis = datetimeMillis;
            return this;
        }

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public Push build() {
            return new Push(this);
        }

    }
}
