/*
 * Wraps the native p2plive library: it loads the library, hands it the tracker address, and turns
 * a channel id into a playable URL or a stop request sent to the library's local HTTP server.
 * USE_HLS_MODE picks the URL scheme, either CommandManager's command.do URLs on the HLS port or
 * geturl and p2p_stop URLs on the port getHttpSrvPort reports. getPlayUrl blocks on network calls
 * and refuses the main thread. stopP2PPlay hands the stop request to the single-thread POOL, so
 * stops run one at a time in submission order.
 */
package cn.tordarel.p2plive;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.NetworkOnMainThreadException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import cn.tordarel.p2plive.models.WorkType;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class P2PLiveModule {

    public static ExecutorService POOL = Executors.newSingleThreadExecutor();

    static {
        // Error is caught as well because a missing library raises UnsatisfiedLinkError; it is
        // only printed, so the class still loads and the first native call throws instead.
        try {
            System.loadLibrary("p2plive");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so flipping it changes the URL scheme for every instance at once.
     */
    public static boolean USE_HLS_MODE = true; //  设置为true是使用HLS服务的协议

    public String localServer = "127.0.0.1"; //本地服务地址使用127.0.0.1
    public int port;
    public String trackerIp;
    public String aid;
    public String packname; //包名
    public Context context;
    public CommandManager cmdManager;


    public P2PLiveModule(Context context, String trackerIp, int port) {
        this.trackerIp = trackerIp;
        this.port = port;
        // setTrackerInfo is a static native call, so the tracker setting is not tied to this
        // instance.
        setTrackerInfo(trackerIp, port);
        this.context = context;

        aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        packname = context.getPackageName();
        // The same tracker ip and port go into every command's trk_ip and trk_port.
        cmdManager = new CommandManager(context.getApplicationContext(), trackerIp, port);
    }

    public native int start(String trackerIps, Context context);

    public native int getHttpSrvPort();

    public static native int getLocalHlsSrvPort();

    public static native int setTrackerInfo(String ip, int port);

    public static native void setLogPath(String path);

    public native int parseCidFromDlbtUri(String flowInfo);

    public native String getDebugUnitNumStr();

    /**
     * 拼接开始P2P播放的url
     **/

    private String getRawUrl(String flowInfo, String cid, WorkType workType) {  //WorkType.PRIVATE_LIVE
        StringBuilder urlSb = new StringBuilder();
        urlSb.append(String.format(Locale.CHINA, "http://%s:%s/geturl?token=%s", localServer, getHttpSrvPort(), flowInfo));
        urlSb.append("&packname=" + packname);
        urlSb.append("&cid=" + cid);
        // worktype=1 is appended only when the work type is the enum's first constant.
        if (workType.ordinal() == 0) {
            urlSb.append("&worktype=1");
        }

        return urlSb.toString();
    }

    /**
     * Expects a JSON object with a "message" string; bad JSON or a missing key yields "", which
     * getPlayUrl counts as a failed attempt.
     */
    private String parseHlsUrl(String hclsInfo) {
        String url = "";
        try {
            JSONObject jo = new JSONObject(hclsInfo);
            url = jo.getString("message");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }


    /**
     * 获取P2P信息
     *
     * @param cid 直播ID
     */
    public String getP2PStatusInfo(String cid) {
        try {

            String urlstr = String.format(Locale.CHINA, "http://%s:%s/p2p_status?cid=%s", localServer, getHttpSrvPort(), cid);
            String originJson = P2PLiveUtils.httpGet(urlstr);

            // The reply is "key:value" pairs joined by ';', split at the first colon so values may
            // hold colons: "peers: 3;speed:12:5" gives {"peers":"3","speed":"12:5"}. Pieces with
            // no colon or a leading colon are dropped, a repeated key keeps its last value, and an
            // empty reply gives "{}".
            String[] split = originJson.split(";");

            JSONObject jo = new JSONObject();
            for (int i = 0; i < split.length; i++) {
                String kvStr = split[i];

                if (kvStr != null) {
                    int pos = kvStr.indexOf(':');
                    if (pos > 0) {
                        String key = kvStr.substring(0, pos);
                        String value = kvStr.substring(pos + 1);
                        jo.put(key.trim(), value.trim());
                    }
                }
            }

            return jo.toString(4);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取P2P播放的url
     * flowInfo 和 cid 组合可播放一个私有直播流
     */
    public String getPlayUrl(String flowInfo, String cid) {

        // Up to three tries of 1500 ms connect plus 1500 ms read can block for about 9 s, so a
        // main-thread call throws at once.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new NetworkOnMainThreadException();
        }

        // flowInfo is only used when HLS mode is off.
        String geturlfmt = USE_HLS_MODE ? cmdManager.makeM3U8Command(cid): getRawUrl(flowInfo, cid, WorkType.PRIVATE_LIVE);

        String playUrl = "";

        try {
            String origin = "";

            // 最多尝试3次
            int tryNum = 3;
            // Pre-decrement runs the body with tryNum 2, 1 and 0, three attempts, leaving early on
            // the first non-empty result.
            while ( --tryNum >= 0 ) {
                try {
                    Log.d("p2pUrl", tryNum + "");
                    if (USE_HLS_MODE) {
                        origin = parseHlsUrl(P2PLiveUtils.httpGet(geturlfmt, 1500, 1500));
                    } else {
                        origin = P2PLiveUtils.httpGet(geturlfmt, 1500, 1500);
                    }
                    if (!TextUtils.isEmpty(origin)) break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The suffix is added only to a URL that an attempt gave: after three failures the
            // result stays "". zq is getNetworkType's -1, 1 or 2 and zr is the ANDROID_ID.
            String urlPatter = "%s&zq=%s&zr=%s";
            if (!TextUtils.isEmpty(origin)) {
                playUrl = String.format(Locale.CHINA, urlPatter, origin, P2PLiveUtils.getNetworkType(context), aid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return playUrl;
    }


    /**
     * 停止P2P播放
     */
    public void stopP2PPlay(final String cid) {
        // Returns at once; the request runs later on POOL and its outcome is not reported.
        new AsyncTask<Void, Integer, Boolean>(){

            @Override
            public Boolean doInBackground(Void... voids) {
                stopP2PPlaySynchronous(cid);
                return null;
            }
        }.executeOnExecutor(POOL);
    }



    public void stopP2PPlaySynchronous(String cid) {
        // A null or empty cid sends nothing.
        if (TextUtils.isEmpty(cid)) return;
        try {
            String urlstr = USE_HLS_MODE ? cmdManager.makeStopCommand(cid)
                    : String.format(Locale.CHINA, "http://%s:%s/p2p_stop?worktype=%d&cid=%s", localServer, getHttpSrvPort(), WorkType.PRIVATE_LIVE.getIntVal(), cid);

            if (TextUtils.isEmpty(urlstr)) return;

            // The request's success flag is not checked, so a failed stop is silent.
            P2PLiveUtils.execHttpRequest(urlstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
