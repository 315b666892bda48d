/*
 * Schedules and cancels a daily repeating wake-up alarm that broadcasts to RemindWriteReciever at
 * a chosen hour and minute. One lazily created instance holds the Context and the system
 * AlarmManager. startRemind and cancelRemind each build a PendingIntent with the same receiver
 * class, action and request code 0, so cancelRemind matches and removes the alarm that startRemind
 * set.
 */
package com.dalsanex.simpleaccout.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.dalsanex.simpleaccout.receiver.RemindWriteReciever;

import java.util.Calendar;

public class RemindAlarmManager {

    /**
     * Holds the Context from the first getInstance call, and the instance keeps it for its whole
     * life.
     */
    private Context context;
    private static RemindAlarmManager instance;
    private AlarmManager alarmManager;

    private RemindAlarmManager(Context context){
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        this.context = context;
    }

    /**
     * Synchronized so that two threads cannot both see null and build two instances; the context
     * argument only matters on the first call.
     */
    public synchronized static RemindAlarmManager getInstance(Context context){
        if(instance == null){
            instance = new RemindAlarmManager(context);
        }

        return instance;
    }

    public void startRemind(int remindHour, int remindMinute) {
        //设置闹钟提醒时间，若今天的时间已过则从明天开始
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        long currentTime = System.currentTimeMillis();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, remindHour);
        calendar.set(Calendar.MINUTE, remindMinute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Example: at 21:30 a request for 20:00 has already passed today, so the first alarm moves
        // to 20:00 tomorrow.
        if(currentTime > calendar.getTimeInMillis()){
            calendar.add(Calendar.DATE, 1);
        }

        Intent intent = new Intent(context, RemindWriteReciever.class);
        intent.setAction("com.dalsanex.simpleaccout.remind");
        // FLAG_CANCEL_CURRENT replaces any matching PendingIntent, and the alarm then repeats
        // every 86,400,000 ms, which is one day.
        PendingIntent sender = PendingIntent.getBroadcast(context,
                0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        //设置AlarmManager闹钟管理的定时任务。
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,calendar.getTimeInMillis(),
                24 * 60 * 60 * 1000, sender);
    }

    public void cancelRemind(){
        Intent intent = new Intent(context, RemindWriteReciever.class);
        intent.setAction("com.dalsanex.simpleaccout.remind");
        PendingIntent sender = PendingIntent.getBroadcast(context,
                0,intent,PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(sender);
    }
}
