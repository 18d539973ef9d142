package core.live.view;

import com.lzy.base.ResponseThrowable;

import io.reactivex.disposables.Disposable;

/**
 * What the login presenter calls back on its screen.
 */
public interface ActivityView {

    void showLoading();

    void hideLoading();

    /** The account is known but its subscription ran out on the given yyyy-MM-dd date */
    void showRelogin(String expire);

    void loginOnSuccess();

    void showError(Disposable disposable);

    void showErrorMessage(String action, ResponseThrowable e);

    void showMessage(String message);
}
