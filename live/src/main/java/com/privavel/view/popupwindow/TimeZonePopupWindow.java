package com.privavel.view.popupwindow;

import android.app.AlarmManager;
import android.content.Context;

import com.valtalio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The time zones, the current one marked. Picking one sets the system's time zone, after which
 * the system sends ACTION_TIMEZONE_CHANGED, so the player's receiver refreshes its times and EPG.
 */
public class TimeZonePopupWindow extends ChoicePopupWindow {

    private String[] mIds;

    public TimeZonePopupWindow(Context context) {
        super(context);
    }

    public void initData() {
        mIds = mContext.getResources().getStringArray(R.array.time_zones);
        String current = TimeZone.getDefault().getID();
        List<String> names = new ArrayList<>();
        int marked = -1;
        for (int i = 0; i < mIds.length; i++) {
            int minutes = TimeZone.getTimeZone(mIds[i]).getOffset(System.currentTimeMillis()) / 60000;
            names.add(String.format(Locale.ROOT, "%s (GMT%s%02d:%02d)", mIds[i], minutes < 0 ? "-" : "+",
                    Math.abs(minutes) / 60, Math.abs(minutes) % 60));
            if (mIds[i].equals(current)) {
                marked = i;
            }
        }
        setChoices(mContext.getString(R.string.popup_time_zone), names, marked);
    }

    @Override
    protected void onChoice(int position) {
        dismiss();
        ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE)).setTimeZone(mIds[position]);
    }
}
