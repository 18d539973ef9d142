package com.privavel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtalio.R;

import java.util.List;

/** What the player's side lists share: one text row per item, the marked one activated */
abstract class TextRowAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    protected List<T> items;

    TextRowAdapter(Context context, List<T> items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /** The row's text */
    abstract String text(T item);

    /** Whether the row at this position is marked */
    abstract boolean isMarked(int position);

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.item_text, parent, false));
        row.setText(text(getItem(position)));
        row.setActivated(isMarked(position));
        return row;
    }
}
