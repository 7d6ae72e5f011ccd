/*
 * Collects the settings of one notification and posts it. The constructor writes the title, small
 * icon and auto-cancel onto the builder it is handed, and body() writes text straight onto it.
 * Tag, id, click intent, silence and ongoing are kept in fields and applied only when
 * getNotification() runs, which show() calls before posting. Configuration calls therefore have to
 * come before show() or getNotification(), and later ones do not change a Notification that has
 * already been built.
 */
package com.zalrobex.tutarifa.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.zalrobex.tutarifa.R;

import timber.log.Timber;

public class NotificationRequestCreator {

    private int idNotification = 0;
    private String tagIdNotification;
    private boolean isSilent = false, isOnGoingNotification=false;
    private PendingIntent pendingIntent;

    private NotificationCenter notificationCenter;
    private NotificationCompat.Builder builder;

    NotificationRequestCreator(NotificationCenter notificationCenter,String title, int titleId, NotificationCompat.Builder builder) {
        this.notificationCenter = notificationCenter;
        this.builder = builder;
        // A non-zero resource id wins over the string; with neither, no title is set here and any
        // title already on the shared builder remains.
        if(titleId!=0){
            builder.setContentTitle(this.notificationCenter.context.getResources().getString(titleId));
        }else if(title!=null){
            builder.setContentTitle(title);
        }
        builder.setSmallIcon(R.drawable.ic_stat_notify);
        // Tapping the notification dismisses it, unless setOnGoing() later overwrites the flags.
        builder.setAutoCancel(true);
    }

    public NotificationRequestCreator body(String body){
        // Whitespace-only text is rejected; null fails at trim() with a NullPointerException.
        if (body.trim().length() == 0){
            throw new IllegalArgumentException("Body must not be empty.");
        }
        builder.setContentText(body);
        // BigTextStyle lets the expanded notification show the whole body instead of one truncated
        // line.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(body));

        return this;
    }

    public NotificationRequestCreator body(int bodyId) {
        if (bodyId == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        // getText() may return styled text; toString() drops the styling before the body checks.
        return body(this.notificationCenter.context.getResources().getText(bodyId).toString());
    }

    public NotificationRequestCreator tag(String tag){
        if (tag.trim().length() == 0){
            throw new IllegalArgumentException("Tag must not be empty.");
        }
        // The tag and id together identify the notification, and posting again with the same pair
        // replaces the earlier one.
        this.tagIdNotification = tag;
        return this;
    }

    public NotificationRequestCreator tag(int idTag){
        if (idTag == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        }
        return tag(this.notificationCenter.context.getResources().getText(idTag).toString());
    }

    /**
     * id notification
     */
    public NotificationRequestCreator id(int idNotification){
        // No check is made here; without a call, the id stays 0.
        this.idNotification = idNotification;
        return this;
    }

    public NotificationRequestCreator launchOnClick(Intent intent){
        // Request code is 0. PendingIntents are matched ignoring extras, so an existing one for an
        // equal intent has its extras replaced with this intent's.
        pendingIntent = PendingIntent.getActivity(notificationCenter.context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        return this;
    }

    public NotificationRequestCreator silenceIt(){
        isSilent = true;
        return this;
    }

    public NotificationRequestCreator setOnGoing(){
        isOnGoingNotification = true;
        return this;
    }

    public void show(){
        notificationCenter.notificationManager.notify(tagIdNotification,idNotification, getNotification());
    }

    public Notification getNotification(){
        //check intent
        if(pendingIntent==null){
            // Builds without launchOnClick still get a content intent, made from an Intent with no
            // action or component.
            pendingIntent = createEmptyPending();
        }

        //check if silent
        if(!isSilent){
            // DEFAULT_ALL turns on the default sound, vibration and lights. Setting 0 clears them,
            // which matters because the shared builder may still hold DEFAULT_ALL from an earlier
            // request.
            builder.setDefaults(Notification.DEFAULT_ALL);
        }else{
            builder.setDefaults(0);
        }

        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        //check ongoing notification
        if(isOnGoingNotification){
            // The assignment replaces every flag build() set, including auto-cancel, so an ongoing
            // notification stays after a tap.
            notification.flags = notification.FLAG_ONGOING_EVENT;
        }
        return notification;
    }

    /**
     * Shows the notification; the callback is currently not invoked.
     */
    public void show(final NotificationCallback callback) {
        Timber.d("use a NotificationCallback to");
        show();
    }

    private PendingIntent createEmptyPending(){
        Intent notificationIntent = new Intent();
        return PendingIntent.getActivity(this.notificationCenter.context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
