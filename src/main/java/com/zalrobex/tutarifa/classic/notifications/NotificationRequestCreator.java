/*
 * Configures and posts one notification on the builder shared by its NotificationCenter. The
 * constructor sets title, small icon and auto-cancel, and clears earlier actions. body, tag, id,
 * silenceIt, setOnGoing, the click targets and the positive and negative actions then adjust the
 * request. show builds the Notification and posts it under the tag and id. Requests from one
 * center must be built and shown one at a time, since each constructor call changes the builder
 * that a pending request would still read.
 */
package com.zalrobex.tutarifa.classic.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.zalrobex.tutarifa.R;

import timber.log.Timber;

public class NotificationRequestCreator {

    /**
     * Null unless tag() is called. notify treats the tag and id together as the key, so showing
     * again with the same pair replaces the earlier notification.
     */
    private String tagIdNotification;
    /**
     * Defaults to 0, so requests that never call id() replace one another when their tags match.
     */
    private int idNotification = 0;
    private boolean isSilent = false;
    private boolean isOnGoingNotification = false;

    private NotificationCenter notificationCenter;
    private NotificationCompat.Builder builder;

    private PendingIntent  pendingIntentNotificationClick;
    private PendingIntent  pendingIntentPositiveClick;
    private PendingIntent  pendingIntentNegativeClick;

    NotificationRequestCreator(NotificationCenter notificationCenter, String title, int titleRes, NotificationCompat.Builder builder) {
        this.notificationCenter = notificationCenter;
        this.builder = builder;
        // A resource title takes precedence over a string title. With neither, the title from the
        // previous request on the shared builder stays.
        if (titleRes != 0) {
            builder.setContentTitle(notificationCenter.context.getResources().getString(titleRes));
        } else if (title != null) {
            builder.setContentTitle(title);
        }
        builder.setSmallIcon(R.drawable.ic_stat_notify);
        builder.setAutoCancel(true);
        builder.clearActions();
    }

    /**
     * Fallback content intent for when no click target was set. Request code 0 with an empty
     * Intent and FLAG_UPDATE_CURRENT returns the same PendingIntent on each call.
     */
    private PendingIntent createEmptyPending(){
        Intent emptyIntent = new Intent();
        return PendingIntent.getActivity(notificationCenter.context, 0,emptyIntent,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * An empty string passes and clears the text. Whitespace-only text first sets the content text
     * to a single space and then throws, which leaves that space on the shared builder. The body
     * is also set as BigTextStyle so long text can expand.
     */
    public NotificationRequestCreator body(@NonNull String body) {
        if (!TextUtils.isEmpty(body)) {
            if (body.trim().length() == 0) {
                builder.setContentText(" ");
                throw new IllegalArgumentException("Body must not be empty.");
            }
        }
        builder.setContentText(body);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));
        return this;
    }

    public NotificationRequestCreator body(int body) {
        if (body == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        return body(notificationCenter.context.getResources().getText(body).toString());
    }

    public NotificationRequestCreator tag(String tag) {
        // A null tag throws NullPointerException from trim.
        if (tag.trim().length() == 0) {
            throw new IllegalArgumentException("Tag must not be empty.");
        }
        tagIdNotification = tag;
        return this;
    }

    public NotificationRequestCreator tag(int tag) {
        if (tag == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        return tag(notificationCenter.context.getResources().getText(tag).toString());
    }

    public NotificationRequestCreator id(int id) {
        idNotification = id;
        return this;
    }

    /**
     * Called by show. With no click target it installs the empty PendingIntent and keeps it for
     * later calls. Defaults are set on every call because the builder is shared: a request after
     * silenceIt gets 0, and any other gets DEFAULT_ALL with sound, vibration and lights.
     */
    public Notification getNotification() {

        if(pendingIntentNotificationClick == null){
            pendingIntentNotificationClick = createEmptyPending();
        }

        if(!isSilent){
            builder.setDefaults(Notification.DEFAULT_ALL);
        }else{
            builder.setDefaults(0);
        }

        builder.setContentIntent(pendingIntentNotificationClick);
        Notification mynot = builder.build();

        // The ongoing flag is ORed onto the built Notification, not set on the builder, so it does
        // not pass to later requests.
        if(isOnGoingNotification){
            mynot.flags |= Notification.FLAG_ONGOING_EVENT;
        }

        // Auto-cancel is forced here as well as in the constructor, so it holds even if the
        // builder was changed since then.
        mynot.flags |= Notification.FLAG_AUTO_CANCEL;

        return mynot;
    }

    public NotificationRequestCreator silenceIt() {
        isSilent = true;
        return this;
    }

    public NotificationRequestCreator setOnGoing() {
        isOnGoingNotification = true;
        return this;
    }

    public NotificationRequestCreator launchActivityOnClick(Intent intentOnClick) {
        // FLAG_CANCEL_CURRENT cancels an earlier PendingIntent that has request code 0 and an
        // equal Intent, so older notifications holding it stop firing. The new one carries the
        // current extras.
        pendingIntentNotificationClick = PendingIntent.getActivity(notificationCenter.context, 0, intentOnClick, PendingIntent.FLAG_CANCEL_CURRENT);
        return this;
    }

    public NotificationRequestCreator launchBroadcastOnClick(Intent intentOnClick) {
        pendingIntentNotificationClick = PendingIntent.getBroadcast(notificationCenter.context, 0, intentOnClick, PendingIntent.FLAG_CANCEL_CURRENT);
        return this;
    }


    /**
     * The positive and negative actions use request codes 0 and 1 with FLAG_CANCEL_CURRENT, so
     * neither cancels the other's PendingIntent.
     */
    public NotificationRequestCreator positive(int descRes, Intent intentOnClick) {
        if (descRes == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        if (intentOnClick == null){
            throw new IllegalArgumentException("Intent can not be null");
        }
        return positive(notificationCenter.context.getResources().getText(descRes).toString(), intentOnClick);
    }

    public NotificationRequestCreator positive(@NonNull String positive, Intent intentOnClick) {

        // Same rule as body: empty text passes and whitespace-only text throws.
        if (!TextUtils.isEmpty(positive)) {
            if (positive.trim().length() == 0) {
                throw new IllegalArgumentException("Body must not be empty.");
            }
        }

        pendingIntentPositiveClick = PendingIntent.getBroadcast(notificationCenter.context, 0, intentOnClick, PendingIntent.FLAG_CANCEL_CURRENT);
        // Actions are added to the shared builder, which the constructor clears of earlier ones.
        builder.addAction(R.drawable.ic_done_white_36dp, positive, pendingIntentPositiveClick);
        return this;
    }

    public NotificationRequestCreator negative(int descRes, Intent intentOnClick) {
        if (descRes == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        return negative(notificationCenter.context.getResources().getText(descRes).toString(), intentOnClick);
    }

    public NotificationRequestCreator negative(@NonNull String negative, Intent intentOnClick) {

        if (!TextUtils.isEmpty(negative)) {
            if (negative.trim().length() == 0) {
                throw new IllegalArgumentException("Body must not be empty.");
            }
        }

        pendingIntentNegativeClick = PendingIntent.getBroadcast(notificationCenter.context, 1, intentOnClick, PendingIntent.FLAG_CANCEL_CURRENT);
        // Each call adds another action to the builder, so calling it twice adds two buttons.
        builder.addAction(R.drawable.ic_clear_white_36dp, negative, pendingIntentNegativeClick);
        return this;
    }

    /**
     * Builds through getNotification and posts under the tag and id; call it before starting the
     * next request on the same center.
     */
    public void show() {
        Notification notification = getNotification();
        notificationCenter.notificationManager.notify(tagIdNotification, idNotification, notification);
    }

    public void show(NotificationCallback callback) {
        Timber.d("use a NotificationCallback to");
        show();
    }

}
