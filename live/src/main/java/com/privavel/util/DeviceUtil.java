package com.privavel.util;

import android.content.pm.PackageManager;
import android.os.Build;

import com.privavel.base.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Facts about the device and the installed program */
public class DeviceUtil {

    public static String getVersionName() {
        try {
            return MyApplication.instance.getPackageManager()
                    .getPackageInfo(MyApplication.instance.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** A device on a debug build of the platform (userdebug or eng), as the developers' are */
    public static boolean isDebugDevice() {
        return "userdebug".equals(Build.TYPE) || "eng".equals(Build.TYPE);
    }

    /**
     * Installs the APK with the platform's package installer command (allowed to a system app
     * only): empty when it is installed, else what the command printed or why it didn't run
     */
    public static String installSilent(String path) {
        try {
            Process process = new ProcessBuilder("pm", "install", "-r", path).redirectErrorStream(true).start();
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            try (InputStream in = process.getInputStream()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    printed.write(buffer, 0, n);
                }
            }
            int exit = process.waitFor();
            return 0 == exit ? "" : printed.toString().trim() + " (exit " + exit + ")";
        } catch (Exception e) {
            return e.toString();
        }
    }
}
