package core.live.presenter;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.base.BaseMvpActivity;
import com.lzy.okgo.request.GetRequest;
import com.privavel.bean.EpgItem;
import com.privavel.util.Logger;

import core.live.contract.LivePlayerView;
import core.live.contract.LiveStateListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Fetches a channel's EPG, one JSON file per channel ({@code <server>pic/epg/<alias>.json}, every
 * day it holds), off the main thread and calls the screen back on the main thread. An EPG once
 * fetched is kept for the rest of the day it was fetched on, so moving through the dates and
 * channels asks the server once per channel; after a time-zone change the screen calls
 * updateTime() and refreshEpg() before it asks again. LivePlayerNewActivity hears it as its
 * LiveStateListener ({@code activity}), and its EPG grid's rows through the epgListener. Each
 * request's handle goes to the screen that asked (its view or activity, a BaseMvpActivity), which
 * disposes of it when it goes: a disposed request calls nobody back.
 */
public class LivePlayerPresenter {

    public LivePlayerView view;

    public LiveStateListener activity;

    /** Hears every channel's EPG that arrives (the EPG grid's rows), on the main thread */
    public interface EpgListener {
        void onEpg(String alias, List<EpgItem> epgItems);
    }

    public EpgListener epgListener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** The EPGs fetched, by URL, and the day (yyyyMMdd) each was fetched on */
    private final Map<String, List<EpgItem>> epgs = new HashMap<>();
    private final Map<String, String> epgDays = new HashMap<>();

    /** Today's date in the time zone that updateTime() last took */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);

    public void getEpg(final String url, final String alias) {
        final Disposable request = Disposables.empty();
        Object screen = null != view ? view : activity;
        if (screen instanceof BaseMvpActivity) {
            ((BaseMvpActivity<?>) screen).addDisposable(request);
        }
        final String day = today();
        final List<EpgItem> kept;
        synchronized (epgs) {
            kept = day.equals(epgDays.get(url)) ? epgs.get(url) : null;
        }
        post(request, new Runnable() {
            @Override
            public void run() {
                if (null != view) {
                    view.onEpgRequestStart(alias);
                }
                if (null != activity) {
                    activity.onGetEpgStart(alias);
                }
            }
        });
        if (null != kept) {
            deliver(new ArrayList<>(kept), alias, request);
            return;
        }
        final GetRequest<String> get = new GetRequest<>(url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<EpgItem> items;
                try {
                    items = new Gson().fromJson(get.execute(), new TypeToken<List<EpgItem>>() { }.getType());
                } catch (Exception e) {
                    Logger.getInstance().log("epg " + alias + " failed: " + e);
                    post(request, new Runnable() {
                        @Override
                        public void run() {
                            if (null != view) {
                                view.onEpgError(alias);
                            }
                            if (null != activity) {
                                activity.onGetEpgError(alias);
                            }
                        }
                    });
                    return;
                }
                if (null != items) {
                    synchronized (epgs) {
                        epgs.put(url, items);
                        epgDays.put(url, day);
                    }
                    items = new ArrayList<>(items);
                }
                deliver(items, alias, request);
            }
        }).start();
    }

    private void deliver(final List<EpgItem> items, final String alias, final Disposable request) {
        post(request, new Runnable() {
            @Override
            public void run() {
                if (null != view) {
                    view.onEpgLoaded(items, alias);
                }
                if (null != activity) {
                    activity.getEpgOnSuccess(items, alias);
                }
                if (null != epgListener && null != items) {
                    epgListener.onEpg(alias, items);
                }
            }
        });
    }

    /** Runs the callback on the main thread, unless the request was disposed of by then */
    private void post(final Disposable request, final Runnable callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isDisposed()) {
                    callback.run();
                }
            }
        });
    }

    private String today() {
        synchronized (dayFormat) {
            return dayFormat.format(new Date());
        }
    }

    /** The device's time zone changed: "today" is taken in the new one from now on */
    public void updateTime() {
        synchronized (dayFormat) {
            dayFormat.setTimeZone(TimeZone.getDefault());
        }
    }

    /** LivePlayerNewActivity's name for updateTime() */
    public void onTimeZoneChanged() {
        updateTime();
    }

    /** LivePlayerNewActivity's name for refreshEpg() */
    public void refreshData() {
        refreshEpg();
    }

    /** Forgets the EPGs fetched so far: the next request of each fetches it again */
    public void refreshEpg() {
        synchronized (epgs) {
            epgs.clear();
            epgDays.clear();
        }
    }
}
