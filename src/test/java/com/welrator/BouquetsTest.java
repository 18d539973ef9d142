/*
 * Tests the bouquet screen that Overview_Remote's menu opens. Before each test a NeutrinoBox
 * without credentials is saved in slot 2 and connected. Each test refreshes the bouquets, toggles
 * rows on the TV page (0) or the Radio page (1), then checks what DatabaseManagerBouquets stored
 * and which logos NetClient finds.
 */
package com.welrator;

import static com.valtalio.Screens.*;
import static org.junit.Assert.*;

import android.os.Environment;

import com.valtalio.CoolTVsettings;
import com.valtalio.DatabaseManagerBouquets;
import com.valtalio.NetClient;
import com.valtalio.Overview_Remote;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import stubs.NeutrinoBox;

@RunWith(RobolectricTestRunner.class)
public class BouquetsTest {

    private NeutrinoBox box;
    private Overview_Remote overview;

    @Before
    public void connect() throws Exception {
        // Each test is a new process: its logo folder lies in this test's storage.
        NetClient.logo_directory = new File(Environment.getExternalStorageDirectory(), "valtaLio");
        // The logo folder has to exist before any bouquet is checked, so downloaded logos have a
        // place to be written.
        NetClient.logo_directory.mkdir();
        box = NeutrinoBox.start(0, null, null);
        saveBox(2, "Living room", box, "", "");
        overview = com.valtalio.Screens.connect();
    }

    @After
    public void stopBox() {
        box.stop();
    }

    private DatabaseManagerBouquets stored() {
        return new DatabaseManagerBouquets(overview.getApplicationContext());
    }

    @Test
    public void refreshStoresTheBoxsBouquetsAndShowsThemAsTvAndRadioLists() {
        SwipeTabs bouquets = refreshBouquets(overview);
        // The list shows bouquets numbered from 1, while the stored ids are zero-based: row 0, "1
        // Favourites", is stored as bouquet "0".
        assertEquals(Arrays.asList("1 Favourites", "2 News", "3 Music"), stored().getBouquetList());
        assertEquals(2, bouquets.getSupportActionBar().getTabCount());
        BouquetList_TV tv = page(bouquets, 0);
        BouquetList_Radio radio = page(bouquets, 1);
        assertEquals("2 News", tv.getListAdapter().getItem(1));
        assertEquals(3, radio.getListAdapter().getCount());
    }

    @Test
    public void checkingABouquetLoadsItsChannelsAndLogos() {
        // Only this test turns on A_OPTIONS[1]. The unchecking test leaves it off and expects no
        // logo for its channel.
        NetClient.mContext.getSharedPreferences("MySettingsFile", 0).edit().putBoolean(CoolTVsettings.A_OPTIONS[1], true).commit();
        SwipeTabs bouquets = refreshBouquets(overview);
        toggleBouquet(bouquets, 0, 0);
        assertEquals(Arrays.asList("0"), Arrays.asList(stored().getStoredBouquets("TV")));
        assertEquals(Arrays.asList("Das Erste", "ZDF"), stored().getChannelsOfBouquet("0"));
        // The short id 16e18 maps back to its long id 44d00016e18.
        assertEquals("44d00016e18", stored().getChannelIDLong_id("16e18"));
        // one logo from the channel's logo path, one from the box's logo folder
        assertTrue(NetClient.checkForLogo("16dca"));
        assertTrue(NetClient.checkForLogo("16e18"));

        // Checking the same row on the Radio page adds that bouquet's radio channel to bouquet
        // "0", so its list grows from two channels to three.
        toggleBouquet(bouquets, 1, 0);
        assertEquals(Arrays.asList("0"), Arrays.asList(stored().getStoredBouquets("RADIO")));
        assertEquals(Arrays.asList("Das Erste", "ZDF", "Bayern 3"), stored().getChannelsOfBouquet("0"));
    }

    @Test
    public void uncheckingABouquetDeletesItsChannels() {
        SwipeTabs bouquets = refreshBouquets(overview);
        // Row 1 is bouquet "1". Toggling it a second time unchecks it and must leave no stored
        // rows at all.
        toggleBouquet(bouquets, 0, 1);
        assertEquals(2, stored().getChannelsOfBouquet("1").size());
        assertFalse(NetClient.checkForLogo("2b66a"));
        toggleBouquet(bouquets, 0, 1);
        assertTrue(stored().isTableEmpty());
    }

    @Test
    public void selectingBouquetsShowsTheStoredOnesChecked() {
        refreshBouquets(overview);
        clickMenu(overview, "Select bouquets");
        SwipeTabs bouquets = next(overview, SwipeTabs.class);
        toggleBouquet(bouquets, 0, 1);
        clickMenu(overview, "Select bouquets");
        // A freshly opened bouquet screen must read the stored choice back: row 1 checked, row 0
        // not.
        BouquetList_TV tv = page(next(overview, SwipeTabs.class), 0);
        assertTrue(tv.getListView().isItemChecked(1));
        assertFalse(tv.getListView().isItemChecked(0));
    }

    @Test
    public void selectingBouquetsBeforeARefreshShowsAToast() {
        clickMenu(overview, "Select bouquets");
        // With no refresh done, no bouquets are stored, so the menu item gives only this toast.
        assertEquals("Please refresh the bouquets first", toast());
    }
}
