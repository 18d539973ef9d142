/*
 * Static helpers for plain HTTP GET requests and for device facts used by the P2P module. Both
 * request methods swallow every failure and signal it only through the return value, false from
 * execHttpRequest and "" from httpGet. getNetworkType maps the active connection to -1 for none, 1
 * for Wi-Fi or 2 for any mobile type. getIMEI picks a device identifier by API level and
 * permission.
 */
package cn.tordarel.p2plive;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class P2PLiveUtils {


    /**
     * True only when a connection opened and the status was exactly 200; the body is never read,
     * and since Throwable is caught, even Errors end as false.
     */
    public static boolean execHttpRequest(String url) {
        boolean ok = false;
        try {
            // No timeouts are set, so the call waits as long as the connection's defaults allow.
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.connect();
            ok = conn.getResponseCode() == 200;
            conn.disconnect();
        } catch (Throwable ignored) {
        }
        return ok;
    }



    @SuppressLint("HardwareIds")
    public static String getIMEI(Context app) {
        String ret = null;
        // From Android 10 on, ANDROID_ID is returned; below that, a missing READ_PHONE_STATE grant
        // on API 23+ or a missing telephony service gives "".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ret = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            // Before API 23 permissions are granted at install, so the runtime check applies only
            // from 23.
            if (Build.VERSION.SDK_INT >= 23 && app.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            if (tm == null) {
                return "";
            }
            // A non-null device id selects getImei on API 26+ or getDeviceId below; otherwise
            // ANDROID_ID is used.
            if (tm.getDeviceId() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ret = tm.getImei();
                } else {
                    ret = tm.getDeviceId();
                }
            } else {
                ret = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }
        return ret;
    }

    public static int getNetworkType(Context context) {
        // Stays -1 with no active network, one that is not connected, or a connected type that is
        // neither Wi-Fi nor mobile.
        int netType = -1;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = 1; //wifi
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = networkInfo.getSubtype();
                String subtypeName = networkInfo.getSubtypeName();

                // 所有移动网络都归为2
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:  // GPRS
                    case TelephonyManager.NETWORK_TYPE_EDGE:  // EDGE
                    case TelephonyManager.NETWORK_TYPE_CDMA:  // CDMA

                    case TelephonyManager.NETWORK_TYPE_EVDO_0:  //EVDO  revision 0
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:  //EVDO revision A
                    case TelephonyManager.NETWORK_TYPE_1xRTT:  // 1xRTT
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netType = 2;
                        break;

                    case TelephonyManager.NETWORK_TYPE_UMTS:  // UMTS (3G)
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:  // EVDO revision B
                    case TelephonyManager.NETWORK_TYPE_EHRPD: // EHRPD 3G

                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        netType = 2;
                        break;

                    case TelephonyManager.NETWORK_TYPE_LTE:  // LTE

                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        netType = 2;
                        break;

                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                    default:
                        if (!subtypeName.equalsIgnoreCase("TD-SCDMA")
                                && !subtypeName.equalsIgnoreCase("WCDMA")) {
                            subtypeName.equalsIgnoreCase("CDMA2000");
                        }
                        netType = 2;
                        break;
                }
            }
        }
        return netType;
    }


    public static String httpGet(String url) throws IOException {
        // Uses 5-second connect and read timeouts.
        return httpGet(url, 5000, 5000);
    }


    /**
     * Only 2xx statuses return a body; anything else, including timeouts and other exceptions,
     * gives "". readLine drops line breaks, so "a\nb" comes back as "ab".
     */
    public static String httpGet(String url, int connectTimeout, int readTimeout) {
        String jsonStr = "";
        BufferedReader reader = null;

        InputStream in = null;
        try {
            HttpURLConnection huc = (HttpURLConnection) new URL(url).openConnection();
            // Asks the server to close the connection after the reply instead of keeping it open
            // for reuse.
            huc.setRequestProperty("connection", "close");
            huc.setConnectTimeout(connectTimeout);
            huc.setReadTimeout(readTimeout);
            huc.setRequestMethod("GET");
            huc.connect();
            int resCode = huc.getResponseCode();
            // True for any status below 200 or above 299.
            if (resCode > 299 || 200 > resCode) {
                huc.disconnect();
                return "";
            }
            in = huc.getInputStream();
            // The reader uses the platform default charset.
            reader = new BufferedReader(new InputStreamReader(in));
            String line = null;
            while ((line = reader.readLine()) != null) {
                jsonStr = jsonStr + line;
            }

            in.close();
            reader.close();
            huc.disconnect();
        } catch (Throwable ignored) {
            // Returning from the catch still runs the finally block, which closes the stream if it
            // was opened.
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }

        return jsonStr;
    }


}
