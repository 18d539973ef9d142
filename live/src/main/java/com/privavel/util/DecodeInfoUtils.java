package com.privavel.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.privavel.bean.DecodeInfo;

import java.util.Locale;

/** The player and decoder chosen, kept across starts, and the figures of the player's statistics */
public class DecodeInfoUtils {

    /** Before any choice: ijk with the hardware decoder */
    public static DecodeInfo getDecodeInfo(Context context) {
        SharedPreferences prefs = SharedPreferencesUtils.prefs(context);
        try {
            return new DecodeInfo(Integer.parseInt(prefs.getString("playerType", "2")),
                    Integer.parseInt(prefs.getString("decodePos", "0")));
        } catch (NumberFormatException e) {
            return new DecodeInfo(2, 0);
        }
    }

    public static void saveDecodeInfo(Context context, DecodeInfo info) {
        SharedPreferencesUtils.prefs(context).edit().putString("playerType", "" + info.getPlayerType())
                .putString("decodePos", "" + info.getDecodeType()).apply();
    }

    /** Milliseconds: "850 msec", "1.25 sec" */
    public static String formatDuration(long millis) {
        return millis < 1000 ? String.format(Locale.US, "%d msec", millis)
                : String.format(Locale.US, "%.2f sec", millis / 1000f);
    }

    /** Bytes: "512 B", "1.50 KB", "2.00 MB" */
    public static String formatSize(long bytes) {
        if (bytes >= 1024 * 1024) {
            return String.format(Locale.US, "%.2f MB", bytes / (1024f * 1024f));
        }
        return bytes >= 1024 ? String.format(Locale.US, "%.2f KB", bytes / 1024f) : String.format(Locale.US, "%d B", bytes);
    }

    /** Bytes over that many milliseconds, per second: "1.50 KB/s" */
    public static String formatSpeed(long bytes, long millis) {
        return formatSize(millis <= 0 ? 0 : bytes * 1000 / millis) + "/s";
    }
}
