package com.privavel.bean;

/** The entry picked in the settings popup: 0 the EPG style, 1 the decoder */
public class SettingsEvent {

    public Item info;
    public boolean isChanged;

    public SettingsEvent(Item info, boolean isChanged) {
        this.info = info;
        this.isChanged = isChanged;
    }

    /** An entry of a settings list */
    public static class Item {
        private final int id;
        private final String desc;

        public Item(int id, String desc) {
            this.id = id;
            this.desc = desc;
        }

        public int getId() {
            return id;
        }

        public String getDesc() {
            return desc;
        }
    }
}
