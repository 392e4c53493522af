/*
 * Records SDK diagnostics in three ways: appending timestamped text to a file in the app's
 * external files directory, building a JSON report of an exception with device and app details
 * from DebugInfo, and posting a JSON string to the logging endpoint on a background thread with
 * retries. logToFile reports its own failures through logException, so file errors become
 * exception reports instead of propagating. All methods are static and the class cannot be
 * instantiated.
 */
package br.com.quadevo.mdm.libs.android.core;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class LogHandler {

    /**
     * These numbers follow the syslog severity scale, where a lower value is more severe, so
     * LEVEL_CRITICAL is the most serious of the four.
     */
    public static final int LEVEL_CRITICAL = 2;
    public static final int LEVEL_ERROR = 3;
    public static final int LEVEL_WARNING = 4;
    public static final int LEVEL_NOTICE = 5;

    private LogHandler() {
    }

    public static void logToFile(String filename, String log, Context context) {
        try {
            SimpleDateFormat format = Util.getDateFormat();

            File logFile = new File(context.getExternalFilesDir(null), filename);
            // The file is opened in append mode, so every call adds to the same file. Each entry
            // starts with two newlines and a timestamp, which leaves a blank line between records.
            try (FileOutputStream fos = new FileOutputStream(logFile, true)) {
                fos.write(("\n\n" + format.format(new Date()) + " " + log).getBytes());
            }
        } catch (Throwable t) {
            // The caught Throwable is attached as the cause, so its stack trace appears beneath
            // the fixed message in the report.
            logException(new Throwable("Error logging HTTP request to file.", t), "mdm-core", LEVEL_NOTICE);
        }
    }

    public static void logHttpRequestToFile(String log, Context context) {
        // All HTTP request logs share one fixed file name, so they build up in a single file.
        logToFile("log_http.txt", log, context);
    }

    public static void logException(Throwable exception, String moduleName, int level) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // Printing into a StringWriter captures the full stack trace, causes included, as text.
        exception.printStackTrace(printWriter);
        String stackTrace = stringWriter.toString();

        SimpleDateFormat dateFormat = Util.getDateFormat();
        String datetime = dateFormat.format(new Date());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("host", "android");
            jsonObject.put("level", level);
            jsonObject.put("message", exception.getMessage());
            jsonObject.put("dateTime", datetime);
            jsonObject.put("stackTrace", stackTrace);
            jsonObject.put("moduleName", moduleName);
            jsonObject.put("sdkVersion", DebugInfo.getSdkVersion());
            jsonObject.put("systemVersion", DebugInfo.getSystemVersion());
            jsonObject.put("deviceManufacturer", DebugInfo.getDeviceManufacturer());
            jsonObject.put("deviceModel", DebugInfo.getDeviceModel());
            jsonObject.put("deviceCodename", DebugInfo.getDeviceCodename());

            // App and device-state fields are added only once DebugInfo reports that it has
            // started, and battery fields only once its battery data has started. An exception
            // raised early therefore produces a report with just the static device fields.
            if (DebugInfo.isStarted()) {
                jsonObject.put("appPackageName", DebugInfo.getAppPackageName());
                jsonObject.put("appVersionName", DebugInfo.getAppVersionName());
                jsonObject.put("appVersionCode", DebugInfo.getAppVersionCode());
                // These booleans are written as the strings true and false rather than as JSON
                // booleans.
                jsonObject.put("isRooted", DebugInfo.isRooted() ? "true" : "false");
                jsonObject.put("storagePercentageFree", DebugInfo.getStoragePercentageFree());
                jsonObject.put("memoryPercentageFree", DebugInfo.getMemoryPercentageFree());
                if (DebugInfo.isBatteryStarted()) {
                    jsonObject.put("batteryCharging", DebugInfo.isBatteryCharging() ? "true" : "false");
                    jsonObject.put("batteryPercentage", DebugInfo.getBatteryPercentage());
                    jsonObject.put("batteryTemperature", DebugInfo.getBatteryTemperature());
                }
            }
        } catch (Throwable t) {
            // A failure while gathering debug info is caught here and printed to logcat only in
            // debug mode, so it does not escape logException.
            if (MDMCore.isInDebugMode()) {
                Log.e("VENDOR-MDM", "Error getting Debug Info.", t);
            }
        }
    }

    private static void send(String json) {
        // Each call starts a new thread for the post, so the caller never waits on network I/O.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Integer count = 0;

                // Tries up to three times and stops at the first successful post; failures are
                // swallowed.
                while (count < 3) {
                    HttpURLConnection connection;
                    try {
                        URL url = new URL(Constants.GRAYLOG_ENDPOINT);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setDoOutput(true);
                        connection.setDoInput(true);
                        connection.setUseCaches(false);
                        connection.setRequestProperty("Content-Type", "application/json");
                        connection.setRequestProperty("Accept", "application/json");
                        connection.setRequestMethod(Constants.POST_METHOD.toUpperCase(Locale.getDefault()));

                        OutputStream outputStream = connection.getOutputStream();
                        OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
                        writer.write(json);
                        writer.flush();
                        writer.close();
                        outputStream.close();

                        BufferedReader reader;
                        // Success means a status from 200 to 299. For example, 204 counts as
                        // success and ends the loop, while 500 reads the error body and tries
                        // again.
                        Boolean isSuccess = (connection.getResponseCode() > 199 && connection.getResponseCode() < 300);

                        if (isSuccess) {
                            reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                        } else {
                            reader = new BufferedReader(new InputStreamReader(connection.getErrorStream(), "UTF-8"));
                        }

                        StringBuilder response = new StringBuilder();
                        String line;

                        // Reading the body to the end completes the exchange before the loop
                        // decides whether to retry.
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }

                        reader.close();

                        if (isSuccess) {
                            break;
                        }
                    } catch (Throwable e) {
                    }

                    // This line is reached after a non-2xx response or after any exception, so
                    // either one uses up one of the three attempts.
                    count++;
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }
}
