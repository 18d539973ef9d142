package core.live.api.config;

/**
 * The backend's hosts and the device's identity. ServerSelectCallback switches between the
 * developer, test and production hosts.
 */
public class AppInfo {

    public static boolean localServer = false;
    public static boolean testServer = false;

    /** The player plays channels ordered 30 to 40 through the P2P engine, by their order */
    public static boolean enableChannelOrderCheck = false;

    public static Server server = new Server();

    public static class Server {
        /** login, channel and upgrade API */
        public String apkHost = "apkapi.tvbackend.example";
        public String wsHost = "wsapi.tvbackend.example";
        /** the channels' EPG (pic/epg/) */
        public String webHost = "webapi.tvbackend.example";
        /** statistics reports */
        public String ptjHost = "ptjapi.tvbackend.example";
        /** the P2P engine's tracker */
        public String trackerHost = "tracker.tvbackend.example";
        public int trackerPort = 8000;
    }

    public static class Constants {
        /** The device's MAC address, sent with every request */
        public static String mac;
    }
}
