package com.privavel.util;

import java.net.NetworkInterface;

/** The device's MAC address, which identifies it at the backend */
public class MACUtils {

    /** The Wi-Fi or Ethernet interface's address as aa:bb:cc:dd:ee:ff, or "" when there is none */
    public static String getMac() {
        for (String name : new String[]{"wlan0", "eth0"}) {
            try {
                NetworkInterface nif = NetworkInterface.getByName(name);
                byte[] address = null == nif ? null : nif.getHardwareAddress();
                if (null != address && address.length > 0) {
                    StringBuilder mac = new StringBuilder();
                    for (byte b : address) {
                        mac.append(mac.length() > 0 ? ":" : "").append(String.format("%02x", b));
                    }
                    return mac.toString();
                }
            } catch (Exception e) {
                // no such interface: the next one
            }
        }
        return "";
    }

    /** What Android reports when an app may not read the address */
    public static String getDefaultMac() {
        return "020000000000";
    }
}
