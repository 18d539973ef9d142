/*
 * Tests P2PLiveModule and P2PLiveUtils against a P2PEngine that starts on a free port before each
 * test and stops after it. The play URL comes either from the engine's HLS command or from its
 * geturl reply, depending on the static USE_HLS_MODE. The engine's status text becomes a JSON
 * object, a stop with no cid sends nothing, and httpGet returns a body only for a successful
 * reply. getPlayUrl is always called through a worker thread, because on the main thread it throws
 * NetworkOnMainThreadException.
 */
package cn.tordarel.p2plive;

import static org.junit.Assert.*;

import android.os.NetworkOnMainThreadException;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

import stubs.P2PEngine;

@RunWith(RobolectricTestRunner.class)
public class P2PLiveTest {

    private P2PEngine engine;
    private P2PLiveModule module;

    @Before
    public void startTheEngine() throws Exception {
        engine = P2PEngine.start(0);
        module = new P2PLiveModule(RuntimeEnvironment.getApplication(), "127.0.0.1", 8000);
    }

    @After
    public void stopTheEngine() {
        // USE_HLS_MODE is static and one test turns it off, so it is set back to true here;
        // otherwise later tests would take the geturl path.
        P2PLiveModule.USE_HLS_MODE = true;
        engine.stop();
    }

    /**
     * A new single-thread executor for each call keeps getPlayUrl off the main thread, and get()
     * hands back its URL or rethrows its failure wrapped.
     */
    private String playUrl(String flowInfo, String cid) throws Exception {
        return Executors.newSingleThreadExecutor().submit(() -> module.getPlayUrl(flowInfo, cid)).get();
    }

    @Test
    public void thePlayUrlComesFromTheHlsServiceOrTheP2PServer() throws Exception {
        String hls = playUrl("flow", "42");
        assertTrue(hls, hls.startsWith("http://127.0.0.1:" + engine.port() + "/live/42.m3u8?cid=42&zq="));
        // In HLS mode the first request the engine records is the command.do play=m3u8 call for
        // the cid.
        assertTrue(engine.requests.get(0).startsWith("/command.do?play=m3u8&cid=42&trk_ip=127.0.0.1&trk_port=8000&zr="));

        P2PLiveModule.USE_HLS_MODE = false;
        String p2p = playUrl("flow", "43");
        assertTrue(p2p, p2p.startsWith("http://127.0.0.1:" + engine.port() + "/live/43.m3u8?cid=43&token=flow&zq="));
        // With HLS off, the second recorded request is geturl, carrying flowInfo as its token and
        // worktype=1.
        assertEquals("/geturl?token=flow&packname=com.valtalio&cid=43&worktype=1", engine.requests.get(1));

        try {
            // Called directly from the test thread, which is the main thread, getPlayUrl must
            // throw rather than return a URL.
            module.getPlayUrl("flow", "44");
            fail("played on the main thread");
        } catch (NetworkOnMainThreadException expected) {
        }

        engine.stop(); // three attempts fail: no URL, as the players check
        assertEquals("", playUrl("flow", "45"));
    }

    @Test
    public void theStatusBecomesJsonOfItsKeyValueEntries() throws Exception {
        // The play starts stream 42, so the engine has a status to report for it.
        playUrl("flow", "42");
        JSONObject status = new JSONObject(module.getP2PStatusInfo("42"));
        assertEquals("42", status.getString("uid"));
        // only the first colon splits, and the state word without one is left out
        assertEquals("127.0.0.1:" + engine.port(), status.getString("peer_list"));
        // Four entries survive the parsing, and a cid that was never played gives the empty
        // object.
        assertEquals(4, status.length());
        assertEquals("{}", module.getP2PStatusInfo("unknown"));
    }

    @Test
    public void stopSendsNothingWithoutACid() throws Exception {
        playUrl("flow", "42");
        // An empty cid sends no request, so the count stays at the single request made by playUrl.
        module.stopP2PPlaySynchronous("");
        assertEquals(1, engine.requests.size());
        module.stopP2PPlay("42");
        // stopP2PPlay runs on POOL, and the test waits for an empty task submitted after it before
        // it reads what the engine saw.
        P2PLiveModule.POOL.submit(() -> { }).get();
        assertEquals("stopped", engine.streams.get("42"));
        assertTrue(engine.requests.get(1).startsWith("/command.do?play=stop&cid=42&"));
    }

    @Test
    public void httpGetReadsASuccessfulReplyOnly() throws Exception {
        String service = "http://127.0.0.1:" + engine.port() + "/";
        // httpGet returns the reply body, here the play URL that geturl answers with; an unknown
        // path and a stopped engine both give "". execHttpRequest turns the same two outcomes into
        // true and false.
        assertEquals(service + "live/5.m3u8?cid=5&token=t", P2PLiveUtils.httpGet(service + "geturl?cid=5&token=t"));
        assertEquals("", P2PLiveUtils.httpGet(service + "nothing"));
        assertTrue(P2PLiveUtils.execHttpRequest(service + "geturl?cid=5&token=t"));
        assertFalse(P2PLiveUtils.execHttpRequest(service + "nothing"));
        engine.stop();
        assertEquals("", P2PLiveUtils.httpGet(service + "geturl?cid=5&token=t"));
    }
}
