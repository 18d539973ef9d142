/*
 * Runs the in-app upgrade: it asks the user to confirm, downloads the package with progress,
 * verifies it and installs it. `initData` reads the `Upgrade` extra and opens the confirm dialog.
 * Confirming opens a progress dialog, whose show callback starts a download task that reports to
 * `SelfDownloadListener`. When the download finishes, a worker thread checks the file's MD5
 * against `mUpgrade`. It then either deletes the file or installs it, silently or through the
 * system installer, and posts toasts back to the main thread through `mHandler`. `mContext` must
 * be set in `initData` before any dialog or listener uses it.
 */
package com.privavel.activity;

import app.common.content.install.apk.ApkInstallHelper;
import app.common.io.file.FileHelper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.Toast;

import core.live.api.config.AppInfo;
import core.mvp.presenter.MvpPresenter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valtalio.R;
import com.lzy.base.BaseMvpActivity;
import com.lzy.base.ResponseThrowable;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.privavel.base.MyApplication;
import com.privavel.bean.http.Upgrade;
import com.privavel.util.Configs;
import com.privavel.util.DeviceUtil;
import com.privavel.util.Logger;
import com.privavel.util.MD5Util;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.NumberFormat;

/**
 * 升级界面
 */
@SuppressLint("NewApi")
public class UpgradeActivity extends BaseMvpActivity<MvpPresenter> {
    public Logger logger = Logger.getLogger();

    /**
     * True only when the user pressed cancel in the confirm dialog; the dismiss listener then
     * closes the activity. Confirming leaves it false, so the activity stays open for the download
     * dialog.
     */
    public boolean mDontFinish;

    /**
     * Read by `onFinish` on the worker thread to get the expected MD5.
     */
    public Upgrade mUpgrade;

    /**
     * Created with no looper argument, so it posts to the thread that builds the activity; the
     * worker thread in `onFinish` uses it to show toasts.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Listens to one download task. `hadError` allows one restart per listener before the task is
     * removed.
     */
    private class SelfDownloadListener extends DownloadListener {

        public MaterialDialog progressdialog;
        public boolean hadError = false;

        /**
         * The tag is the same URL-plus-version string that `onError` uses to look the task up
         * again.
         */
        public SelfDownloadListener(Object tag, MaterialDialog progressDialog) {
            super(tag);
            this.progressdialog = progressDialog;
        }

        @Override
        public void onStart(Progress progress) {
            logger.log("onStart: " + progress + " " + hadError);
        }

        @Override
        public void onProgress(Progress progress) {
            logger.log("onProgress: " + progress + " " + hadError + " " + progress.filePath);
            // These formatted sizes are only logged; the dialog gets the scaled raw numbers below.
            String current = Formatter.formatFileSize(MyApplication.instance, progress.currentSize);
            String total = Formatter.formatFileSize(MyApplication.instance, progress.totalSize);
            logger.log(current + "/" + total);

            // Both values are divided by 1024 together until the total is at most about 1 MiB
            // units, so they fit an int and keep their ratio. For example, a total of 52,428,800
            // bytes becomes 51,200, then stops because 51,200 / 1024 = 50.
            long size = progress.totalSize;
            long currentSize = progress.currentSize;
            // An unknown total (0 or less) leaves the bar unchanged.
            if (size > 0) { // 自适应显示
                while ((size / 1024) > 1024) {
                    size /= 1024;
                    currentSize /= 1024;
                }
                progressdialog.setMaxProgress((int) size);
                progressdialog.setProgress((int) currentSize);
            }
        }

        @Override
        public void onError(Progress progress) {
            logger.log("onError: " + progress + " " + hadError);
            Throwable throwable = progress.exception;

            if (throwable != null) {
                throwable.printStackTrace();
            }

            // On the first error the task is restarted once. On any later error it is removed, and
            // `onRemove` reports the failure.
            if (!hadError) {
                hadError = true;
                DownloadTask task = OkDownload.getInstance().getTask(progress.tag);

                if (task != null) {
                    task.restart();
                }
            } else {
                DownloadTask task = OkDownload.getInstance().getTask(progress.tag);

                if (task != null) {
                    task.remove();
                }
            }

        }

        @Override
        public void onFinish(File file, Progress progress) {
            logger.log("onFinish: " + progress + " " + hadError + " " + progress.filePath + " " + (file != null ? file.getAbsolutePath() : "file is null"));
            // Hashing and installing run off the main thread; toasts go back through `mHandler`.
            new Thread(new Runnable() {
                public void run() {
                    // an update without an MD5 is not installed: nothing could check it
                    boolean isSame = false;

                    if (mUpgrade != null && !TextUtils.isEmpty(mUpgrade.getMd5())) {
                        isSame = verifyApkMd5(file, mUpgrade.getMd5());
                    }

                    logger.log("isSame:" + isSame);

                    // On a mismatch the file is deleted here. `verifyApkMd5` may already have
                    // deleted it.
                    if (!isSame) {
                        if (mHandler != null) {
                            try {
                                mHandler.post(new Runnable() {
                                    public void run() {
                                        Toast.makeText(mContext, "" + progress.filePath + " " + getString(R.string.md5_error), Toast.LENGTH_LONG).show();
                                    }
                                });
                            } catch (Exception e) {
                            }
                        }
                        // 删除文件
                        FileHelper.deleteFile(progress.filePath);
                    } else {
                        // With `Configs.isAccount` false, a silent install is tried first.
                        // Otherwise the system installer is opened directly.
                        if (!Configs.isAccount) {
                            String installError = DeviceUtil.installSilent(progress.filePath);
                            // A non-empty result is the silent install's error text. An empty
                            // result counts as success, and the file is then deleted.
                            if (!TextUtils.isEmpty(installError)) {
                                if (mHandler != null) {
                                    try {
                                        mHandler.post(new Runnable() {
                                            public void run() {
                                                Toast.makeText(mContext, "" + progress.filePath + " " + getString(R.string.install_failed) + " " + installError, Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    } catch (Exception e) {
                                    }
                                }
                                // After a failed silent install and a 3-second pause, it falls
                                // back to the system installer through the app's file provider
                                // authority.
                                try {
                                    Thread.sleep(3000);
                                    ApkInstallHelper.installApk(mContext, new File(progress.filePath), "com.valtalio.provider");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // 删除文件
                                FileHelper.deleteFile(progress.filePath);
                            }
                        } else {
                            ApkInstallHelper.installApk(mContext, new File(progress.filePath), "com.valtalio.provider");
                        }

                    }
                }
            }).start();
        }

        @Override
        public void onRemove(Progress progress) {
            logger.log("onRemove: " + progress + " " + hadError);

            // Shown when the task is removed, which follows a second error in `onError`.
            Toast.makeText(mContext, R.string.upgrade_fail, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 进入升级界面
     *
     * @param ctx     上下文
     * @param upgrade App更新信息
     */
    public static void start(Context ctx, Upgrade upgrade) {
        // `FLAG_ACTIVITY_NEW_TASK` lets this start from a context that is not an activity.
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(ctx, UpgradeActivity.class);
        // The key `Upgrade` must match the one `initData` reads back.
        intent.putExtra("Upgrade", upgrade);
        ctx.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        logger.log("onBackPressed");
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_upgrade);
    }

    public Context mContext;

    @Override
    public void initData() {
        // Set before any dialog is built, since the dialogs and the listener all use `mContext`.
        mContext = this;
        Intent intent = getIntent();
        // Without an upgrade extra there is nothing to show, so the activity closes.
        mUpgrade = (Upgrade) intent.getSerializableExtra("Upgrade");

        if (mUpgrade != null) {
            showUpdateDialog(mUpgrade);
        } else {
            finish();
        }
    }

    /* 下载文件地址 */
    public String mApkDownUrl;

    /******************************************************** 升级界面 */

    /**
     * 升级通知对话框
     *
     * @param upgrade App更新信息
     */
    public void showUpdateDialog(final Upgrade upgrade) {

        //初始化okgo
        // in the program's own storage, so that no other program can replace the file between its check and its install
        String downloadPath = getFilesDir().getAbsolutePath();
        // Downloads go to a `vcached` folder under the app's files directory. The pool runs one
        // download at a time.
        OkDownload.getInstance().setFolder(downloadPath + "/vcached");
        OkDownload.getInstance().getThreadPool().setCorePoolSize(1);

        // Reloads the tasks kept by `DownloadManager` so that tasks saved earlier are known to
        // `OkDownload` again.
        OkDownload.restore(DownloadManager.getInstance().getAll());

        String message = getString(R.string.version) + " " + upgrade.getVersion() + "\r\n " + upgrade.getComment();

        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.update);
        builder.content(message);

        builder.positiveText(R.string.confirm);

        // Dismissing here leaves `mDontFinish` false, so the activity stays open and the download
        // dialog follows.
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                logger.log("onClick");
                dialog.dismiss();
                showDownloadDialog(upgrade);
            }
        });
        // A positive `getUpdate()` means a forced update: there is no cancel button and the dialog
        // cannot be cancelled, so confirming is the only way on.
        if (upgrade.getUpdate() > 0) { //强制升级
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
        } else {
            builder.negativeText(R.string.cancel);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    logger.log("onClick");
                    mDontFinish = true;
                    dialog.dismiss();
                }
            });
        }

        MaterialDialog dialog = builder.build();
        // Reset before showing, so only the cancel button can make dismissal close the activity.
        mDontFinish = false;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (mDontFinish) {
                    logger.log("onDismiss:" + mDontFinish);
                    finish();
                }
            }
        });

        // Back or outside-touch cancellation of an optional update closes the activity.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                logger.log("onCancel");
                finish();
            }
        });

        dialog.show();
    }

    /******************************************************** 下载进度界面 */

    /**
     * 显示下载进度
     *
     * @param upgrade App更新信息
     */
    public void showDownloadDialog(final Upgrade upgrade) {

        String message = getString(R.string.version) + " " + upgrade.getVersion() + "\r\n " + upgrade.getComment();

        // Debug devices download from a fixed test URL instead of the URL in the upgrade.
        if (DeviceUtil.isDebugDevice()) {
            mApkDownUrl = "http://203.0.113.10:8081/tomcat/valtalio.apk";
        } else {
            mApkDownUrl = upgrade.getUrl().trim();
        }
        // Percentages show two decimals; for example, a ratio of 0.4567 shows as 45.67%.
        final NumberFormat numberFormat = NumberFormat.getPercentInstance();
        numberFormat.setMinimumFractionDigits(2);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        builder.title(R.string.update);
        builder.content(message);

        // The download starts only once the dialog is shown, so the listener gets the dialog
        // instance to update.
        builder.showListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                logger.log("onShow");
                MaterialDialog progressdialog = (MaterialDialog) dialog;

                String url = mApkDownUrl;
                GetRequest<File> request = new GetRequest<File>(url)
                        .headers("url", mApkDownUrl)
                        .params("pkgname", AppInfo.Constants.packageName);

                // The tag joins the URL and the version, so one tag names one task per version.
                String tag = mApkDownUrl + upgrade.getVersion();
                DownloadTask task = OkDownload.request(tag, request);

                // `save()` stores the task so that a later `restore()` of the `DownloadManager`
                // list can find it. The listener is registered before `start()`, so it receives
                // every callback.
                task.save().register(new SelfDownloadListener(tag, progressdialog)).start();
            }
        });

        // A determinate bar that starts with maximum 0; `onProgress` sets the real maximum once
        // the total is known.
        builder.progress(false, 0, true);
        builder.progressNumberFormat("%1d/%2d");
        builder.progressPercentFormat(numberFormat);

        if (upgrade.getUpdate() > 0) { //强制升级
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
        }

        MaterialDialog dialog = builder.build();

        // Any dismissal of the progress dialog closes the activity.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                logger.log("onDismiss");
                finish();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                logger.log("onCancel");
                finish();
            }
        });

        dialog.show();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void onSubscribe(final Disposable handle) {
        super.onSubscribe(handle);
    }

    /**
     * Request errors are logged and then shown through the base class with the tag, code and
     * message.
     */
    @Override
    public void onRequestError(final String tag, final ResponseThrowable e) {
        logger.log("" + e.code + " " + e.message);
        super.showError(tag + " " + e.code + " " + e.message);
    }

    @Override
    public void hideLoading() {

    }

    /**
     * Returns true only when the file exists and its MD5 matches `md5`, ignoring case. On a
     * mismatch or a hashing exception the file is deleted and false is returned. A missing file
     * also gives false.
     */
    public final boolean verifyApkMd5(File file, String md5) {
        boolean isSame = false;
        if (file.exists()) {
            try {
                String fileMd5 = MD5Util.getFileMd5(file);
                logger.log("Download apk md5: " + fileMd5 + " vs " + md5);

                if (!md5.equalsIgnoreCase(fileMd5)) {
                    file.delete();
                } else {
                    isSame = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                file.delete();
            }
        }

        return isSame;
    }
}
