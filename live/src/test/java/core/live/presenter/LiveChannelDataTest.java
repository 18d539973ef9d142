/*
 * Checks how LiveChannelData lays out categories and remembers favourites, using two categories
 * and three channels. setData puts an all-channels list at index 0 and the favourites category 98
 * at index 1, ahead of the given categories. setFavorite changes the favourites in memory, while
 * the list saved in EpgUtils decides which favourites the next setData rebuilds.
 */
package core.live.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.privavel.bean.ChannelUrlItem;
import com.privavel.bean.http.LiveCategory;
import com.privavel.bean.http.LiveChannel;
import com.privavel.util.EpgUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveChannelDataTest {

    private final List<LiveCategory> categories = Arrays.asList(new LiveCategory(1, "News", "0"), new LiveCategory(2, "Sport", "0"));
    private final List<LiveChannel> channels = Arrays.asList(new Gson().fromJson("[{\"alias\":\"1001\",\"classifyId\":1},"
            + "{\"alias\":\"2001\",\"classifyId\":2},{\"alias\":\"2002\",\"classifyId\":2}]", LiveChannel[].class));

    @Test
    public void everyChannelIsAt0TheFavouritesAreCategory98At1AndComeBackOnTheNextStart() {
        LiveChannelData.setData(categories, channels);
        assertEquals(channels, LiveChannelData.getChannels(0));
        assertEquals(98, LiveChannelData.categories.get(1).getClassifyId());
        assertTrue(LiveChannelData.getChannels(1).isEmpty());
        // Index 3 is Sport, because News moved to index 2 behind the two added lists.
        assertEquals("2001", LiveChannelData.getChannels(3).get(0).getAlias());

        EpgUtils.getInstance().addFavorite(RuntimeEnvironment.getApplication(), "2002");
        LiveChannelData.setFavorite(2, "2002", true);
        // Setting the same favourite twice keeps a single entry.
        LiveChannelData.setFavorite(2, "2002", true);
        assertEquals(Arrays.asList(channels.get(2)), LiveChannelData.getChannels(1));

        LiveChannelData.setData(categories, channels);
        // The alias saved through EpgUtils brings the favourite back when the data is set again.
        assertEquals(Arrays.asList(channels.get(2)), LiveChannelData.getChannels(1));
        // favoriteAliases maps each favourite alias to itself.
        assertEquals("2002", LiveChannelData.favoriteAliases.get("2002"));

        EpgUtils.getInstance().removeFavorite(RuntimeEnvironment.getApplication(), "2002");
        LiveChannelData.setFavorite(2, "2002", false);
        // Removal clears both the favourites list and the alias map.
        assertTrue(LiveChannelData.getChannels(1).isEmpty() && LiveChannelData.favoriteAliases.isEmpty());
        LiveChannelData.setData(categories, channels);
        assertTrue(LiveChannelData.getChannels(1).isEmpty());
    }

    @Test
    public void aChannelsSourcesAreItsUrlSplitAtHash() {
        // The string is split at each '#', and the empty piece after the trailing '#' gives no
        // source.
        List<ChannelUrlItem> sources = LiveChannelData.getChannelUrls("1001", "http://a.example/1.m3u8#http://b.example/1.m3u8#");
        assertEquals(2, sources.size());
        assertEquals("http://a.example/1.m3u8", sources.get(0).getPath());
        assertEquals("http://b.example/1.m3u8", sources.get(1).getPath());
        // Names count from 1, so the second source is Source 2.
        assertEquals("Source 2", sources.get(1).getName());
    }
}
