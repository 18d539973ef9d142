package com.privavel.view.popupwindow;

import android.content.Context;

import com.privavel.bean.SettingsEvent;
import com.valtalio.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

/** The player's settings (Menu key): entry 0 the EPG style, 1 the decoder; the pick is posted as a SettingsEvent */
public class SettingsPopupWindow extends ChoicePopupWindow {

    private final String[] mEntries;

    public SettingsPopupWindow(Context context) {
        super(context);
        mEntries = context.getResources().getStringArray(R.array.settings_entries);
        setChoices(context.getString(R.string.popup_settings), Arrays.asList(mEntries), -1);
    }

    @Override
    protected void onChoice(int position) {
        dismiss();
        EventBus.getDefault().post(new SettingsEvent(new SettingsEvent.Item(position, mEntries[position]), true));
    }
}
