/*
 * Handles the reminder broadcast by posting one notification: the action is checked, a channel is
 * created on Android 8.0 and later, a tap opens the app's launch activity when the package has
 * one, and the app icon is used when set.
 */
package com.dalsanex.simpleaccout.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * 每日记账提醒（RemindAlarmManager 设置的闹钟）：发出一条通知，点击打开应用。
 */
public class RemindWriteReciever extends BroadcastReceiver {

    private static final String CHANNEL_ID = "remind";
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // equals is called on the constant, so a missing action returns here instead of throwing.
        if (!"com.dalsanex.simpleaccout.remind".equals(intent.getAction())) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel does not reset the user's settings for it, so doing
            // it on every broadcast is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "记账提醒", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 0, launch,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_popup_reminder)
                .setContentTitle("记账提醒")
                .setContentText("今天记账了吗？记一笔吧")
                .setAutoCancel(true);
        // The fixed id makes a new reminder replace an unread one instead of stacking.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
