/*
 * Counts down a reward free-access period once per second and reports it through app-wide
 * broadcasts. Starting the service creates a Timer whose task runs on the Timer's own thread. Each
 * tick asks Utils.isWithinValidWindow whether to end the period. If it should end, the tick zeroes
 * the stored reward time, broadcasts 0 and stops the timer. Otherwise it broadcasts the
 * milliseconds still left. Every broadcast uses the TIME_FREE_ACCESS action with the value in the
 * "Time" extra, and onDestroy stops the timer as well.
 */
package com.zalralin.cast.remote.screenmirror.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.utils.Utils;

import java.text.ParseException;
import java.util.Timer;
import java.util.TimerTask;

public class FreeAccessServices extends Service {
    public static String ACTION_TIME_FREE_ACCESS = "TIME_FREE_ACCESS";
    private Timer timer;
    private TimerTask timerTask;

    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        startTimer();
        return 1;
    }

    Intent timeIntent;

    /**
     * Reuses the one intent built in startTimer, so startTimer must have run first.
     */
    private final void broadcastTime(long time) {
        this.timeIntent.putExtra("Time", time);
        sendBroadcast(this.timeIntent);
    }

    public void createTimerTask() {
        this.timerTask = new TimerTask() {
            @Override // java.util.TimerTask, java.lang.Runnable
            public void run() {
                try {
                    // Once the window check passes, the stored reward is cleared and a final 0 is
                    // broadcast before the timer is cancelled, so listeners see the end exactly
                    // once.
                    if (Utils.isWithinValidWindow()) {
                        MyApplication.Companion.getApplication().getSettingsStore().setRewardTime(0L);
                        broadcastTime(0L);
                        stopTimer();
                    } else {
                        // Broadcasts the time left until free access ends
                        broadcastTime(MyApplication.Companion.getApplication().getSettingsStore().getRewardTime() - System.currentTimeMillis());
                    }
                } catch (ParseException e) {
                    // A ParseException from the calls above skips only this tick, and the timer
                    // keeps running.
                    e.printStackTrace();
                }
            }
        };
    }

    @Override // android.app.Service
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    public void startTimer() {
        this.timer = new Timer();
        createTimerTask();
        // First tick after 1000 ms, then every 1000 ms. Example: a reward time 30000 ms ahead
        // gives broadcasts of about 29000, 28000 and so on.
        this.timer.schedule(this.timerTask, 1000L, 1000L);
        // Assigned after scheduling but well inside the 1000 ms delay, before the first tick reads
        // it.
        this.timeIntent = new Intent(ACTION_TIME_FREE_ACCESS);
    }

    public void stopTimer() {
        Timer timer = this.timer;
        // The null check lets onDestroy call this after a tick has already cancelled and cleared
        // the timer.
        if (timer != null) {
            timer.cancel();
            this.timer = null;
        }
    }
}
