package com.privavel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.privavel.bean.http.LiveChannel;
import com.valtalio.R;

import java.util.List;

/** The player's channel list (right): each channel's number and name, the playing channel marked by its order */
public class RightProgramAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<LiveChannel> channels;
    private String order;

    public RightProgramAdapter(Context context, List<LiveChannel> channels, String order) {
        this.inflater = LayoutInflater.from(context);
        this.channels = channels;
        this.order = order;
    }

    /** Marks the channel with this order, the one playing */
    public void notifyDataSetChanged(String order) {
        this.order = order;
        notifyDataSetChanged();
    }

    /** Shows these channels */
    public void notifyDataSetChanged(List<LiveChannel> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public LiveChannel getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = (TextView) (convertView != null ? convertView : inflater.inflate(R.layout.item_text, parent, false));
        LiveChannel channel = getItem(position);
        row.setText(channel.getOrder() + "  " + channel.getDname());
        row.setActivated(TextUtils.equals(order, channel.getOrder()));
        return row;
    }
}
