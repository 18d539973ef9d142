package com.valtalio;

import static org.junit.Assert.*;

import com.garderia.XMLParser;
import com.parser_channellist.Channel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.NeutrinoBox;

/** The rules that the screens rest on: the parsers and the database lookups */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private NeutrinoBox box;

    @Before
    public void pointAtTheBox() throws Exception {
        box = NeutrinoBox.start(0, null, null);
        NetClient.updateAuthentification("0", "Living room", "127.0.0.1", String.valueOf(box.port()), "", "");
    }

    @After
    public void stopBox() {
        box.stop();
    }

    /**
     * Builds one entry for channel 44d00016e18. duration_min is derived as (stop - start) / 60, so
     * 1000 to 4600 gives 60. A null description leaves the description element out entirely.
     */
    private static String prog(long start, long stop, String description) {
        return "<prog><channel_id>44d00016e18</channel_id><start_sec>" + start + "</start_sec><stop_sec>" + stop
                + "</stop_sec><duration_min>" + (stop - start) / 60 + "</duration_min>"
                + (description == null ? "" : "<description>" + description + "</description>") + "</prog>";
    }

    @Test
    public void theCurrentBroadcastAndItsProgressFollowTheBoxsClock() {
        long now = box.now();
        // Four entries around now: one that ended 30 minutes ago, two running from 30 minutes ago
        // to 30 minutes ahead (the first without a description), and one starting in 30 minutes.
        String epg = "<epglist><channel_name>ZDF</channel_name>" + prog(now - 5400, now - 1800, "Earlier")
                + prog(now - 1800, now + 1800, null) + prog(now - 1800, now + 1800, "Now") + prog(now + 1800, now + 3600, "Later") + "</epglist>";
        // The name skips the running entry that has no description and takes "Now".
        assertEquals("Now", new XMLParser().getCurrentBroadcast(epg));
        // the progress counts the first entry running now, with or without a description
        assertEquals(0.5f, new XMLParser().getCurrentBroadcastProgress(epg), 0.01f);
        assertEquals("ZDF", new XMLParser().getCurrentBroadcastInfo(epg).getChannelName());

        // An empty list yields "No EPG" while null input yields the error text, so the two cases
        // stay distinguishable.
        assertEquals("No EPG", new XMLParser().getCurrentBroadcast("<epglist></epglist>"));
        assertEquals("--- EPG ERROR ---", new XMLParser().getCurrentBroadcast(null));
        box.stop();
        // With the box stopped, its clock cannot be read and the progress must fall back to
        // exactly 0.
        assertEquals(0f, new XMLParser().getCurrentBroadcastProgress(epg), 0f);
    }

    private static Timer timer(String type, long alarm, long stop) {
        Timer timer = new Timer();
        timer.setEventType(type);
        timer.setAlarmTime(String.valueOf(alarm));
        timer.setStopTime(String.valueOf(stop));
        return timer;
    }

    @Test
    public void aTimersBroadcastIsFoundByItsType() {
        // Film runs from 1000 to 4600 and News from 4600 to 6400.
        String epg = "<epglist>" + prog(1000, 4600, "Film") + prog(4600, 6400, "News") + "</epglist>";
        // a recording: the broadcast at the timer's middle, here 2800
        assertEquals("Film", new XMLParser().getCertainBroadcastName(epg, timer("5", 820, 4780)));
        // a zap timer: the broadcast running at its start; an end belongs to the next one
        assertEquals("News", new XMLParser().getCertainBroadcastName(epg, timer("3", 4600, 0)));
        // A type 1 timer finds no broadcast and returns "Unknown", even though 2000 falls inside
        // Film.
        assertEquals("Unknown", new XMLParser().getCertainBroadcastName(epg, timer("1", 2000, 3000)));
    }

    @Test
    public void aShortTimerLineEndsTheTimerList() {
        // Slot 0 is set before the database manager is created, so ZDF is stored where
        // parseTimerList looks it up to fill in the id 44d00016e18 from the name ZDF.
        NetClient.choosenBox = "0";
        DatabaseManagerBouquets bouquets = new DatabaseManagerBouquets(NetClient.mContext);
        bouquets.storeChannel("44d00016e18", "16e18", "ZDF", "0", "TV", "");
        // The second line has only three fields. Parsing stops there, so the well-formed third
        // line is dropped and only one timer results.
        ArrayList<Timer> timers = MyParser.parseTimerList(new String[] { "1 5 0 0 820 1000 4600 ZDF",
                "2 3 0", "3 3 0 0 100 160 0 ZDF" }, bouquets);
        assertEquals(1, timers.size());
        assertEquals("44d00016e18", timers.get(0).getChannelID());
        assertEquals("ZDF", timers.get(0).getChannelName());
    }

    @Test
    public void bouquetNamesAreFoundByTheirZeroBasedNumber() {
        ArrayList<String> bouquets = new ArrayList<String>(Arrays.asList("1 Favourites", "2 Sport and more"));
        // The number is zero based against the list order, not the leading numbers: "1" selects
        // the second entry, and "2", past the end, gives "No Name".
        assertEquals("Sport and more", MyParser.getBouquetName("1", bouquets));
        assertEquals("No Name", MyParser.getBouquetName("2", bouquets));
    }

    @Test
    public void theBoxDatabaseFindsBoxesByNameAndSkipsEmptySlots() {
        DatabaseManagerBoxes boxes = NetClient.getDatabaseManagerBoxes();
        boxes.storeBoxData("1", "Kitchen", "0", "10.0.0.2", "80", "", "");
        boxes.storeBoxData("3", "Attic", "1", "", "80", "", "");
        boxes.storeBoxData("4", "Kitchen", "1", "box.example", "8080", "root", "pw");
        // Slots 1 and 4 are both named Kitchen, and the lookup is expected to return 4.
        assertEquals("4", boxes.getBoxNumber("Kitchen"));
        assertNull(boxes.getBoxNumber("Cellar"));
        // Attic is left out while both Kitchens are listed; it differs from the second Kitchen
        // only in its empty address.
        assertEquals(Arrays.asList("Kitchen", "Kitchen"), Arrays.asList(boxes.getBoxes(boxes.getReadableDatabase())));
        // An unused slot yields an array of seven nulls rather than null.
        assertEquals(Arrays.asList(new String[7]), Arrays.asList(boxes.getBoxData("0")));
    }

    @Test
    public void theBouquetDatabaseLooksChannelsUpByNameAndIds() {
        NetClient.choosenBox = "2";
        DatabaseManagerBouquets bouquets = new DatabaseManagerBouquets(NetClient.mContext);
        // Slot 2's table is expected to be empty before anything is stored.
        assertTrue(bouquets.isTableEmpty());
        bouquets.storeChannel("44d00016dca", "16dca", "Das Erste", "0", "TV", "/logo/16dca.png");
        bouquets.storeChannel("44d00016e4e", "16e4e", "Bayern 3", "0", "RADIO", "");
        bouquets.storeChannel("44d0002b66a", "2b66a", "tagesschau24", "1", "TV", "");
        bouquets.storeChannel("44d00016e18", "16e18", "ZDF", "0", "TV", "");
        assertFalse(bouquets.isTableEmpty());
        assertEquals("44d00016dca", bouquets.getChannelIDLong_name("Das Erste"));
        assertEquals("44d0002b66a", bouquets.getChannelIDLong_id("2b66a"));
        assertEquals("16e4e", bouquets.getChannelIDShort("Bayern 3"));
        assertEquals("ZDF", bouquets.getChannelName_short("16e18"));
        assertEquals("tagesschau24", bouquets.getChannelName_long("44d0002b66a"));
        assertNull(bouquets.getChannelIDLong_name("Arte"));
        // only neighbouring repeats collapse
        assertEquals(Arrays.asList("0", "1", "0"), Arrays.asList(bouquets.getStoredBouquets("TV")));
        // Bouquet 0's channels come back in stored order, and the RADIO channel is included
        // alongside the TV ones.
        assertEquals(Arrays.asList("16dca", "16e4e", "16e18"), bouquets.getShortChannelIDsOfBouquet("0"));
    }

    @Test
    public void theChannelListParserReadsLogosAndSurvivesBrokenReplies() {
        List<Channel> channels = new com.parser_channellist.XMLParser().getChannelList("<channellist>"
                + "<channel><id>44d00016dca</id><short_id>16dca</short_id><name>Das Erste</name><logo>/logo/16dca.png</logo><bouquetnr>0</bouquetnr></channel>"
                + "<channel><id>44d00016e18</id><short_id>16e18</short_id><name><![CDATA[ZDF & more]]></name><bouquetnr>0</bouquetnr></channel>"
                + "</channellist>");
        assertEquals(2, channels.size());
        assertEquals("/logo/16dca.png", channels.get(0).getLogo());
        assertEquals("ZDF & more", channels.get(1).getName());
        // The second channel has no logo element, so its logo is expected as an empty string,
        // while its CDATA name keeps the raw ampersand.
        assertEquals("", channels.get(1).getLogo());
        assertEquals("0", channels.get(1).getBouquetNr());
        assertEquals("16e18", channels.get(1).getShortId());
        // An unterminated document yields an empty list rather than the partial channel, and so
        // does null.
        assertTrue(new com.parser_channellist.XMLParser().getChannelList("<channellist><channel><id>1</id>").isEmpty());
        assertTrue(new com.parser_channellist.XMLParser().getChannelList(null).isEmpty());
    }
}
