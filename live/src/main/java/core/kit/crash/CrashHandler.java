package core.kit.crash;

import android.content.Context;
import android.util.Log;

import com.privavel.base.MyApplication;

/**
 * Reports an uncaught exception to the backend once, then hands it on to the handler that was
 * there before the program put this one in its place. The program's starts keep the default
 * handler in defaultHandler right after getInstance(); from the second start on that is this
 * handler itself, so getInstance() keeps the last default handler that was another one.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler INSTANCE = new CrashHandler();

    public Context context;
    public boolean handling;
    public Thread.UncaughtExceptionHandler defaultHandler;

    /** The default handler before this one took its place */
    private Thread.UncaughtExceptionHandler previousHandler;

    public static CrashHandler getInstance() {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != INSTANCE) {
            INSTANCE.previousHandler = current;
        }
        return INSTANCE;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (!handling) {
            handling = true;
            ((MyApplication) context).reportError("crash", Log.getStackTraceString(ex));
        }
        Thread.UncaughtExceptionHandler next = defaultHandler != this ? defaultHandler : previousHandler;
        if (null != next) {
            next.uncaughtException(thread, ex);
        }
    }
}
