package com.privavel.bean;

/** A channel name from the voice search, to look up in the channel search */
public class ChannelNameEvent {

    private final String channelname;

    public ChannelNameEvent(String channelname) {
        this.channelname = channelname;
    }

    public String getChannelname() {
        return channelname;
    }
}
