package com.privavel.bean.http;

/** A channel category as the backend lists it; 98 is the favourites */
public class LiveCategory {

    private int classifyId;
    private String classify;
    private String pwd;

    public LiveCategory(int classifyId, String classify, String pwd) {
        this.classifyId = classifyId;
        this.classify = classify;
        this.pwd = pwd;
    }

    public int getClassifyId() {
        return classifyId;
    }

    /** The category's title */
    public String getClassify() {
        return classify;
    }

    /** "0" or empty: no password */
    public String getPwd() {
        return pwd;
    }

    /** Behind a password: one other than empty or "0" */
    public boolean isLocked() {
        return !(null == pwd || pwd.isEmpty() || "0".equals(pwd));
    }

    @Override
    public String toString() {
        return classify;
    }
}
