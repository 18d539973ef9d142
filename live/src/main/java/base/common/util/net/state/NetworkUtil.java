/*
 * Reports whether the device has an active network that is connected, by asking the platform's
 * ConnectivityManager.
 */
package base.common.util.net.state;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give false.
        NetworkInfo info = null == cm ? null : cm.getActiveNetworkInfo();
        return null != info && info.isConnected();
    }
}
