package com.privavel.bean;

/** The source picked in the source list, at its position */
public class ChannelUrlItemEvent {

    public ChannelUrlItem channelUrlItem;
    public int pathPos;
    public boolean isChanged;

    public ChannelUrlItemEvent(ChannelUrlItem channelUrlItem, int pathPos, boolean isChanged) {
        this.channelUrlItem = channelUrlItem;
        this.pathPos = pathPos;
        this.isChanged = isChanged;
    }
}
