package core.live.api.config;

/**
 * The backend's hosts and the device's identity. ServerSelectCallback switches between the
 * developer, test and production hosts.
 */
public class AppInfo {

    public static boolean localServer = false;
    public static boolean testServer = false;

    public static Server server = new Server();

    public static class Server {
        /** login, channel and upgrade API */
        public String apkHost = "apkapi.tvbackend.example";
        public String wsHost = "wsapi.tvbackend.example";
        public String webHost = "webapi.tvbackend.example";
        /** statistics reports */
        public String ptjHost = "ptjapi.tvbackend.example";
    }

    public static class Constants {
        /** The device's MAC address, sent with every request */
        public static String mac;
        /** The program's package, sent with the download of its update */
        public static String packageName = "com.valtalio";
    }
}
