/*
 * Checks the favourites list EpgUtils keeps per context, and how it turns a programme's time range
 * into times of day.
 */
package com.privavel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EpgUtilsTest {

    @Test
    public void favouritesAreKeptOnceEachInTheOrderAdded() {
        Context context = RuntimeEnvironment.getApplication();
        EpgUtils.getInstance().addFavorite(context, "2002");
        EpgUtils.getInstance().addFavorite(context, "1001");
        // Adding 2002 again leaves it listed once, at its first place.
        EpgUtils.getInstance().addFavorite(context, "2002");
        EpgUtils.getInstance().addFavorite(context, "1003");
        EpgUtils.getInstance().removeFavorite(context, "1001");
        assertEquals(Arrays.asList("2002", "1003"), EpgUtils.getInstance().getFavorites(context));
    }

    @Test
    public void aProgrammesTimeGivesItsBeginAndEndTimesOfDay() {
        // Each side of "--" is a timestamp whose hour and minute digits follow the eight date
        // digits, so 233000 gives 23:30 and 003000 gives 00:30.
        assertArrayEquals(new String[]{"23:30", "00:30"}, EpgUtils.splitTimeRange("20251216233000--20251217003000"));
        // An end part that is not a full timestamp yields an empty end time, while the begin time
        // is kept.
        assertArrayEquals(new String[]{"06:00", ""}, EpgUtils.splitTimeRange("20251216060000-x-2025"));
    }
}
