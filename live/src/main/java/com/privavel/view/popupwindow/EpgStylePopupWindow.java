/*
 * Reads the style labels from a string array and, on a pick, closes the popup and posts an
 * EpgStyleEvent that holds the picked position and its label.
 */
package com.privavel.view.popupwindow;

import android.content.Context;

import com.privavel.bean.EpgStyleEvent;
import com.privavel.bean.SettingsEvent;
import com.valtalio.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

/** The two EPG styles (0 and 1); the pick is posted as an EpgStyleEvent, which the player stores */
public class EpgStylePopupWindow extends ChoicePopupWindow {

    private String[] mStyles;

    public EpgStylePopupWindow(Context context) {
        super(context);
    }

    public void initData() {
        // Kept in a field because onChoice looks up the picked label by the same position.
        mStyles = mContext.getResources().getStringArray(R.array.epg_styles);
        // -1 marks no style as current.
        setChoices(mContext.getString(R.string.popup_epg_style), Arrays.asList(mStyles), -1);
    }

    @Override
    protected void onChoice(int position) {
        dismiss();
        EventBus.getDefault().post(new EpgStyleEvent(new SettingsEvent.Item(position, mStyles[position]), true));
    }
}
