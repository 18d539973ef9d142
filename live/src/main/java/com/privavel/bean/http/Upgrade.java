package com.privavel.bean.http;

import java.io.Serializable;

/** A newer version of the program, as the backend offers it; UpgradeActivity installs it */
public class Upgrade implements Serializable {

    /** of the APK */
    private String md5;
    private String version;
    /** what is new */
    private String comment;
    /** > 0: a forced update */
    private int update;
    /** where the APK is */
    private String url;

    public String getMd5() {
        return md5;
    }

    public String getVersion() {
        return version;
    }

    public String getComment() {
        return comment;
    }

    public int getUpdate() {
        return update;
    }

    public String getUrl() {
        return url;
    }
}
