/*
 * Builds a GET request to the login API, runs it on a new thread and parses the reply as JSON. A
 * non-zero code, or any exception, becomes a ResponseThrowable, with code -1 for exceptions. The
 * outcome is handled on the main thread: the loading indicator is hidden first, then the error,
 * expiry or success path is taken. view must be set before login is called.
 */
package core.live.presenter;

import android.os.Handler;
import android.os.Looper;

import com.lzy.base.ResponseThrowable;
import com.lzy.okgo.request.GetRequest;
import com.privavel.base.MyApplication;
import com.privavel.util.SharedPreferencesUtils;

import core.live.api.config.AppInfo;
import core.live.view.ActivityView;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Logs in at the backend, with an account and its saved password, or (account null) as the
 * device by its MAC address, and calls the screen back. A login whose subscription has run out
 * goes back to the login with its expiry date.
 */
public class MainPresenter {

    public ActivityView view;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void login(final String account) {
        view.showLoading();
        final GetRequest<String> request = new GetRequest<String>("http://" + AppInfo.server.apkHost + "/api/login");
        if (null != account) {
            // The password is read from SharedPreferencesUtils when the request is built, not
            // passed in.
            request.params("account", account).params("passwd", SharedPreferencesUtils.getPasswd(MyApplication.instance));
        } else {
            // Without an account the device logs in by its MAC alone, so AppInfo.Constants.mac
            // must be set by then.
            request.params("mac", AppInfo.Constants.mac);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject reply = null;
                ResponseThrowable error = null;
                try {
                    reply = new JSONObject(request.execute());
                    // A reply with no code throws here and ends in the catch.
                    if (0 != reply.getInt("code")) {
                        error = new ResponseThrowable(reply.getInt("code"), reply.optString("message"));
                    }
                } catch (Exception e) {
                    // Network, JSON and other errors all become code -1 with the exception's
                    // message.
                    error = new ResponseThrowable(-1, e.getMessage());
                }
                // Copied into final locals so that the main-thread Runnable can read them.
                final JSONObject result = reply;
                final ResponseThrowable failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideLoading();
                        if (null != failure) {
                            view.showErrorMessage("login", failure);
                        } else if (isExpired(result.optString("expire"))) {
                            view.showRelogin(result.optString("expire"));
                        } else {
                            // Stored before loginOnSuccess, so that the success callback can
                            // already read them.
                            MyApplication.sUID = result.optString("uid");
                            Session.sessionId = result.optString("session");
                            view.loginOnSuccess();
                        }
                    }
                });
            }
        }).start();
    }

    /** A yyyy-MM-dd expiry date before today, or none that parses as one, has run out */
    public static boolean isExpired(String expire) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them
        // over.
        format.setLenient(false);
        // With a ParsePosition, parse returns null on failure instead of throwing, and the index
        // shows how far it read.
        ParsePosition end = new ParsePosition(0);
        Date date = format.parse(expire, end);
        // Today is formatted and parsed again so that it falls at midnight; an expiry of today
        // parses to the same instant, before() is false, and it has not run out.
        Date today = format.parse(format.format(new Date()), new ParsePosition(0));
        // Text after the date leaves end short of the length, so it counts as run out.
        return null == date || end.getIndex() != expire.length() || date.before(today);
    }
}
