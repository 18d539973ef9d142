package com.privavel.bean;

/** The kinds of delay that the program reports to the backend */
public enum Buffering {
    AUTH,
    TVBUS_ON_PREPARED;

    public String getName() {
        return name();
    }

    public int getIndex() {
        return ordinal();
    }
}
