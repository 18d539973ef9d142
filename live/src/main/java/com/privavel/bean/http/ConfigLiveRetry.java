package com.privavel.bean.http;

/**
 * How the player retries a channel type (0 normal, 1 match) before it shows the maintenance
 * picture and plays the maintenance stream.
 */
public class ConfigLiveRetry {

    private int type;
    private int number_of_retries;
    private int delay_time;
    private String mantenance_pic;
    private String mantenance_url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNumber_of_retries(int number_of_retries) {
        this.number_of_retries = number_of_retries;
    }

    public void setDelay_time(int delay_time) {
        this.delay_time = delay_time;
    }

    public String getMantenance_pic() {
        return mantenance_pic;
    }

    public void setMantenance_pic(String mantenance_pic) {
        this.mantenance_pic = mantenance_pic;
    }

    public String getMantenance_url() {
        return mantenance_url;
    }

    public void setMantenance_url(String mantenance_url) {
        this.mantenance_url = mantenance_url;
    }
}
