/*
 * Checks what the source and decoder popups post on the EventBus when a row is picked. The test
 * object subscribes itself before each test and unsubscribes after it, collecting every posted
 * event in order. shown opens a popup as the player would, and pick clicks a row and expects the
 * popup to close.
 */
package com.privavel.view.popupwindow;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privavel.bean.ChannelUrlItem;
import com.privavel.bean.ChannelUrlItemEvent;
import com.privavel.bean.DecodeEvent;
import com.privavel.bean.DecodeInfo;
import com.valtalio.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopupWindowsTest {

    /**
     * Synchronized because events are added from whichever thread posts them.
     */
    private final List<Object> events = Collections.synchronizedList(new ArrayList<>());
    private Activity activity;

    @Subscribe
    public void on(ChannelUrlItemEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(DecodeEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registering relies on the @Subscribe methods above, and both event types land in the
        // same list.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    /** Shows the popup as the player does and picks the choice at this position */
    private void pick(PopupWindow popup, int position) {
        ListView list = (ListView) popup.getContentView().findViewById(R.id.popup_list);
        list.performItemClick(null, position, position);
        assertFalse(popup.isShowing());
    }

    private <T extends PopupWindow> T shown(T popup) {
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        return popup;
    }

    @Test
    public void aSourceIsPostedAsChangedOnlyWhenItIsNotTheOnePlaying() {
        List<ChannelUrlItem> items = Arrays.asList(new ChannelUrlItem("Source 1", "http://a/1"), new ChannelUrlItem("Source 2", "http://b/1"));
        ResourcesPopupWindow popup = shown(new ResourcesPopupWindow(activity));
        // Source 2, at index 1, is the one playing.
        popup.initData(items, 1);
        pick(popup, 1);
        popup = shown(new ResourcesPopupWindow(activity));
        popup.initData(items, 1);
        pick(popup, 0);
        ChannelUrlItemEvent same = (ChannelUrlItemEvent) events.get(0), other = (ChannelUrlItemEvent) events.get(1);
        // Picking the playing source still posts an event, but marked as unchanged.
        assertFalse(same.isChanged);
        assertTrue(other.isChanged);
        // pathPos is the picked row's index, and the item is the source at that index.
        assertEquals(0, other.pathPos);
        assertEquals("http://a/1", other.channelUrlItem.getPath());
    }

    @Test
    public void theDecoderPopupPostsOnlyAnotherPlayerOrDecoder() {
        DecodePopupWindow popup = shown(new DecodePopupWindow(activity));
        popup.initData(new DecodeInfo(2, 0));
        pick(popup, 1); // the current one: ijk, hardware
        // Nothing is posted for a choice equal to the current one.
        assertTrue(events.isEmpty());
        // The same popup is shown again after the first pick closed it.
        popup = shown(popup);
        popup.initData(new DecodeInfo(2, 0));
        pick(popup, 4);
        DecodeInfo chosen = ((DecodeEvent) events.get(0)).decodeInfo;
        // Row 4 maps to player type 4 with decoder type 1.
        assertEquals(4, chosen.getPlayerType());
        assertEquals(1, chosen.getDecodeType());
    }
}
