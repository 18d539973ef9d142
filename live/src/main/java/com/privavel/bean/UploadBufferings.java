/*
 * Holds one buffering report, filled through its setters and turned into JSON by Gson in
 * DLService.uploadBufferings; with no getters, its field names are the keys the statistics host
 * receives.
 */
package com.privavel.bean;

/** A buffering report for the backend: which channel stalled, when, how long and from which source */
public class UploadBufferings {

    private int videotype;
    /**
     * Boxed, so an id that was never set stays null and Gson leaves it out of the JSON.
     */
    private Integer videoid;
    private String videoName;
    private long utctime;
    private long buffering;
    private String src;
    private int bufferingtype;

    public void setVideotype(int videotype) {
        this.videotype = videotype;
    }

    public void setVideoid(Integer videoid) {
        this.videoid = videoid;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setUtctime(long utctime) {
        this.utctime = utctime;
    }

    public void setBuffering(long buffering) {
        this.buffering = buffering;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setBufferingtype(int bufferingtype) {
        this.bufferingtype = bufferingtype;
    }
}
