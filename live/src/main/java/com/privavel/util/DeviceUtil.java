package com.privavel.util;

import android.content.pm.PackageManager;

import com.privavel.base.MyApplication;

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
}
