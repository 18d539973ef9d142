package com.privavel.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.privavel.bean.http.LiveChannel;

import java.util.List;

/** The player's channel list (right): each channel's number and name, the playing channel marked by its order */
public class RightProgramAdapter extends TextRowAdapter<LiveChannel> {

    private String order;

    public RightProgramAdapter(Context context, List<LiveChannel> channels, String order) {
        super(context, channels);
        this.order = order;
    }

    /** Marks the channel with this order, the one playing */
    public void notifyDataSetChanged(String order) {
        this.order = order;
        notifyDataSetChanged();
    }

    /** Shows these channels */
    public void notifyDataSetChanged(List<LiveChannel> channels) {
        this.items = channels;
        notifyDataSetChanged();
    }

    @Override
    String text(LiveChannel channel) {
        return channel.getOrder() + "  " + channel.getDname();
    }

    @Override
    boolean isMarked(int position) {
        return TextUtils.equals(order, getItem(position).getOrder());
    }
}
