/*
 * Collects stateless helpers: status bar styling, Wi-Fi checks, formatting of sizes, durations and
 * relative times, a reward time-window check, version comparison, keyboard and snackbar helpers,
 * process and service checks, and scheduling a network job. The only shared state is minuteOffset,
 * which sets how many minutes before the stored reward time the blocking window of
 * isWithinValidWindow opens. logDebug discards every message, so all calls to it, here and in the
 * other files, have no effect.
 */
package com.zalralin.cast.remote.screenmirror.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import animation.PressEffect;

import com.google.android.material.snackbar.Snackbar;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.service.NetJobService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {


    /**
     * Public and mutable, so a change applies to every later isWithinValidWindow call in the
     * process.
     */
    public static int minuteOffset=2;
    public static void logDebug(String tag, String message) {
        // Logging is disabled
    }

    /**
     * Only values below 10 get the leading zero: 7 gives "07", while 123 stays "123".
     */
    public static String padTwoDigits(long number) {
        return number < 10 ? "0" + number : String.valueOf(number);
    }

    public static void applyTransparentStatusBar(Activity activity) {
        final Window window = activity.getWindow();


        // FLAG_TRANSLUCENT_STATUS must be cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set for
        // setStatusBarColor and setNavigationBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces any flags set earlier on the decor view with just the
            // light-status-bar flag, which draws dark status icons.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        window.setStatusBarColor(activity.getResources().getColor(R.color.bg_color));
        window.setNavigationBarColor(activity.getResources().getColor(R.color.transparent));
    }


    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks only at the Wi-Fi network, so a connection over mobile data or Ethernet returns
        // false.
        NetworkInfo wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifi.isConnected();
    }

    @SuppressLint("DefaultLocale")
    public static String formatFileSize(long lengthInBytes) {

        // Integer division to whole KB drops the remainder first: 1,572,864 bytes gives 1536 KB,
        // then 1.5 MB, printed as "1.50 MB". GB is used only above 1024 MB, so exactly 1024 MB
        // prints "1024.00 MB" and 2048.5 MB prints "2.00 GB".
        long kb = lengthInBytes / 1024;
        double mb = kb / 1024.0;
        double gb = 0;
        if(mb > 1024)
        {
            gb = mb / 1024.0;
        }

        if(gb != 0)
        {
            return String.format("%.2f GB",gb);
        }
        else
        {
            return String.format("%.2f MB",mb);
        }
    }






    /**
     * Returns false only while the current time lies in [R − minuteOffset minutes, R), where R is
     * the stored reward time. With R at 10:00:00 and an offset of 2, the time 09:58:30 gives
     * false, while 09:57:59 and 10:00:00 give true.
     */
    public static boolean isWithinValidWindow() throws ParseException {
        // A stored reward time of 0 means none is set, which always counts as valid.
        if (MyApplication.Companion.getApplication().getSettingsStore().getRewardTime() != 0) {
            long currentMilliseconds = System.currentTimeMillis();
            Date rewardTime = new Date(currentMilliseconds);
            SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yy:HH:mm:ss");

            Date storeDate = new Date(MyApplication.Companion.getApplication().getSettingsStore().getRewardTime());
            Utils.logDebug("UtilMethods", "convertMilliToDate storeDate: " + sdf.format(storeDate));
            Utils.logDebug("UtilMethods", "convertMilliToDate currentDate: " + sdf.format(rewardTime));

            // Start of the window before the stored time
            Date originalTime = new Date(MyApplication.Companion.getApplication().getSettingsStore().getRewardTime() - (minuteOffset * 60_000L));

            Utils.logDebug("UtilMethods", "convertMilliToDate originalTime: " + sdf.format(originalTime));
            // Both instants pass through the same format-then-parse round trip, which drops
            // milliseconds, so the comparisons work at whole-second precision.
            if (parseStoredDate(sdf.format(rewardTime)).getTime() >= parseStoredDate(sdf.format(storeDate)).getTime()) {
                Utils.logDebug("UtilMethods", "convertMilliToDate if....: ");
                return true;
            } else if (parseStoredDate(sdf.format(rewardTime)).getTime() >= parseStoredDate(sdf.format(originalTime)).getTime()) {
                // Current time is between the original time and the stored time
                return false;
            }

            // Reached only when the current time is earlier than the window's start.
            Utils.logDebug("UtilMethods", "convertMilliToDate else if....: ");
            return true;

        } else {
            return true;
        }
    }
    @SuppressLint("SimpleDateFormat")
    private static Date parseStoredDate(String dateString) throws ParseException {
        // Parses with the default time zone and pattern, the same ones used to format the string,
        // so the round trip keeps the instant except for its milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("dd:MM:yy:HH:mm:ss");
        return sdf.parse(dateString);
    }

    public static String timeAgo(long time_ms) {
        // Values below 1,000,000,000,000 are taken as seconds and multiplied by 1000 before the
        // comparison.
        if (time_ms < 1000000000000L) {
            time_ms *= 1000;
        }

        long now = System.currentTimeMillis();
        // Future or non-positive times return null, so callers must handle a missing label.
        if (time_ms > now || time_ms <= 0) {
            return null;
        }

        // With int arithmetic in the bounds: 45 minutes gives "45 minutes ago", 70 minutes "an
        // hour ago", 5 hours "5 hours ago", 30 hours "yesterday", and 3.5 days "3 days ago".
        long diff = now - time_ms;
        if (diff < 60 * 1000) {
            return "just now";
        } else if (diff < 2 * 60 * 1000) {
            return "a minute ago";
        } else if (diff < 50 * 60 * 1000) {
            return diff / (60 * 1000) + " minutes ago";
        } else if (diff < 90 * 60 * 1000) {
            return "an hour ago";
        } else if (diff < 24 * 60 * 60 * 1000) {
            return diff / (60 * 60 * 1000) + " hours ago";
        } else if (diff < 48 * 60 * 60 * 1000) {
            return "yesterday";
        } else {
            return diff / (24 * 60 * 60 * 1000) + " days ago";
        }
    }

    public static String formatDuration(long duration) {
        // The input is in milliseconds, and the division drops partial seconds: 3,909,000 ms gives
        // "1:05:09", and 309,000 ms gives "5:09".
        int totalSeconds = (int) (duration / 1000);
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;

        if (hours > 0) {
            // Format with leading zeros (e.g., 9:05:09)
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        } else {
            // Format with leading zeros for seconds (e.g., 5:09)
            return String.format(Locale.US, "%d:%02d", minutes, seconds);
        }
    }

    public static int countRows(Context context, Uri uri, String selection, String selectionArgs) {
        int count = 0;
        // selectionArgs is wrapped as a single argument, so selection must contain exactly one
        // "?". A null cursor counts as 0 rows.
        Cursor cursor = context.getContentResolver().query(uri, null, selection, new String[]{selectionArgs}, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * Compares dotted version names part by part as whole numbers, so "1.10" and "1.5.1" are both
     * newer than "1.5". A missing or non-numeric part counts as 0.
     */
    public static boolean isNewerVersion(String remote, String current) {
        String[] remoteParts = remote.trim().split("\\.");
        String[] currentParts = current.trim().split("\\.");
        for (int i = 0; i < Math.max(remoteParts.length, currentParts.length); i++) {
            int remotePart = versionPart(remoteParts, i);
            int currentPart = versionPart(currentParts, i);
            // The first differing part decides. Equal versions, including "1.0" against "1",
            // return false.
            if (remotePart != currentPart) {
                return remotePart > currentPart;
            }
        }
        return false;
    }

    private static int versionPart(String[] parts, int index) {
        try {
            return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String formatElapsedTime(long milliseconds) {

        StringBuffer buf = new StringBuffer();

        // Hours do not wrap at 24 and always show at least two digits: 90,061,000 ms gives
        // "25:01:01".
        int hours = (int) (milliseconds / (60 * 60 * 1000));
        int minutes = (int) ((milliseconds % (60 * 60 * 1000)) / (60 * 1000));
        int seconds = (int) (((milliseconds % (60 * 60 * 1000)) % (60 * 1000)) / 1000);

        buf.append(String.format("%02d", hours))
                .append(":")
                .append(String.format("%02d", minutes))
                .append(":")
                .append(String.format("%02d", seconds));

        return  buf.toString();
    }


    public static void hideKeyboard(IBinder windowToken, Context context) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0);
    }


    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        // Keeps scanning after a match, and the result can only flip from true to false, so any
        // foreground process listing this package makes it false.
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }

        return isInBackground;
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches by fully qualified class name against the services that getRunningServices
            // reports.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    @SuppressLint("WrongConstant")
    public static void openWifiSettings(Context context) {
        if (context != null) {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Does nothing when Wi-Fi is already enabled.
            if (!manager.isWifiEnabled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Intent intent = null;
                    try {
                        // FLAG_ACTIVITY_NEW_TASK lets a non-Activity context open the Wi-Fi panel.
                        // The pre-Q branch below starts its intent without that flag, so that path
                        // needs an Activity context.
                        intent = new Intent(Settings.Panel.ACTION_WIFI).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            }
        }
    }

    public static void scheduleNetJob(Context context) {
        logDebug("checknetworkChanged123_onResume","scheduleJob");
        ComponentName serviceName = new ComponentName(context, NetJobService.class);
        // The job id is fixed at 0, so each call replaces a pending job with that id instead of
        // adding another one.
        int startID = 0;
        JobInfo.Builder builder = new JobInfo.Builder(startID, serviceName);
        long latency = 5*1000;//milliseconds
        long deadline = 5*1000; //milliseconds

        builder.setMinimumLatency(latency);
        // With latency and deadline both 5 seconds, the job runs about 5 seconds after scheduling.
        // The override deadline makes it run then even if no network is available.
        builder.setOverrideDeadline(deadline);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // getSystemService(Class) needs API 23, so older versions look the service up by name and
        // cast.
        JobScheduler jobScheduler = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? context.getSystemService(JobScheduler.class) : (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(builder.build());
    }

    public static void showKeyboard(Activity activity, View view) {
        // Check if the view can accept input (some views can't, like labels)
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            // Show the keyboard
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSnackbar(Activity activity, String message) {
        // The activity must already have its content view set, since the snackbar attaches to
        // android.R.id.content.
        View rootView = activity.findViewById(android.R.id.content); // Attach to content root

        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    public static void handleTouchEvent(MotionEvent event, View view) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Every non-DOWN action releases the press effect, including MOVE, so a finger that
            // moves right after touching down releases it early.
            PressEffect.press(view); // touch started
        } else {
            PressEffect.release(view); // any other touch action
        }
    }

}
