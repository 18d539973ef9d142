package com.privavel.bean;

/** The backend's reply to a complaint */
public class ComplaintRetInfoEvent {

    public String desc;

    public ComplaintRetInfoEvent(String desc) {
        this.desc = desc;
    }
}
