/*
 * STAND-IN for OkServer's OkDownload (com.lzy.net:okserver, which no registry here serves;
 * see OkGo.java): the download tasks by tag, the folder they write to and the thread pool they
 * run on.
 */
package com.lzy.okserver;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OkDownload {

    private static final OkDownload INSTANCE = new OkDownload();

    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
                Thread thread = new Thread(r, "okdownload");
                thread.setDaemon(true);
                return thread;
            });
    private String folder;

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public DownloadTask getTask(String tag) {
        return tasks.get(tag);
    }

    public void removeTask(String tag) {
        tasks.remove(tag);
    }

    /** The task of the tag, or a new one that downloads the request */
    public static DownloadTask request(String tag, GetRequest<?> request) {
        return INSTANCE.tasks.computeIfAbsent(tag, t -> {
            Progress progress = new Progress();
            progress.tag = t;
            progress.request = request;
            return new DownloadTask(progress);
        });
    }

    /** Tasks again for saved downloads that have none (not started) */
    public static void restore(List<Progress> saved) {
        for (Progress progress : saved) {
            INSTANCE.tasks.computeIfAbsent(progress.tag, t -> new DownloadTask(progress));
        }
    }
}
