/*
 * STAND-IN for OkGo's Progress (see OkGo.java): the state of one download, as its listeners see
 * it, and the request it downloads.
 */
package com.lzy.okgo.model;

import com.lzy.okgo.request.GetRequest;

public class Progress {

    public String tag;
    public GetRequest<?> request;
    /** Where the file is written */
    public String filePath;
    public long currentSize;
    /** -1 while the server hasn't said */
    public long totalSize = -1;
    /** Why the last transfer failed */
    public Throwable exception;

    @Override
    public String toString() {
        return "Progress{" + tag + " " + currentSize + "/" + totalSize + "}";
    }
}
