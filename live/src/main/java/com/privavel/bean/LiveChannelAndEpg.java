package com.privavel.bean;

import com.privavel.bean.http.LiveChannel;

import java.util.ArrayList;
import java.util.List;

/** One row of the EPG grid: the channel, where it stands (category, channel) and its programmes */
public class LiveChannelAndEpg {

    public LiveChannel liveChannelInfo;
    public int liveChannelPosition;
    public int catePosition;
    public List<EpgItem> epgList = new ArrayList<>();

    public LiveChannelAndEpg(LiveChannel liveChannelInfo, int catePosition, int liveChannelPosition) {
        this.liveChannelInfo = liveChannelInfo;
        this.catePosition = catePosition;
        this.liveChannelPosition = liveChannelPosition;
    }
}
