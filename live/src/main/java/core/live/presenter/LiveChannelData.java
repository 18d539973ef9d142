package core.live.presenter;

import com.privavel.base.MyApplication;
import com.privavel.bean.ChannelUrlItem;
import com.privavel.bean.http.LiveCategory;
import com.privavel.bean.http.LiveChannel;
import com.privavel.util.EpgUtils;

import core.live.api.config.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The categories and channels that the backend gave, which the live screens read: at position 0
 * every channel (numbered by their order 1..N), then the favourites: category 98, at position 1
 * (getChannels(1)), whose channels EpgUtils keeps across starts by their aliases, then the
 * backend's categories.
 */
public class LiveChannelData {

    public static final int FAVORITES_ID = 98;
    private static final int FAVORITES_POS = 1;

    public static List<LiveCategory> categories = new ArrayList<>();

    private static final List<List<LiveChannel>> channels = new ArrayList<>();

    /** The favourites' aliases, each mapped to itself; kept in step with the favourites' list */
    public static final Map<String, String> favoriteAliases = new HashMap<>();

    /** The EPG server's base URL, ending in '/' */
    public static String serverUrl = epgServer();

    /** The player's Menu key: 2 opens the settings (EPG style, decoder), anything else the decoder */
    public static int menuMode = 2;

    private static String epgServer() {
        return "http://" + AppInfo.server.webHost + "/";
    }

    /**
     * Keeps the categories after every channel's and sorts the channels into them by classify id;
     * puts the favourites at their position, with the saved favourites among these channels.
     */
    public static void setData(List<LiveCategory> categoryList, List<LiveChannel> channelList) {
        serverUrl = epgServer();
        categories = new ArrayList<>();
        channels.clear();
        categories.add(new LiveCategory(0, "All channels", "0"));
        channels.add(new ArrayList<LiveChannel>());
        for (LiveChannel channel : channelList) {
            if (channel.getClassifyId() != FAVORITES_ID) {
                channels.get(0).add(channel);
            }
        }
        for (LiveCategory category : categoryList) {
            if (category.getClassifyId() == FAVORITES_ID) {
                continue;
            }
            List<LiveChannel> list = new ArrayList<>();
            for (LiveChannel channel : channelList) {
                if (channel.getClassifyId() == category.getClassifyId()) {
                    list.add(channel);
                }
            }
            categories.add(category);
            channels.add(list);
        }
        categories.add(FAVORITES_POS, new LiveCategory(FAVORITES_ID, "Favorites", "0"));
        channels.add(FAVORITES_POS, new ArrayList<LiveChannel>());
        favoriteAliases.clear();
        if (null != MyApplication.instance) {
            for (String alias : EpgUtils.getInstance().getFavorites(MyApplication.instance)) {
                for (LiveChannel channel : channelList) {
                    if (alias.equals(channel.getAlias()) && channel.getClassifyId() != FAVORITES_ID) {
                        setFavorite(channel.getClassifyId(), alias, true);
                        break;
                    }
                }
            }
        }
    }

    /** The channels of the category at this position */
    public static List<LiveChannel> getChannels(int classifyPos) {
        return channels.get(classifyPos);
    }

    /**
     * Makes the channel with this alias in the category with this id a favourite or not: in the
     * favourites' list and alias map, once each. (EpgUtils keeps it across starts.)
     */
    public static void setFavorite(int classifyId, String alias, boolean favorite) {
        List<LiveChannel> favorites = getChannels(FAVORITES_POS);
        int index = indexOf(favorites, alias);
        if (!favorite) {
            for (; index >= 0; index = indexOf(favorites, alias)) {
                favorites.remove(index);
            }
            favoriteAliases.remove(alias);
            return;
        }
        favoriteAliases.put(alias, alias);
        for (int pos = 0; index < 0 && pos < categories.size(); pos++) {
            if (categories.get(pos).getClassifyId() == classifyId && indexOf(channels.get(pos), alias) >= 0) {
                favorites.add(channels.get(pos).get(indexOf(channels.get(pos), alias)));
                index = favorites.size() - 1;
            }
        }
    }

    private static int indexOf(List<LiveChannel> list, String alias) {
        for (int i = 0; i < list.size(); i++) {
            if (alias.equals(list.get(i).getAlias())) {
                return i;
            }
        }
        return -1;
    }

    /** A channel's sources: its url holds them separated by '#', in the order they are tried */
    public static List<ChannelUrlItem> getChannelUrls(String alias, String url) {
        List<ChannelUrlItem> items = new ArrayList<>();
        if (null != url) {
            for (String path : url.split("#")) {
                if (!path.trim().isEmpty()) {
                    items.add(new ChannelUrlItem("Source " + (items.size() + 1), path.trim()));
                }
            }
        }
        return items;
    }
}
