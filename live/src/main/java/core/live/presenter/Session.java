package core.live.presenter;

/** The backend session of the current login */
public class Session {

    public static String sessionId;
}
