/*
 * Holds one channel as Gson fills it from the backend's list, with getters only.
 * SearchChannelDialog matches digits against order and other text against dname, and its result
 * list shows each channel through toString, the order then the name.
 */
package com.privavel.bean.http;

/** A live channel as the backend lists it */
public class LiveChannel {

    private Integer id;
    private String alias;
    private int classifyId;
    private String dname;
    private String order;
    /** its sources, separated by '#' */
    private String url;
    private boolean ismatch;
    private boolean hasepg;

    public Integer getId() {
        return id;
    }

    public String getAlias() {
        return alias;
    }

    public int getClassifyId() {
        return classifyId;
    }

    public String getDname() {
        return dname;
    }

    public String getOrder() {
        return order;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIsmatch() {
        return ismatch;
    }

    public boolean isHasepg() {
        return hasepg;
    }

    @Override
    public String toString() {
        return order + " " + dname;
    }
}
