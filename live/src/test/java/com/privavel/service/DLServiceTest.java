/*
 * Checks when DLService reports a buffering stall, first against a default Config and then against
 * the config it loads from the backend after init. The test waits for live_retrys as the sign that
 * the loaded config is in place. It shuts the service down before stopping the backend.
 */
package com.privavel.service;

import static com.privavel.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.privavel.bean.Buffering;
import com.privavel.bean.http.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.LiveBackend;

@RunWith(RobolectricTestRunner.class)
public class DLServiceTest {

    @Test
    public void stallsAreReportedFromTheConfigsThresholdOn() throws Exception {
        DLService.config = new Config();
        // With the default Config, 4 stays below the threshold while 5 reaches it.
        assertFalse(DLService.recordBuffering(0, Buffering.TVBUS_ON_PREPARED, 4));
        assertTrue(DLService.recordBuffering(3, Buffering.TVBUS_ON_PREPARED, 5));
        // JSON without a buffering_min still yields 5.
        assertEquals(5, new Gson().fromJson("{\"buff\":{\"tvbus_prepared\":20}}", Config.class).getBuff().getBuffering_min());

        LiveBackend backend = LiveBackend.start(0).useAsProxy();
        DLService.init();
        waitFor(() -> null != DLService.config.getLive_retrys());
        // The backend's config lowers the threshold, so 3 is now reported and 2 is not.
        assertTrue(DLService.recordBuffering(0, Buffering.TVBUS_ON_PREPARED, 3));
        assertFalse(DLService.recordBuffering(0, Buffering.TVBUS_ON_PREPARED, 2));
        assertEquals(20, DLService.config.getBuff().getTvbus_prepared());
        assertEquals(1, DLService.config.getLive_retrys().get(1).getType());
        DLService.shutdown();
        backend.stop();
    }
}
