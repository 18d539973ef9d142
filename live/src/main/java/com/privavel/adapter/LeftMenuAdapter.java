package com.privavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavel.bean.http.LiveCategory;
import com.valtalio.R;

import java.util.List;

/** The player's category list (left): each category's title, the selected category marked */
public class LeftMenuAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<LiveCategory> categories;
    private int selectedPosition;

    public LeftMenuAdapter(Context context, List<LiveCategory> categories) {
        this.inflater = LayoutInflater.from(context);
        this.categories = categories;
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
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public LiveCategory getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.item_text, parent, false));
        row.setText(getItem(position).getClassify());
        row.setActivated(position == selectedPosition);
        return row;
    }
}
