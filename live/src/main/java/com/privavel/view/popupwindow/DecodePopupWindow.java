package com.privavel.view.popupwindow;

import android.content.Context;

import com.privavel.bean.DecodeEvent;
import com.privavel.bean.DecodeInfo;
import com.valtalio.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

/**
 * The player and decoder choices, the current one marked. Picking another posts a DecodeEvent with
 * the new DecodeInfo; picking the current one only closes the popup.
 */
public class DecodePopupWindow extends ChoicePopupWindow {

    /** Player type (1 mediaplayer, 2 ijk, 4 vov) and decoder (0 hardware, 1 software), in the list's order */
    private static final int[][] CHOICES = {{1, 0}, {2, 0}, {2, 1}, {4, 0}, {4, 1}};

    private DecodeInfo mDecodeInfo;

    public DecodePopupWindow(Context context) {
        super(context);
    }

    public void initData(DecodeInfo decodeInfo) {
        mDecodeInfo = decodeInfo;
        setChoices(mContext.getString(R.string.popup_decode),
                Arrays.asList(mContext.getResources().getStringArray(R.array.decode_choices)), indexOf(decodeInfo));
    }

    /** The choice of this DecodeInfo (mediaplayer has no decoder choice), -1 for none */
    private static int indexOf(DecodeInfo info) {
        for (int i = 0; null != info && i < CHOICES.length; i++) {
            if (CHOICES[i][0] == info.getPlayerType() && (1 == CHOICES[i][0] || CHOICES[i][1] == info.getDecodeType())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onChoice(int position) {
        dismiss();
        if (position != indexOf(mDecodeInfo)) {
            EventBus.getDefault().post(new DecodeEvent(new DecodeInfo(CHOICES[position][0], CHOICES[position][1]), true));
        }
    }
}
