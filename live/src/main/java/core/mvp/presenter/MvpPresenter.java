package core.mvp.presenter;

/** A screen's presenter; the type argument of BaseMvpActivity for a screen that has none of its own */
public interface MvpPresenter {
}
