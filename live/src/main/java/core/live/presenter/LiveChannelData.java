package core.live.presenter;

import com.privavel.bean.http.LiveCategory;
import com.privavel.bean.http.LiveChannel;

import java.util.ArrayList;
import java.util.List;

/** The categories and channels that the backend gave, which the live screens read */
public class LiveChannelData {

    public static List<LiveCategory> categories = new ArrayList<>();

    private static final List<List<LiveChannel>> channels = new ArrayList<>();

    /** Keeps the categories and sorts the channels into them by classify id */
    public static void setData(List<LiveCategory> categoryList, List<LiveChannel> channelList) {
        categories = new ArrayList<>(categoryList);
        channels.clear();
        for (LiveCategory category : categories) {
            List<LiveChannel> list = new ArrayList<>();
            for (LiveChannel channel : channelList) {
                if (channel.getClassifyId() == category.getClassifyId()) {
                    list.add(channel);
                }
            }
            channels.add(list);
        }
    }

    /** The channels of the category at this position */
    public static List<LiveChannel> getChannels(int classifyPos) {
        return channels.get(classifyPos);
    }
}
