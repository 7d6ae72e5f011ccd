/*
 * Turns incoming push message extras into a Push, reads Push rows back from the ORMLite "push"
 * table, and turns a Push into the Intent to open when it is tapped. createPushFromGcmMessage
 * reads the short Bundle keys and feeds them through Builder. It returns an unsaved Push whose
 * status is left at 0, which is STATUS_NOT_SHOWN. getFirstPushNotShown later selects such rows
 * through getDao, which takes its DAO from the DatabaseHelper singleton. createIntentFromPush
 * switches on a caller-given type code; for the open-app codes it resolves the activity by name
 * and passes the dialog texts and fragment as extras.
 */
package com.zalrobex.tutarifa.classic.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrobex.tutarifa.AppWePlan;
import com.zalrobex.tutarifa.classic.database.DatabaseHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

import timber.log.Timber;

@DatabaseTable(tableName = "push")
public class Push {

    /**
     * Column names of the push table; FIELD_DIALOG_TITLE, FIELD_DIALOG_MESSAGE and FIELD_FRAGMENT
     * also serve as Intent extra keys, and FIELD_ACTIVITY as the Intent action, in
     * createIntentFromPush.
     */
    public static final String FIELD_DIALOG_TITLE = "dialog_title";
    public static final String FIELD_DIALOG_MESSAGE = "dialog_message";
    public static final String FIELD_NOTIFICATION_TITLE = "notification_title";
    public static final String FIELD_NOTIFICATION_MESSAGE = "notification_message";
    public static final String FIELD_ACTIVITY = "activity";
    public static final String FIELD_URL = "url";
    public static final String FIELD_DATETIME_MILLIS = "datetime_millis";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_IS_SILENT = "is_silent";
    public static final String FIELD_STATUS = "status";
    public static final String FIELD_FRAGMENT = "fragment";


    /**
     * Values of the status column; the Builder leaves status at 0 unless status() is called, so a
     * push made from a message starts as STATUS_NOT_SHOWN, the value getFirstPushNotShown filters
     * on.
     */
    public static final int STATUS_NOT_SHOWN = 0;
    public static final int STATUS_SHOWN = 1;

    /**
     * Keys of the push message Bundle read by createPushFromGcmMessage; every value, including the
     * type and the silent flag, is read as a String and converted afterwards.
     */
    public static final String GCM_TYPE = "t";
    public static final String GCM_SQL_SCRIPT = "s";
    public static final String GCM_DIALOG_TITLE = "dt";
    public static final String GCM_DIALOG_MESSAGE = "dm";
    public static final String GCM_NOTIFICATION_TITLE = "nt";
    public static final String GCM_NOTIFICATION_MESSAGE = "nm";
    public static final String GCM_NOTIFICATION_ACTIVITY = "na";
    public static final String GCM_NOTIFICATION_FRAGMENT = "nf";
    public static final String GCM_NOTIFICATION_URL = "nu";
    public static final String GCM_NOTIFICATION_IS_SILENT = "nis";

    public static final int GCM_UPDATE_DEVICES = 2;
    public static final int GCM_UPDATE_DB_SCHEME = 3;


    /**
     * Type codes createIntentFromPush switches on: NOTIFICATION_SIMPLE and JUST_DIALOG yield no
     * Intent, NOTIFICATION_URL yields a view Intent on url, and the two open-app codes yield an
     * Intent to a classic activity.
     */
    public static final int NOTIFICATION_SIMPLE = 4100;
    public static final int NOTIFICATION_URL = 4101;
    public static final int NOTIFICATION_OPEN_APP = 4102;
    public static final int NOTIFICATION_OPEN_APP_WITH_DIALOG = 4103;
    public static final int JUST_DIALOG = 4104;

    /**
     * Generated by ORMLite on insert; allowGeneratedIdInsert lets a Push that already carries a
     * nonzero id be inserted under that id instead.
     */
    @DatabaseField(allowGeneratedIdInsert = true, columnName = "_id", generatedId = true)
    private long id;

    /**
     * This default applies only to rows made by the no-arg constructor; Builder starts type at 0,
     * so a built Push without a type() call gets 0, which matches no case in createIntentFromPush.
     */
    @DatabaseField(columnName = FIELD_TYPE)
    private int type = NOTIFICATION_SIMPLE;

    @DatabaseField(columnName = FIELD_IS_SILENT)
    private boolean isSilent = false;

    @DatabaseField(columnName = FIELD_STATUS)
    private int status = STATUS_NOT_SHOWN;

    @DatabaseField(columnName = FIELD_NOTIFICATION_TITLE)
    private String notificationTitle;

    @DatabaseField(columnName = FIELD_NOTIFICATION_MESSAGE)
    private String notificationMessage;

    @DatabaseField(columnName = FIELD_ACTIVITY)
    private String activity;

    @DatabaseField(columnName = FIELD_DIALOG_TITLE)
    private String dialogTitle;

    @DatabaseField(columnName = FIELD_NOTIFICATION_MESSAGE)
    private String dialogMessage;

    @DatabaseField(columnName = FIELD_URL)
    private String url;

    @DatabaseField(columnName = FIELD_DATETIME_MILLIS)
    private long datetimeMillis;

    @DatabaseField(columnName = FIELD_FRAGMENT)
    private String fragment;

    public static class GCMType {
        public static final int SYNCHRONIZE = 1;
        public static final int PROMOTION = 4;
    }

    /**
     * Collects values for the private Push constructor; each setter returns the same Builder so
     * calls chain, and any field never set keeps Java's default of 0, false or null, including
     * status and datetimeMillis.
     */
    public static class Builder {

        private long id;

        private int type;

        private boolean isSilent;

        private String notificationTitle;

        private String notificationMessage;

        private String activity;

        private String dialogTitle;

        private String dialogMessage;

        private String url;

        private long datetimeMillis;

        private int status;

        private String fragment;

        public Builder() {
        }

        public Builder id(long id) {
            this.id = id;
            return this;
        }

        public Builder isSilent(boolean isSilent) {
            this.isSilent = isSilent;
            return this;
        }

        public Builder status(int status) {
            this.status = status;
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

        public Builder activity(String activity) {
            this.activity = activity;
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

        public Builder datetimeMillis(long datetimeMillis) {
            this.datetimeMillis = datetimeMillis;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder fragment(String fragment) {
            this.fragment = fragment;
            return this;
        }

        /**
         * Creates a new Push on each call without resetting the Builder, so the same Builder can
         * produce several equal pushes.
         */
        public Push build() {
            return new Push(this);
        }

    }

    /**
     * Returns null when the type key is missing or empty; a non-numeric type such as "x" makes
     * Integer.valueOf throw NumberFormatException. The silent flag is true only for the text
     * "true" in any letter case, so a missing or other value gives false. Missing text keys leave
     * their fields null. For example t = "4101" with an nu value gives a NOTIFICATION_URL push
     * whose id and datetimeMillis stay 0.
     */
    public static Push createPushFromGcmMessage(Bundle extras) {

        String typePush = extras.getString(Push.GCM_TYPE);
        Push push = null;
        if (!TextUtils.isEmpty(typePush)) {
            int type2 = Integer.valueOf(typePush);
            Timber.d("type2 %s", type2);

            boolean isSilent = Boolean.parseBoolean(extras.getString(Push.GCM_NOTIFICATION_IS_SILENT));

            String notificationTitle = extras.getString(Push.GCM_NOTIFICATION_TITLE);
            String notificationMessage = extras.getString(Push.GCM_NOTIFICATION_MESSAGE);
            String dialogTitle = extras.getString(Push.GCM_DIALOG_TITLE);
            String dialogMessage = extras.getString(Push.GCM_DIALOG_MESSAGE);
            String activity = extras.getString(Push.GCM_NOTIFICATION_ACTIVITY);
            String url = extras.getString(Push.GCM_NOTIFICATION_URL);
            String fragment = extras.getString(Push.GCM_NOTIFICATION_FRAGMENT);

            Timber.d("isSilent -> %s fragment-> %s", isSilent, fragment);

            push = new Push.Builder().isSilent(isSilent)
                    .notificationMessage(notificationMessage)
                    .dialogMessage(dialogMessage)
                    .dialogTitle(dialogTitle)
                    .notificationTitle(notificationTitle)
                    .url(url)
                    .activity(activity)
                    .type(type2)
                    .fragment(fragment)
                    .build();

        }
        return push;
    }


    /**
     * No-arg constructor that ORMLite uses to create objects from query results before setting the
     * annotated fields; the field initializers then give type NOTIFICATION_SIMPLE, isSilent false
     * and status STATUS_NOT_SHOWN.
     */
    Push() {
    }

    private Push(Builder builder) {
        this.id = builder.id;
        this.type = builder.type;
        this.isSilent = builder.isSilent;
        this.notificationTitle = builder.notificationTitle;
        this.notificationMessage = builder.notificationMessage;
        this.activity = builder.activity;
        this.dialogTitle = builder.dialogTitle;
        this.dialogMessage = builder.dialogMessage;
        this.url = builder.url;
        this.datetimeMillis = builder.datetimeMillis;
        this.status = builder.status;
        this.fragment = builder.fragment;
    }

    public String getActivity() {
        return activity;
    }

    /**
     * The payload's activity must be a simple class name inside the classic.activity package. For
     * example, "MainActivity" resolves to com.zalrobex.tutarifa.classic.activity.MainActivity.
     * Returns null when no such class exists.
     */
    public Class<?> getActivityClassFromPush() {
        String activityName = "com.zalrobex.tutarifa.classic.activity." + this.activity;
        Timber.d("getActivityClassFromPush --> %s", activityName);
        try {
            return Class.forName(activityName);
        } catch (ClassNotFoundException e) {
            Timber.e(e, "ERROR to obtain activity defined by GCM");
            return null;
        }
    }


    public long getDatetimeMillis() {
        return datetimeMillis;
    }

    public String getDialogMessage() {
        return dialogMessage;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }


    /**
     * Selects every row whose status equals STATUS_NOT_SHOWN and returns the first in whatever
     * order the database returns them, since no ordering is requested, or null when none match. It
     * reads no field of this instance.
     */
    public Push getFirstPushNotShown() {
        List<Push> pushes = getDao().queryForEq(FIELD_STATUS, STATUS_NOT_SHOWN);
        if (pushes != null && pushes.size() > 0) {
            return pushes.get(0);
        } else {
            return null;
        }
    }


    public String getFragment() {
        return fragment;
    }

    public long getId() {
        return id;
    }

    public boolean isSilent() {
        return isSilent;
    }

    public String getUrl() {
        return url;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    /**
     * Looks up the DAO from the DatabaseHelper singleton on every call; RuntimeExceptionDao
     * rethrows SQL failures as RuntimeException, so callers get no checked exception.
     */
    public static RuntimeExceptionDao<Push, Integer> getDao() {
        DatabaseHelper helper = DatabaseHelper.getInstance();
        return helper.getRuntimeExceptionDao(Push.class);
    }


    /**
     * Uses the typePush argument rather than this push's own type field. Returns null for
     * NOTIFICATION_SIMPLE, JUST_DIALOG, any code not listed, and an open-app code whose activity
     * name cannot be loaded.
     */
    public Intent createIntentFromPush(int typePush) {
        Intent intent = null;
        Context context = AppWePlan.getInstance().getApplicationContext();
        Timber.d("type -> %s", typePush);
        switch (typePush) {
            case NOTIFICATION_SIMPLE:
            case JUST_DIALOG:
                break;
            case NOTIFICATION_URL:
                // The url text is parsed without validation and set as the data of a view Intent,
                // so the system chooses the handling app from its scheme.
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                break;
            case NOTIFICATION_OPEN_APP:
            case NOTIFICATION_OPEN_APP_WITH_DIALOG:
                Class<?> activityClass = getActivityClassFromPush();
                // An activity name that cannot be loaded leaves intent null, so the caller gets no
                // Intent instead of an exception.
                if (activityClass == null) {
                    break;
                }
                intent = new Intent(context, activityClass);
                // The action is the constant text "activity" and the extras use column names as
                // keys, so the receiving activity must read them under those same keys; null texts
                // are stored as null extras.
                intent.setAction(FIELD_ACTIVITY);
                intent.putExtra(FIELD_DIALOG_TITLE, dialogTitle);
                intent.putExtra(FIELD_DIALOG_MESSAGE, dialogMessage);
                intent.putExtra(FIELD_FRAGMENT, fragment);
                // getExtras cannot be null here because putExtra has already been called on this
                // Intent.
                Timber.d("Intent with extras %s", intent.getExtras().toString());
        }

        return intent;
    }
}
