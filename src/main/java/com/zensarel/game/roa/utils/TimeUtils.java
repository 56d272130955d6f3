/*
 * Small time helpers: a device-side UTC reading, a blocking fetch of the server clock as text, and
 * a formatter that turns seconds into clock text.
 */
package com.zensarel.game.roa.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * Formats the present moment as UTC wall-clock text, then parses that text as local time. The
     * result is epoch milliseconds shifted by the local zone offset, with the milliseconds
     * dropped; at UTC+7 it is seven hours below System.currentTimeMillis. Returns 0 if parsing
     * fails.
     */
    public static long getUtcTime() {
        SimpleDateFormat dateFormatGmt = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
        dateFormatGmt.setTimeZone(TimeZone.getTimeZone("UTC"));

        SimpleDateFormat dateFormatLocal = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
        try {
            return dateFormatLocal.parse(dateFormatGmt.format(new Date())).getTime();
        } catch (Exception e) {

        }

        return 0;
    }

    /**
     * A blocking network call: it waits up to 2 s to connect and 1 s per read, joins the whole
     * body, and parses its start as local MM/dd/yyyy HH:mm:ss text, so parse ignores the trailing
     * newline. Any failure is logged and gives 0.
     */
    protected static long fetchServerTime() {
        BufferedReader reader = null;
        try {
            // The address comes from the roa.time.url system property when that property is set.
            URL location = new URL(System.getProperty("roa.time.url", "http://time.example/api/time.php"));
            URLConnection uc;
            uc = location.openConnection();
            uc.setConnectTimeout(2000);
            uc.setReadTimeout(1000);
            uc.setDoOutput(true);

            reader = new BufferedReader(new InputStreamReader(uc.getInputStream()));
            String line = null;
            StringBuilder builder = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }

            Logger.logInfo("TimeUtils::getCurrenTimeFromServer() 0 " + builder.toString());
            SimpleDateFormat dateFormatLocal = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
            return dateFormatLocal.parse(builder.toString()).getTime();

        } catch (Exception e1) {
            Logger.logInfo("TimeUtils::getCurrenTimeFromServer() 1 ", e1.getMessage());
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
                Logger.logInfo("TimeUtils::getCurrenTimeFromServer() 2 ", e.getMessage());
            }
        }
        return 0;
    }

    /**
     * Each field is padded to two digits, and hours wrap at 24. Example: 3725 gives 01:02:05, and
     * 90000 gives 01:00:00 because the hour count of 25 wraps to 1.
     */
    public static String formatTime(int second) {
        int sec = second % 60;
        int min = (second / 60) % 60;
        int hour = (second / 3600) % 24;
        return (hour < 10 ? "0" + hour : hour) + ":" + (min < 10 ? "0" + min : min) + ":" + (sec < 10 ? "0" + sec : sec);
    }
}
