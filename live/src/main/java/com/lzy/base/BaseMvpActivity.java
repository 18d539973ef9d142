package com.lzy.base;

import android.app.Activity;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.disposables.Disposable;

/**
 * Base of the program's screens: binds the @BindView fields once the layout is set, then runs
 * the screen's init() hook; shows messages as toasts.
 */
public abstract class BaseMvpActivity<P> extends Activity {

    private Unbinder unbinder;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        unbinder = ButterKnife.bind(this);
        init();
        initData();
    }

    /** The screen's set-up, once its views are bound */
    public void init() {
    }

    /** The screen's data, once init() ran */
    public void initData() {
    }

    public void showLoading() {
    }

    public void hideLoading() {
    }

    /** A request failed: its handle is disposed of */
    public void showError(Disposable disposable) {
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /** A request started: its handle (the base keeps none) */
    public void onSubscribe(Disposable disposable) {
    }

    /** A request failed */
    public void onRequestError(String tag, ResponseThrowable e) {
    }

    public void showError(String message) {
        showToast(message);
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        if (null != unbinder) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
