package com.privavel.base;

import android.app.Application;
import android.provider.Settings;
import android.text.TextUtils;

import cn.tordarel.p2plive.P2PLiveModule;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.privavel.util.Logger;

import core.live.api.config.AppInfo;
import core.live.presenter.Session;

/**
 * The live program's Application: keeps the running screens for a whole exit, the device's
 * identity for the API and the reports to the backend.
 */
public class MyApplication extends Application {

    public static MyApplication instance;

    /** The user id that the backend gave at login, or the device's id before it */
    public static String sUID;

    /** Non-zero when the start-up found the device unfit to run the program */
    public static int sException = 0;

    /** The P2P engine, once initTordarelP2PLive() made it */
    private P2PLiveModule p2pLiveModule;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(ActivityStackManager.InstanceHolder.sInstance);
    }

    /** Sets up the device's identity that the API calls send */
    public static void initJniApi() {
        if (TextUtils.isEmpty(sUID)) {
            sUID = Settings.Secure.getString(instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    /** After a login: the later requests carry its session */
    public static void bindDLServices() {
        HttpHeaders headers = new HttpHeaders();
        headers.put("session", Session.sessionId);
        OkGo.getInstance().addCommonHeaders(headers);
    }

    /** Sends an error report to the statistics host, off the calling thread */
    public void reportError(String action, String info) {
        final GetRequest<String> request = new GetRequest<String>("http://" + AppInfo.server.ptjHost + "/api/report")
                .params("action", action).params("info", info).params("uid", sUID);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    request.execute();
                } catch (Exception e) {
                    Logger.getInstance().log("report failed: " + e);
                }
            }
        }).start();
    }

    public P2PLiveModule getP2PLiveModule() {
        return p2pLiveModule;
    }

    /**
     * Sets up the P2P engine once, with the tracker from AppInfo: 0 when it runs, 1 when its native
     * library can't be loaded, 2 when its local service has no port.
     */
    public synchronized int initTordarelP2PLive() {
        try {
            if (null == p2pLiveModule) {
                p2pLiveModule = new P2PLiveModule(this, AppInfo.server.trackerHost, AppInfo.server.trackerPort);
            }
            return p2pLiveModule.getHttpSrvPort() > 0 ? 0 : 2;
        } catch (UnsatisfiedLinkError e) {
            Logger.getInstance().log("p2p engine: " + e);
            return 1;
        }
    }
}
