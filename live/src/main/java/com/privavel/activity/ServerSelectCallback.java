/*
 * Handles a choice in a list dialog with six entries. Indexes 0 to 5 set the global AppInfo server
 * flags and Configs.isAccount, and some of them also set host fields. It then repeats
 * MainActivity's startup on a worker thread: it installs the crash handler, calls initJniApi and
 * chooses the login path on the UI thread. The activity field must be assigned before a selection
 * arrives, because every path uses it.
 */
package com.privavel.activity;

import android.text.TextUtils;
import android.view.View;

import core.kit.crash.CrashHandler;
import core.live.api.config.AppInfo;
import core.live.data.account.Credentials;

import com.afollestad.materialdialogs.MaterialDialog;
import com.privavel.base.MyApplication;
import com.privavel.dialog.LoginDialog;
import com.privavel.util.Configs;
import com.privavel.util.SharedPreferencesUtils;

public class ServerSelectCallback implements MaterialDialog.ListCallback {

    public MainActivity activity;

    @Override
    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {

        activity.logger.log(which + " " + text);

        // Index 0 selects the local hosts without account mode, and index 1 selects them with
        // account mode.
        if (0 == which || 1 == which) {
            AppInfo.localServer = true;
            AppInfo.testServer = false;
            Configs.isAccount = 1 == which;

            AppInfo.server.apkHost = "192.168.0.203:8080";
            AppInfo.server.wsHost = "192.168.0.203:8888";
            AppInfo.server.webHost = "192.168.0.203:8080";
            AppInfo.server.ptjHost = "192.168.0.203:8088";
        } else if (2 == which) {
            AppInfo.localServer = false;
            AppInfo.testServer = true;
            Configs.isAccount = false;

            AppInfo.server.apkHost = "testboxapi.tvbackend.example";
            AppInfo.server.ptjHost = "testptjapi.tvbackend.example";
        } else if (3 == which) {
            AppInfo.localServer = false;
            AppInfo.testServer = true;
            Configs.isAccount = true;

            AppInfo.server.apkHost = "testapkapi.tvbackend.example";
            AppInfo.server.ptjHost = "testptjapi.tvbackend.example";
        } else if (4 == which) {
            AppInfo.localServer = false;
            AppInfo.testServer = false;
            Configs.isAccount = false;
        } else if (5 == which) {
            AppInfo.localServer = false;
            AppInfo.testServer = false;
            Configs.isAccount = true;
        }

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {

                // 设置Thread Exception Handler
                CrashHandler crashHandler = CrashHandler.getInstance();
                crashHandler.context = MyApplication.instance;
                crashHandler.handling = false;
                crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(crashHandler);

                MyApplication.initJniApi();

                activity.runOnUiThread(new Runnable() {

                    public void run() {

                        // Same choice as in MainActivity.startMainFlow, but it reads and writes
                        // the activity's fields: a saved account logs in unless this is a relogin,
                        // otherwise the login dialog is shown, and outside account mode it logs in
                        // with null.
                        if (Configs.isAccount) {

                            String account = SharedPreferencesUtils.getAccount(activity.mContext);

                            if (!TextUtils.isEmpty(account) && Configs.APP_RELOGIN != activity.mRelogin) {

                                activity.mLoginTime = System.currentTimeMillis();

                                Credentials.account = account;
                                activity.mMainPresenter.login(Credentials.account);
                            } else {

                                if (null == activity.mLoginDialog) {

                                    activity.mLoginDialog = new LoginDialog(activity, -1);
                                }

                                if (!activity.mLoginDialog.isShowing()) {

                                    activity.mLoginDialog.show();
                                }
                            }
                        } else {

                            activity.mLoginTime = System.currentTimeMillis();

                            activity.mMainPresenter.login(null);
                        }

                        // The dialog is closed only after the login path has been chosen on the UI
                        // thread.
                        dialog.dismiss();
                    }
                });
            }
        });
        thread.start();
    }
}
