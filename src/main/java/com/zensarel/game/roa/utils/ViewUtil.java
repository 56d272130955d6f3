/*
 * Groups static helpers for scene entities, text and devices. They set colour from packed RGB,
 * centre shapes within a width, and pair visibility with update skipping. They also format
 * numbers, compare calendar days and check connectivity.
 */
package com.zensarel.game.roa.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zensarel.game.common.activity.RGame;

import java.util.Calendar;
import java.util.Locale;

import org.andengine.entity.IEntity;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.text.Text;

public class ViewUtil {

    /**
     * rgb is 0xRRGGBB; alpha is left as it is.
     */
    public static void setEntityColor(IEntity entity, int rgb) {
        // Each byte is shifted down, masked and scaled to 0..1: 0xFF8000 gives 1.0, about 0.502
        // and 0.
        entity.setColor(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f);
    }

    public static void setTextColor(Text text, int rgb) {
        setEntityColor(text, rgb);
    }

    public static void centerShape(RectangularShape shape, float width, float height) {
        // Each axis takes half the free space: a 100-wide shape in a width of 960 lands at x 430,
        // and a shape wider than the width gets a negative x.
        shape.setPosition((width - shape.getWidth()) * 0.5f, (height - shape.getHeight()) * 0.5f);
    }

    public static void centerShapeX(RectangularShape shape, float width) {
        shape.setX((width - shape.getWidth()) * 0.5f);
    }

    public static void centerTextX(Text text, float width) {
        centerShapeX(text, width);
    }

    /**
     * The x at which something width wide sits centred in the camera.
     */
    public static float getCenterXOffset(float width) {
        return (RGame.CAMERA_WIDTH - width) * 0.5f;
    }

    /**
     * 1234567 gives "1,234,567".
     */
    public static String formatThousands(int value) {
        // Locale.US fixes the grouping comma whatever the device language; negatives keep their
        // sign, so -1234 gives "-1,234".
        return String.format(Locale.US, "%,d", value);
    }

    public static String getFacebookLink(String pageId) {
        return "https://www.facebook.com/" + pageId;
    }

    public static void hideAndIgnore(IEntity entity) {
        // Hiding alone would still run the entity's per-frame updates; ignoring them too means a
        // hidden entity does no work until showAndUpdate.
        entity.setVisible(false);
        entity.setIgnoreUpdate(true);
    }

    public static void showAndUpdate(IEntity entity) {
        entity.setVisible(true);
        entity.setIgnoreUpdate(false);
    }

    public static void setEntityVisible(IEntity entity, boolean visible) {
        if (visible) {
            showAndUpdate(entity);
        } else {
            hideAndIgnore(entity);
        }
    }

    /**
     * Compares the calendar days of two millisecond times in the device's zone.
     */
    public static boolean isDifferentDay(long time1, long time2) {
        Calendar day1 = Calendar.getInstance();
        day1.setTimeInMillis(time1);
        Calendar day2 = Calendar.getInstance();
        day2.setTimeInMillis(time2);
        // Both year and day of year must match, so 31 December and the next 1 January differ, and
        // so does the same day in two different years.
        return day1.get(Calendar.YEAR) != day2.get(Calendar.YEAR)
                || day1.get(Calendar.DAY_OF_YEAR) != day2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // unavailable here.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
