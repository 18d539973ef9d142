/*
 * Opens the channel search dialog over a small channel list and checks what the keypad and a
 * spoken name find. The setup loads LiveChannelData with four categories, then builds, clears and
 * shows the dialog. results reads each row of the result list as the channel's order and name.
 */
package com.privavel.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privavel.bean.http.LiveCategory;
import com.privavel.bean.http.LiveChannel;
import com.valtalio.R;

import core.live.presenter.LiveChannelData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchChannelDialogTest {

    private SearchChannelDialog dialog;

    @Before
    public void openTheSearch() {
        // The order field is the channel number the keypad matches. Channel 102 appears twice,
        // once in category 1 and once in category 98, to check that a match is listed only once.
        List<LiveChannel> channels = new Gson().fromJson("[{id:101,classifyId:1,order:'1',dname:'Nachrichten Eins'},"
                + "{id:102,classifyId:1,order:'2',dname:'Welt Aktuell'},{id:103,classifyId:1,order:'3',dname:'Regional Heute'},"
                + "{id:201,classifyId:2,order:'31',dname:'Fussball Live'},{id:202,classifyId:2,order:'32',dname:'Tennis Welt'},"
                + "{id:301,classifyId:3,order:'33',dname:'Late Night Welt'},{id:102,classifyId:98,order:'2',dname:'Welt Aktuell'}]",
                new TypeToken<List<LiveChannel>>() { }.getType());
        LiveChannelData.setData(Arrays.asList(new LiveCategory(1, "News", "0"), new LiveCategory(2, "Sport", ""),
                new LiveCategory(3, "Adult", "1234"), new LiveCategory(98, "Favourites", "0")), channels);
        dialog = new SearchChannelDialog(Robolectric.buildActivity(Activity.class).setup().get(), 102);
        dialog.clearData();
        dialog.showDialog();
    }

    private List<String> results() {
        ListView list = (ListView) dialog.findViewById(R.id.search_result);
        List<String> found = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item's toString is its number, a space and its name, for example "31 Fussball
            // Live".
            found.add(list.getAdapter().getItem(i).toString());
        }
        return found;
    }

    @Test
    public void digitsFromTheKeypadFindTheChannelNumbersThatStartWithThem() {
        ViewGroup keys = (ViewGroup) dialog.findViewById(R.id.search_keys);
        keys.getChildAt(2).performClick(); // "3"
        // A single 3 matches every number that begins with it, and neither 1 nor 2.
        assertEquals(Arrays.asList("3 Regional Heute", "31 Fussball Live", "32 Tennis Welt", "33 Late Night Welt"), results());
        keys.getChildAt(0).performClick(); // "1"
        // Digits add up: after 3 comes 1, so only 31 still matches.
        assertEquals(Arrays.asList("31 Fussball Live"), results());
    }

    @Test
    public void aNameFindsEachChannelOnceAndThePickIsKept() {
        dialog.speechSearch("welt");
        // The lower-case "welt" matches names in any case, Welt Aktuell shows once despite its two
        // entries, and the channel in category 3 is found as well.
        assertEquals(Arrays.asList("2 Welt Aktuell", "32 Tennis Welt", "33 Late Night Welt"), results());
        ListView list = (ListView) dialog.findViewById(R.id.search_result);
        list.performItemClick(null, 1, 1);
        // Position 1 of the list above is Tennis Welt, and the pick stays readable after the
        // dialog closes.
        assertEquals("Tennis Welt", dialog.getLiveProgram().getDname());
        assertFalse(dialog.isShowing());
    }
}
