package com.privavel.service;

import com.google.gson.Gson;
import com.lzy.okgo.request.GetRequest;
import com.privavel.base.MyApplication;
import com.privavel.bean.Buffering;
import com.privavel.bean.ChannelNameEvent;
import com.privavel.bean.UploadBufferings;
import com.privavel.bean.http.Config;
import com.privavel.util.Logger;

import core.live.api.config.AppInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The live player's link to the backend, used statically: the player's configuration (buffer
 * times, live retries, maintenance stream), the channel name that a voice search posted before
 * the player started, and the buffering reports. Its requests run one after another on its own
 * thread, from init() to shutdown().
 */
public class DLService {

    /** The backend's configuration once init() had it; till then one with the player's defaults */
    public static volatile Config config = new Config();

    /** The voice search's channel name (a sticky ChannelNameEvent) taken by init(), or null */
    public static ChannelNameEvent lastChannelNameEvent;

    private static ExecutorService worker;

    private static synchronized ExecutorService worker() {
        if (null == worker) {
            worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "DLService");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return worker;
    }

    /** The player starts: takes a channel name posted for it and loads the configuration */
    public static void init() {
        lastChannelNameEvent = EventBus.getDefault().removeStickyEvent(ChannelNameEvent.class);
        final GetRequest<String> request = new GetRequest<>("http://" + AppInfo.server.apkHost + "/api/live/config");
        worker().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Config loaded = new Gson().fromJson(request.execute(), Config.class);
                    if (null != loaded && null != loaded.getBuff()) {
                        config = loaded;
                    }
                } catch (Exception e) {
                    Logger.getInstance().log("config failed: " + e);
                }
            }
        });
    }

    /** The player exits: what was sent still goes out, then the thread ends */
    public static synchronized void shutdown() {
        lastChannelNameEvent = null;
        if (null != worker) {
            worker.shutdown();
            worker = null;
        }
    }

    /** Logs a stall (videoType 3: P2P) and tells whether it is long enough to report */
    public static boolean recordBuffering(int videoType, Buffering buffering, long seconds) {
        Logger.getInstance().log("buffering " + buffering.getName() + " type:" + videoType + " " + seconds + " s");
        return seconds >= config.getBuff().getBuffering_min();
    }

    /** Sends a buffering report to the statistics host */
    public static void uploadBufferings(UploadBufferings bufferings) {
        final GetRequest<String> request = new GetRequest<String>("http://" + AppInfo.server.ptjHost + "/api/live/buffering")
                .params("uid", MyApplication.sUID).params("data", new Gson().toJson(bufferings));
        worker().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    request.execute();
                } catch (Exception e) {
                    Logger.getInstance().log("buffering report failed: " + e);
                }
            }
        });
    }
}
