package com.privavel.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The program's saved settings */
public class SharedPreferencesUtils {

    private static SharedPreferences prefs(Context context) {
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
}
