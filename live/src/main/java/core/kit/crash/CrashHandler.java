package core.kit.crash;

import android.content.Context;
import android.util.Log;

import com.privavel.base.MyApplication;

/**
 * Reports an uncaught exception to the backend once, then hands it on to the handler that was
 * there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    public Context context;
    public boolean handling;
    public Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handling) {
            handling = true;
            ((MyApplication) context).reportError("crash", Log.getStackTraceString(ex));
        }
        if (null != defaultHandler) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
