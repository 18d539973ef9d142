package com.lzy.base;

import android.app.Activity;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the program's screens: binds the @BindView fields once the layout is set, then runs
 * the screen's init() and initPresenter() hooks; shows messages as toasts; disposes of the
 * screen's requests when it goes.
 */
public abstract class BaseMvpActivity<P> extends Activity {

    private Unbinder unbinder;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        unbinder = ButterKnife.bind(this);
        init();
        initPresenter();
    }

    /** The screen's set-up, once its views are bound */
    public void init() {
    }

    /** Makes the screen's presenter, once its views are bound */
    public void initPresenter() {
    }

    /** Keeps a request's handle, to dispose of it when the screen goes */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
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
        disposables.clear();
        super.onDestroy();
    }
}
