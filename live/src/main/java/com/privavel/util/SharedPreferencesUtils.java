package com.privavel.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The program's saved settings */
public class SharedPreferencesUtils {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("privavel", Context.MODE_PRIVATE);
    }

    public static String getAccount(Context context) {
        return prefs(context).getString("account", "");
    }

    public static String getPasswd(Context context) {
        return prefs(context).getString("passwd", "");
    }

    public static void saveAccount(Context context, String account, String passwd) {
        prefs(context).edit().putString("account", account).putString("passwd", passwd).apply();
    }

    /** The decoder chosen (0 hardware, 1 software), as DecodeInfoUtils saves it; "" before any choice */
    public static String getDecodePos(Context context) {
        return prefs(context).getString("decodePos", "");
    }

    /** The category position that the player had when it was left; "" before any */
    public static String getLastClassifyPos(Context context) {
        return prefs(context).getString("lastClassifyPos", "");
    }

    public static void saveLastClassifyPos(Context context, String pos) {
        prefs(context).edit().putString("lastClassifyPos", pos).apply();
    }

    /** The channel position in that category; "" before any */
    public static String getLastChannelPos(Context context) {
        return prefs(context).getString("lastChannelPos", "");
    }

    public static void saveLastChannelPos(Context context, String pos) {
        prefs(context).edit().putString("lastChannelPos", pos).apply();
    }

    /** The player's position on leaving it, which the next start reads back */
    public static void saveClassifyPos(Context context, String pos) {
        saveLastClassifyPos(context, pos);
    }

    public static void saveChannelPos(Context context, String pos) {
        saveLastChannelPos(context, pos);
    }

    /** The EPG's style: "0" or "1" */
    public static void setEpgStyle(Context context, String style) {
        prefs(context).edit().putString("epgStyle", style).apply();
    }
}
