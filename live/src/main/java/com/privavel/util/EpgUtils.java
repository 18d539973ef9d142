package com.privavel.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The favourite channels, kept across starts by their aliases, and the EPG's time ranges */
public class EpgUtils {

    private static final EpgUtils INSTANCE = new EpgUtils();

    public static EpgUtils getInstance() {
        return INSTANCE;
    }

    /** The favourites' aliases, in the order they were added */
    public synchronized List<String> getFavorites(Context context) {
        String saved = SharedPreferencesUtils.prefs(context).getString("favorites", "");
        return TextUtils.isEmpty(saved) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(saved.split(",")));
    }

    public synchronized void addFavorite(Context context, String alias) {
        List<String> favorites = getFavorites(context);
        if (!favorites.contains(alias)) {
            favorites.add(alias);
            save(context, favorites);
        }
    }

    public synchronized void removeFavorite(Context context, String alias) {
        List<String> favorites = getFavorites(context);
        if (favorites.remove(alias)) {
            save(context, favorites);
        }
    }

    private void save(Context context, List<String> favorites) {
        SharedPreferencesUtils.prefs(context).edit().putString("favorites", TextUtils.join(",", favorites)).apply();
    }

    /**
     * A programme's time "begin-…-end" (begin and end yyyyMMddHHmmss) as its begin and end
     * times of day, "HH:mm"; a part too short for it gives "".
     */
    public static String[] splitTimeRange(String time) {
        String[] parts = time.trim().split("-");
        return new String[]{timeOfDay(parts[0]), timeOfDay(parts[parts.length - 1])};
    }

    private static String timeOfDay(String stamp) {
        return stamp.length() < 12 ? "" : stamp.substring(8, 10) + ":" + stamp.substring(10, 12);
    }
}
