package com.privavel.view.popupwindow;

import android.content.Context;

import com.privavel.bean.ChannelUrlItem;
import com.privavel.bean.ChannelUrlItemEvent;
import com.valtalio.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The playing channel's sources (Right key), the one playing marked. The pick is posted as a
 * ChannelUrlItemEvent, changed when it is another source than the one playing.
 */
public class ResourcesPopupWindow extends ChoicePopupWindow {

    /** The number of sources the popup was last opened with; the player builds a new popup when it changes */
    public static int mItemSize;

    private List<ChannelUrlItem> mItems;
    private int mPathPos;

    public ResourcesPopupWindow(Context context) {
        super(context);
    }

    /** Shows the sources, the one at pathPos playing */
    public void initData(List<ChannelUrlItem> items, int pathPos) {
        mItems = items;
        mPathPos = pathPos;
        List<String> names = new ArrayList<>();
        for (ChannelUrlItem item : items) {
            names.add(item.getName());
        }
        setChoices(mContext.getString(R.string.popup_resources), names, pathPos);
    }

    @Override
    protected void onChoice(int position) {
        dismiss();
        EventBus.getDefault().post(new ChannelUrlItemEvent(mItems.get(position), position, position != mPathPos));
    }
}
