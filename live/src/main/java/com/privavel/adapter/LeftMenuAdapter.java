package com.privavel.adapter;

import android.content.Context;

import com.privavel.bean.http.LiveCategory;

import java.util.List;

/** The player's category list (left): each category's title, the selected category marked */
public class LeftMenuAdapter extends TextRowAdapter<LiveCategory> {

    private int selectedPosition;

    public LeftMenuAdapter(Context context, List<LiveCategory> categories) {
        super(context, categories);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Marks the category at this position */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    String text(LiveCategory category) {
        return category.getClassify();
    }

    @Override
    boolean isMarked(int position) {
        return position == selectedPosition;
    }
}
