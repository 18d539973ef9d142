package cn.tordarel.p2plive;

import android.content.Context;
import android.provider.Settings;

public class CommandManager {

    public Context context;
    public String devId = "";
    public String ip;
    public int port;

    public CommandManager(Context context, String ip, int port) {
        this.context = context;
        this.ip = ip;
        this.port = port;
        // Read once here, so every command from this instance carries the same zr value.
        devId = Settings.Secure.getString(this.context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String makeCommand(String playType, String cid, String trk_ip, String trk_port){
        String urlformat = "http://127.0.0.1:%d/command.do?play=%s&cid=%s&trk_ip=%s&trk_port=%s&zr=%s";
        // The port is asked of the native side on every call, not cached.
        return String.format(urlformat, P2PLiveModule.getLocalHlsSrvPort(), playType, cid, trk_ip, trk_port, devId);
    }

    public String makeM3U8Command(String cid){
        return makeCommand("m3u8", cid, ip, String.valueOf(port));
    }

    public String makeP2pCommand(String cid){
        return makeCommand("p2p", cid, ip, String.valueOf(port));
    }

    public String makeStopCommand(String cid){
        return makeCommand("stop", cid, ip, String.valueOf(port));
    }
}
