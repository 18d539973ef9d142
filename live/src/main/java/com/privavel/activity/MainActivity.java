/*
 * Runs the startup and login screen. On init it reads the relogin extra, points a new
 * MainPresenter back at this activity and fills the version line. It then asks for storage and
 * then phone permission, and enters startMainFlow only when both are held. startMainFlow checks
 * the network, syncs the "mac" request header, installs the crash handler and calls initJniApi on
 * a worker thread, then picks a login path on the UI thread. Results come back through the
 * ActivityView callbacks, and typed credentials arrive as a UserEvent over EventBus between
 * onCreate and onDestroy.
 */
package com.privavel.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.common.util.net.state.NetworkUtil;

import butterknife.BindView;

import core.kit.crash.CrashHandler;
import core.live.api.config.AppInfo;
import core.live.data.account.Credentials;
import core.live.presenter.MainPresenter;
import core.live.presenter.Session;
import core.live.view.ActivityView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.valtalio.R;
import com.lzy.base.BaseMvpActivity;
import com.lzy.base.ResponseThrowable;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.privavel.base.ActivityStackManager;
import com.privavel.base.MyApplication;
import com.privavel.bean.Buffering;
import com.privavel.bean.UserEvent;
import com.privavel.dialog.LoginDialog;
import com.privavel.util.Configs;
import com.privavel.util.DeviceUtil;
import com.privavel.util.Logger;
import com.privavel.util.MACUtils;
import com.privavel.util.SharedPreferencesUtils;

import io.reactivex.disposables.Disposable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;
import pub.devrel.easypermissions.helper.PermissionHelper;

@SuppressLint("NewApi")
public class MainActivity extends BaseMvpActivity<MainPresenter> implements ActivityView, EasyPermissions.PermissionCallbacks,
        EasyPermissions.RationaleCallbacks {

    public Logger logger = Logger.getInstance();

    public Context mContext;

    @BindView(R.id.loading_iv)
    public ImageView mLoadingAnim;

    @BindView(R.id.main_relative)
    public RelativeLayout mMainRela;

    @BindView(R.id.version_info)
    public TextView mVer_info;

    @BindView(R.id.text_info)
    public TextView mtv_info;

    /**
     * Taken from the "relogin" extra in init; when it equals Configs.APP_RELOGIN, a saved account
     * is ignored and the login dialog is shown instead.
     */
    public int mRelogin = Configs.APP_NORMAL;

    public MainPresenter mMainPresenter;

    /**
     * Counts nested showLoading calls not yet matched by hideLoading, so overlapping requests
     * share one animation.
     */
    public int mLoading = 0;

    /**
     * Set just before each login request; loginOnSuccess subtracts it from the current time to
     * measure how long the login took.
     */
    public long mLoginTime = 0;

    public String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public final int RC_STORAGE_PERM = 123;

    public final String[] PERMISSIONS_PHONE = {
            Manifest.permission.READ_PHONE_STATE};

    public final int RC_PHONE_PERM = 124;

    /**
     * Created lazily and reused, so the isShowing checks stop a second copy from being shown.
     */
    public LoginDialog mLoginDialog;

    /**
     * Request code for the Wi-Fi settings screen; onActivityResult reruns startMainFlow whatever
     * result comes back.
     */
    public int REQ_WIFI_SETTINGS = 0xFF01;

    public ActivityManager mActivityManager;

    @Override
    public void init() {

        mContext = MainActivity.this;

        mRelogin = getIntent().getIntExtra("relogin", Configs.APP_NORMAL);

        mMainPresenter = new MainPresenter();
        // The presenter reports back through this field, so it must be set before any login call.
        mMainPresenter.view = this;

        mActivityManager = (ActivityManager) getApplication().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

        // Reads mActivityManager, so it has to come after the line above that assigns it.
        updateVersionInfo();

        // Storage is asked for first and phone only when storage is already held; storageTask
        // itself moves on to phone once storage is granted.
        if (!hasStoragePermission()) {

            logger.log("to Storage Task");

            storageTask();
        } else if (!hasPhonePermission()) {

            logger.log("to Phone Task");

            phoneTask();
        }

        // While a permission request is still open this check fails, and the flow resumes later
        // from the @AfterPermissionGranted methods or from onActivityResult.
        if (hasStoragePermission() && hasPhonePermission()) {

            logger.log("permissionGranted");

            startMainFlow();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        logger.log("onBackPressed");

        // After the default back handling, appExit is called on the shared ActivityStackManager
        // instance.
        ActivityStackManager.InstanceHolder.sInstance.appExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Must be paired with the unregister in onDestroy, or EventBus keeps delivering to a
        // destroyed activity and holds a reference to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {

        EventBus.getDefault().unregister(this);

        logger.log("MainActivity onDestroy");

        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the view and presenter can be touched directly. It records
     * the start time, saves the name and password, clears the old message and logs in with
     * Credentials.account as it stands after save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserEvent userEvent) {

        mLoginTime = System.currentTimeMillis();

        Credentials.save(userEvent.name, userEvent.passwd);

        if (null != mtv_info) {

            mtv_info.setText("");
        }

        mMainPresenter.login(Credentials.account);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * When storage is already held, this moves on to the phone request and starts the main flow
     * once both are held. Otherwise it opens a themed EasyPermissions request with the app name in
     * front of the rationale text.
     */
    @AfterPermissionGranted(RC_STORAGE_PERM)
    public void storageTask() {

        if (hasStoragePermission()) {

            logger.log("Already have storage permission");

            if (!hasPhonePermission()) {

                logger.log("to Phone Task");

                phoneTask();
            }

            if (hasStoragePermission() && hasPhonePermission()) {

                logger.log("permissionGranted");

                startMainFlow();
            }
        } else {

            String[] perms = PERMISSIONS_STORAGE;
            PermissionHelper permissionHelper = PermissionHelper.newInstance(this);
            String rationale = getString(R.string.app_name) + " " + getString(R.string.rationale_storage);
            String rationaleText = rationale == null
                    ? permissionHelper.getContext().getString(pub.devrel.easypermissions.R.string.rationale_ask) : rationale;
            String positiveButton = permissionHelper.getContext().getString(android.R.string.ok);
            String negativeButton = permissionHelper.getContext().getString(android.R.string.cancel);
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, RC_STORAGE_PERM, perms).setRationale(rationaleText)
                    .setPositiveButtonText(positiveButton).setNegativeButtonText(negativeButton).setTheme(R.style.themeRequest).build());
        }
    }

    /**
     * Mirror of storageTask with the two roles swapped. Between them, whichever permission is
     * granted second is the one that triggers startMainFlow.
     */
    @AfterPermissionGranted(RC_PHONE_PERM)
    public void phoneTask() {

        if (hasPhonePermission()) {

            logger.log("Already have phone permission");

            if (!hasStoragePermission()) {

                logger.log("to Storage Task");

                storageTask();
            }

            if (hasStoragePermission() && hasPhonePermission()) {

                logger.log("permissionGranted");

                startMainFlow();
            }
        } else {

            String[] perms = PERMISSIONS_PHONE;
            PermissionHelper permissionHelper = PermissionHelper.newInstance(this);
            String rationale = getString(R.string.app_name) + " " + getString(R.string.rationale_storage);
            String rationaleText = rationale == null
                    ? permissionHelper.getContext().getString(pub.devrel.easypermissions.R.string.rationale_ask) : rationale;
            String positiveButton = permissionHelper.getContext().getString(android.R.string.ok);
            String negativeButton = permissionHelper.getContext().getString(android.R.string.cancel);
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, RC_PHONE_PERM, perms).setRationale(rationaleText)
                    .setPositiveButtonText(positiveButton).setNegativeButtonText(negativeButton).setTheme(R.style.themeRequest).build());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and runs the matching @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

        logger.log("onPermissionsGranted:" + requestCode + ":" + perms);
    }

    /**
     * When a denied permission can no longer show a rationale, the system will not ask again. In
     * that case it opens the app settings dialog, whose result returns to onActivityResult with
     * DEFAULT_SETTINGS_REQ_CODE. Otherwise it finishes the activity.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        logger.log("onPermissionsDenied:" + requestCode + ":" + perms.size());

        // A permission without rationale to show has been denied permanently
        boolean somePermissionPermanentlyDenied = false;

        PermissionHelper<? extends Activity> permissionHelper = PermissionHelper.newInstance(this);
        for (String deniedPermission : perms) {
            if (!permissionHelper.shouldShowRequestPermissionRationale(deniedPermission)) {
                somePermissionPermanentlyDenied = true;
                break;
            }
        }

        if (somePermissionPermanentlyDenied) {

            // Each of these ternaries tests a literal null, so they always take the
            // EasyPermissions or Android default strings.
            String rationale = TextUtils.isEmpty(null)
                    ? getString(pub.devrel.easypermissions.R.string.rationale_ask_again) : null;
            String title = TextUtils.isEmpty(null)
                    ? getString(pub.devrel.easypermissions.R.string.title_settings_dialog) : null;
            String positiveButton = TextUtils.isEmpty(null) ? getString(android.R.string.ok) : null;
            String negativeButton = TextUtils.isEmpty(null) ? getString(android.R.string.cancel) : null;
            AppSettingsDialog appSettingsDialog = new AppSettingsDialog.Builder(this).setRationale(rationale).setTitle(title)
                    .setPositiveButton(positiveButton).setNegativeButton(negativeButton)
                    .setRequestCode(AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE).build();
            appSettingsDialog.show();
        } else {

            finish();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

        logger.log("onRationaleAccepted:" + requestCode);
    }

    @Override
    public void onRationaleDenied(int requestCode) {

        logger.log("onRationaleDenied:" + requestCode);
    }

    /**
     * The animation starts only on the change from 0 to 1. For example, two overlapping requests
     * raise the count to 1 and then 2, and only the first starts it. This relies on the view's
     * background being an AnimationDrawable.
     */
    @Override
    public void showLoading() {

        mLoading++;

        logger.log("showLoading:" + mLoading);

        if (1 == mLoading) {

            mLoadingAnim.setVisibility(View.VISIBLE);

            AnimationDrawable anim = (AnimationDrawable) mLoadingAnim.getBackground();
            anim.start();
        }
    }

    /**
     * Stops and hides the animation only when the count gets back to 0. For the example above,
     * calls that bring it to 1 and then 0 stop it only on the second.
     */
    @Override
    public void hideLoading() {

        mLoading--;

        logger.log("hideLoading:" + mLoading);

        if (0 == mLoading) {

            AnimationDrawable anim = (AnimationDrawable) mLoadingAnim.getBackground();
            anim.stop();

            mLoadingAnim.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows the login dialog and, for a non-empty expire value, writes an expiry note into the
     * info text.
     */
    @Override
    public void showRelogin(String expire) {

        logger.log("relogin:" + expire);

        if (null == mLoginDialog) {

            mLoginDialog = new LoginDialog(this, -1);
        }

        if (!mLoginDialog.isShowing()) {

            mLoginDialog.show();
        }

        if (!TextUtils.isEmpty(expire)) {

            String s = " (" + expire + " " + getResources().getString(R.string.expired) + ")";

            // A value in yyyy-MM-dd form is rewritten as day, short month name and year. A parse
            // failure is swallowed, date stays null and the raw string is shown instead.
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = formatter.parse(expire);
            } catch (ParseException e) {
            }

            if (null != date) {

                formatter = new SimpleDateFormat("dd-MMM-yyyy");

                s = " (" + formatter.format(date) + " " + getResources().getString(R.string.expired) + ")";
            }

            logger.log("relogin:" + s);

            if (null != mtv_info) {

                mtv_info.setText(s);
            }
        }
    }

    /**
     * Measures the login from mLoginTime, binds the download services, opens LiveIndexActivity and
     * finishes.
     */
    @Override
    public void loginOnSuccess() {

        long loginCostTime = System.currentTimeMillis() - mLoginTime;
        String info = MyApplication.sUID + " " + Session.sessionId + " " + loginCostTime;
        logger.log("loginOnSuccess:" + info);
        MyApplication.bindDLServices();

        // Reports only logins slower than 5 s and faster than 5 min, both bounds exclusive: 7000
        // ms is reported, while 4000 ms and 400000 ms are not.
        if (loginCostTime > 5 * 1000 && loginCostTime < 5 * 60 * 1000) {

            MyApplication.instance.reportError(Buffering.AUTH.getName(), info + " " + Buffering.AUTH.getName());
        }

        LiveIndexActivity.start(mContext);

        finish();
    }

    @Override
    public void showError(Disposable disposable) {

        super.showError(disposable);
    }

    /**
     * Shows the failed action followed by the error code and message, separated by spaces.
     */
    @Override
    public void showErrorMessage(String action, ResponseThrowable e) {

        if (null != mtv_info) {

            String message = action + " " + e.code + " " + e.message;
            mtv_info.setText(message);
        }
    }

    @Override
    public void showMessage(String message) {

        // Empty messages are dropped, so any earlier text stays on screen.
        if (!TextUtils.isEmpty(message) && null != mtv_info) {

            mtv_info.setText(message);
        }
    }

    public final boolean hasStoragePermission() {

        return EasyPermissions.hasPermissions(this, PERMISSIONS_STORAGE);
    }

    public final boolean hasPhonePermission() {

        return EasyPermissions.hasPermissions(this, PERMISSIONS_PHONE);
    }

    /**
     * Both permissions must already be held. When offline, a dialog either opens Wi-Fi settings,
     * whose result reruns this method, or finishes the activity.
     */
    public final void startMainFlow() {

        boolean isConnected = NetworkUtil.isConnected(mContext);
        if (!isConnected) {

            MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
            builder.title(R.string.alert_nodata_title);
            builder.content(R.string.alert_nodata_message);
            builder.positiveText(R.string.alert_wifi_settings);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {

                    startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), REQ_WIFI_SETTINGS);
                }
            });
            builder.negativeText(R.string.exit);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    finish();
                }
            });
            builder.show();
        } else {

            // A non-zero startup exception code stops the flow here. The toast shows a fixed
            // Base64-encoded prefix, an underscore and the code.
            if (MyApplication.sException != 0) {

                String s = "RV" + "JS" + "ID" + "M4" + "Mz" + "gg" + "Uk9P" + "VCBE" + "RVZJ" + "Q0U";
                String encoded = new String(Base64.decode(s.getBytes(), Base64.NO_WRAP));
                encoded = encoded + "_";
                Toast.makeText(this, encoded + MyApplication.sException, Toast.LENGTH_LONG).show();

                return;
            }

            // When the device MAC is readable and differs from the stored constant, the constant
            // and OkGo's shared "mac" header are replaced, so later requests carry the new value.
            // The version line is then rebuilt to show it.
            String mac = MACUtils.getMac();
            if (!TextUtils.isEmpty(mac)) {

                if (!mac.equals(AppInfo.Constants.mac)) {

                    String okGoMac = OkGo.getInstance().getCommonHeaders().get("mac");

                    logger.log("mac reset " + AppInfo.Constants.mac + "=>" + mac + " okGoMac:" + okGoMac);

                    AppInfo.Constants.mac = mac;
                    HttpHeaders headers = new HttpHeaders();
                    headers.put("mac", AppInfo.Constants.mac);
                    OkGo.getInstance().addCommonHeaders(headers);

                    okGoMac = OkGo.getInstance().getCommonHeaders().get("mac");

                    logger.log("okGoMac:" + okGoMac);

                    updateVersionInfo();
                }
            }

            // initJniApi runs off the UI thread; the crash handler installed first keeps the
            // previous default handler in defaultHandler.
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

                    MainActivity.this.runOnUiThread(new Runnable() {

                        public void run() {

                            // In account mode, a saved account logs in at once unless this is a
                            // relogin, and otherwise the login dialog is shown. Outside account
                            // mode it logs in with null.
                            if (Configs.isAccount) {

                                String account = SharedPreferencesUtils.getAccount(mContext);

                                if (!TextUtils.isEmpty(account) && Configs.APP_RELOGIN != mRelogin) {

                                    mLoginTime = System.currentTimeMillis();

                                    Credentials.account = account;
                                    mMainPresenter.login(Credentials.account);
                                } else {

                                    if (null == mLoginDialog) {

                                        mLoginDialog = new LoginDialog(MainActivity.this, -1);
                                    }

                                    if (!mLoginDialog.isShowing()) {

                                        mLoginDialog.show();
                                    }
                                }
                            } else {

                                mLoginTime = System.currentTimeMillis();

                                mMainPresenter.login(null);
                            }
                        }
                    });
                }
            });
            thread.start();
        }
    }

    /**
     * Builds the version line as the version, then a dot-joined list: available system memory in
     * MB, the low-memory flag as 1 or 0, free and total heap in MB, the memory class, the large
     * memory class and the GL ES version. A line with the MAC follows.
     */
    public final void updateVersionInfo() {

        mVer_info.setText("");

        String ver = "Version: " + DeviceUtil.getVersionName();

        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(info);
        // Integer division floors to whole megabytes; for example, 1572864000 bytes / 1048576 =
        // 1500.
        int availMem = (int) (info.availMem / (1024 * 1024));
        int lowMem = info.lowMemory ? 1 : 0;

        Runtime runtime = Runtime.getRuntime();
        int maxMem = (int) (runtime.totalMemory() / (1024 * 1024));
        int freeMem = (int) (runtime.freeMemory() / (1024 * 1024));

        ConfigurationInfo confinfo = mActivityManager.getDeviceConfigurationInfo();

        String mem = availMem + "." + lowMem + "." + freeMem + "." + maxMem + "." + mActivityManager.getMemoryClass() + "." + mActivityManager.getLargeMemoryClass() + "." + confinfo.getGlEsVersion();

        String mac = AppInfo.Constants.mac;
        if (!TextUtils.isEmpty(mac)) {

            // Colons are removed; if nothing is left, the default MAC from MACUtils is used. If no
            // MAC was stored at all, the "unknown" string is shown in front of the default.
            mac = mac.replace(":", "");
            if (TextUtils.isEmpty(mac)) {

                mac = MACUtils.getDefaultMac();
            }
        } else {

            mac = getString(R.string.unknown) + " " + MACUtils.getDefaultMac();
        }

        logger.log("mem:" + ver + " " + mem + " " + mac + " " + confinfo.getGlEsVersion());

        ver = ver + "." + mem;

        ver = ver + "\r\nMAC:" + mac;

        mVer_info.append(ver);
    }

    /**
     * Coming back from app settings, the flow continues only when both permissions are now held
     * and the activity finishes otherwise. Coming back from Wi-Fi settings, startMainFlow checks
     * the network again.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {

            boolean hasStoragePermission = hasStoragePermission();
            boolean hasPhonePermission = hasPhonePermission();

            logger.log("onActivityResult storage:" + hasStoragePermission + " phone:" + hasPhonePermission);

            if (hasStoragePermission && hasPhonePermission) {

                startMainFlow();
            } else {

                finish();
            }
        } else if (requestCode == REQ_WIFI_SETTINGS) {

            startMainFlow();
        }
    }

    /**
     * Starts this activity in a new task with the given relogin flag.
     */
    public static void start(Context host, int relogin) {

        Intent intent = new Intent(host, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed so that a Context that is not an Activity can start
        // this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("relogin", relogin);
        host.startActivity(intent);
    }
}
