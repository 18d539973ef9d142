package com.privavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtalio.R;

import java.util.List;

/** The player's EPG days: one date per row, the day whose programmes are shown marked */
public class RightEpgDateAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<String> dates;
    private int mSelected;

    public RightEpgDateAdapter(Context context, List<String> dates) {
        this.inflater = LayoutInflater.from(context);
        this.dates = dates;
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
    public int getCount() {
        return dates == null ? 0 : dates.size();
    }

    @Override
    public String getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.item_text, parent, false));
        row.setText(getItem(position));
        row.setActivated(position == mSelected);
        return row;
    }
}
