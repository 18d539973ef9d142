package com.privavel.bean;

/** One programme of a channel's EPG; time is "begin-…-end", each yyyyMMddHHmmss */
public class EpgItem {

    private String time;
    private String title;
    private String desc;

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
