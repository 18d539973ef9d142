package com.privavel.adapter;

import android.content.Context;

import java.util.List;

/** The player's EPG days: one date per row, the day whose programmes are shown marked */
public class RightEpgDateAdapter extends TextRowAdapter<String> {

    private int mSelected;

    public RightEpgDateAdapter(Context context, List<String> dates) {
        super(context, dates);
    }

    public int getmSelected() {
        return mSelected;
    }

    public void setmSelected(int selected) {
        mSelected = selected;
    }

    /** Marks the day at this position */
    public void notifyDataSetChanged(int selected) {
        mSelected = selected;
        notifyDataSetChanged();
    }

    @Override
    String text(String date) {
        return date;
    }

    @Override
    boolean isMarked(int position) {
        return position == mSelected;
    }
}
