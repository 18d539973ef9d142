package com.privavel.bean;

/** The EPG style picked in its popup (0 or 1) */
public class EpgStyleEvent {

    public SettingsEvent.Item info;
    public boolean isChanged;

    public EpgStyleEvent(SettingsEvent.Item info, boolean isChanged) {
        this.info = info;
        this.isChanged = isChanged;
    }
}
