package com.privavel.view.popupwindow;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lzy.okgo.request.GetRequest;
import com.privavel.bean.ComplaintRetInfoEvent;
import com.valtalio.R;

import core.live.api.config.AppInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;

/**
 * The complaint reasons (Info key). Picking one sends the complaint about the playing channel and
 * source to the backend, off the main thread, and posts its reply as a ComplaintRetInfoEvent.
 */
public class ComplaintPopupWindow extends ChoicePopupWindow {

    private String[] mReasons;
    private String mName;
    private int mPathPos;
    private int mAlias;

    public ComplaintPopupWindow(Context context) {
        super(context);
    }

    /** The channel (its name, "-1" for none, and alias, -1 for none) and the source (pathPos) complained about */
    public void initLiveData(String name, int pathPos, int alias) {
        mName = name;
        mPathPos = pathPos;
        mAlias = alias;
        mReasons = mContext.getResources().getStringArray(R.array.complaint_reasons);
        setChoices(mContext.getString(R.string.popup_complaint, name, pathPos + 1), Arrays.asList(mReasons), -1);
    }

    @Override
    protected void onChoice(int position) {
        dismiss();
        final GetRequest<String> request = new GetRequest<String>("http://" + AppInfo.server.apkHost + "/api/complaint")
                .params("alias", String.valueOf(mAlias))
                .params("name", mName)
                .params("source", String.valueOf(mPathPos))
                .params("reason", mReasons[position]);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String desc;
                try {
                    desc = new Gson().fromJson(request.execute(), JsonObject.class).get("desc").getAsString();
                } catch (Exception e) {
                    desc = mContext.getString(R.string.complaint_failed, String.valueOf(e.getMessage()));
                }
                EventBus.getDefault().post(new ComplaintRetInfoEvent(desc));
            }
        }).start();
    }
}
