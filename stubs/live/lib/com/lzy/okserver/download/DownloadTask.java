/*
 * STAND-IN for OkServer's DownloadTask (see OkDownload.java): one download of a GetRequest into
 * OkDownload's folder, under the last part of the URL's path, run on OkDownload's thread pool.
 * Every start downloads the whole file again (no resume). Its listeners are called on the main
 * thread.
 */
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class DownloadTask implements Runnable {

    public final Progress progress;
    private final Map<Object, DownloadListener> listeners = new ConcurrentHashMap<>();
    private boolean running;

    public DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        listeners.put(listener.tag, listener);
        return this;
    }

    public synchronized void start() {
        if (!running) {
            running = true;
            OkDownload.getInstance().getThreadPool().execute(this);
        }
    }

    public void restart() {
        start();
    }

    /** Drops the task and its saved state; the listeners hear onRemove */
    public void remove() {
        OkDownload.getInstance().removeTask(progress.tag);
        DownloadManager.getInstance().delete(progress.tag);
        post(l -> l.onRemove(progress));
    }

    private void post(Consumer<DownloadListener> call) {
        for (DownloadListener listener : listeners.values()) {
            new Handler(Looper.getMainLooper()).post(() -> call.accept(listener));
        }
    }

    private synchronized void stopped() {
        running = false;
    }

    @Override
    public void run() {
        String path = URI.create(progress.request.getUrl()).getPath();
        File file = new File(OkDownload.getInstance().getFolder(), path.substring(path.lastIndexOf('/') + 1));
        progress.filePath = file.getAbsolutePath();
        progress.currentSize = 0;
        progress.exception = null;
        post(l -> l.onStart(progress));
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = progress.request.open();
            progress.totalSize = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long shown = System.currentTimeMillis();
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    progress.currentSize += n;
                    if (System.currentTimeMillis() - shown >= 100) {
                        shown = System.currentTimeMillis();
                        post(l -> l.onProgress(progress));
                    }
                }
            } finally {
                connection.disconnect();
            }
            stopped();
            post(l -> {
                l.onProgress(progress);
                l.onFinish(file, progress);
            });
        } catch (IOException e) {
            progress.exception = e;
            stopped();
            post(l -> l.onError(progress));
        }
    }
}
