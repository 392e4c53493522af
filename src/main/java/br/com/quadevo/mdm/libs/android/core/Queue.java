package br.com.quadevo.mdm.libs.android.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.com.quadevo.mdm.libs.android.core.database.Database;
import br.com.quadevo.mdm.libs.android.core.http.HttpRequest;
import br.com.quadevo.mdm.libs.android.core.models.MDMQueue;
import br.com.quadevo.mdm.libs.android.core.models.MDMQueueData;
import br.com.quadevo.mdm.libs.android.core.receivers.QueueReceiver;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Persistent outbox of requests (MDMQueue.db). Items are sent oldest first by QueueReceiver; a failed
 * item stays queued and is tried again minutesBeforeRetryQueue later. Items that are not priority wait
 * for Wi-Fi, at most hoursBeforeSendQueueNonWifi hours.
 */
public final class Queue {

    private static final Object lock = new Object();
    private static boolean sending;

    private Queue() {
    }

    public static void enqueue(String url, String body, String method, Date date, boolean priority, Context context) {
        synchronized (lock) {
            MDMQueue queue = read(context);
            queue.addData(new MDMQueueData(url, body, method, date, priority));
            Database.save(context, queue, MDMQueue.class);
        }
    }

    public static List<MDMQueueData> getItems(Context context) {
        synchronized (lock) {
            return read(context).getData();
        }
    }

    /**
     * Sends every item that may go now, each once per call, drops the sent ones and arms a retry alarm while
     * anything is left. Runs on the caller's thread; a call while another is sending does nothing.
     */
    public static void send(Context context) {
        synchronized (lock) {
            if (sending)
                return;
            sending = true;
        }
        try {
            Set<String> tried = new HashSet<>();
            MDMQueueData next;
            while ((next = nextToSend(context, tried)) != null) {
                tried.add(next.getId());
                boolean sent = HttpRequest.send(next.getBody(), next.getUrl(), next.getMethod(), context) != null;
                synchronized (lock) {
                    MDMQueue queue = read(context);
                    for (Iterator<MDMQueueData> it = queue.getData().iterator(); it.hasNext(); ) {
                        MDMQueueData item = it.next();
                        if (item.getId().equals(next.getId())) {
                            if (sent)
                                it.remove();
                            else
                                item.setAttempts(item.getAttempts() + 1);
                        }
                    }
                    Database.save(context, queue, MDMQueue.class);
                }
            }
            if (!getItems(context).isEmpty())
                scheduleRetry(context);
        } finally {
            synchronized (lock) {
                sending = false;
            }
        }
    }

    private static MDMQueueData nextToSend(Context context, Set<String> tried) {
        boolean wifi = isOnWifi(context);
        long nonWifiMillis = MDMConfig.getHoursBeforeSendQueueNonWifi(context) * 3600000L;
        long now = System.currentTimeMillis();
        for (MDMQueueData item : new ArrayList<>(getItems(context))) {
            if (tried.contains(item.getId()))
                continue;
            if (item.isPriority() || wifi || now - item.getDate().getTime() >= nonWifiMillis)
                return item;
        }
        return null;
    }

    private static boolean isOnWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static void scheduleRetry(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null)
            return;
        Intent intent = new Intent(context, QueueReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long at = System.currentTimeMillis() + MDMConfig.getMinutesBeforeRetryQueue(context) * 60000L;
        alarmManager.set(AlarmManager.RTC_WAKEUP, at, pendingIntent);
    }

    private static MDMQueue read(Context context) {
        MDMQueue queue = Database.read(context, MDMQueue.class);
        return queue != null ? queue : new MDMQueue();
    }
}
