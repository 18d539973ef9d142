/*
 * Checks that live share records the DAO cannot send are kept and added into the next send. A
 * backend is started and stopped at once, so the proxy points at nothing and each send fails. Once
 * a live backend is up, the next record goes out as a single row that carries all three downloads.
 */
package com.privavel.dao;

import static com.privavel.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.privavel.bean.UploadLiveShare;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.LiveBackend;

@RunWith(RobolectricTestRunner.class)
public class UploadLiveShareDaoTest {

    /**
     * Every record uses alias 2001 and the same channel name, so only the download and request
     * counts differ.
     */
    private static UploadLiveShare share(long download, int reqCnt) {
        UploadLiveShare share = new UploadLiveShare();
        share.setAlias(2001);
        share.setChannel_name("Fussball Live");
        share.setDownload(download);
        share.setReq_cnt(reqCnt);
        return share;
    }

    @Test
    public void recordsThatCouldNotBeSentGoOutWithTheNextAddedUp() throws Exception {
        LiveBackend down = LiveBackend.start(0).useAsProxy();
        down.stop();
        UploadLiveShareDao.getInstance().saveOrUpdate(share(2048, 1));
        UploadLiveShareDao.getInstance().saveOrUpdate(share(4096, 2));
        // Each failed send logs one line under the privavel tag starting with "live share:", so
        // two such lines mean both records were tried.
        waitFor(() -> 2 == ShadowLog.getLogsForTag("privavel").stream().filter(l -> l.msg.startsWith("live share:")).count());
        LiveBackend backend = LiveBackend.start(0).useAsProxy();
        UploadLiveShareDao.getInstance().saveOrUpdate(share(1024, 3));
        waitFor(() -> backend.shares.size() == 1);
        JsonArray rows = JsonParser.parseString(backend.shares.get(0)).getAsJsonArray();
        assertEquals(1, rows.size());
        // 2048 + 4096 + 1024 = 7168, while req_cnt is 3 rather than the sum 6.
        assertEquals(7168, rows.get(0).getAsJsonObject().get("download").getAsLong());
        assertEquals(3, rows.get(0).getAsJsonObject().get("req_cnt").getAsInt());

        UploadLiveShareDao.getInstance().saveOrUpdate(share(512, 4));
        waitFor(() -> backend.shares.size() == 2);
        // After a successful send nothing is left pending, so 512 goes out alone.
        assertEquals(512, JsonParser.parseString(backend.shares.get(1)).getAsJsonArray().get(0).getAsJsonObject().get("download").getAsLong());
        backend.stop();
    }
}
