package com.privavel.bean;

/** One source of a channel: its name in the source list and the URL it plays */
public class ChannelUrlItem {

    private final String name;
    private final String path;

    public ChannelUrlItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
