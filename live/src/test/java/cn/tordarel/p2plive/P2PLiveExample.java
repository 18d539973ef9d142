package cn.tordarel.p2plive;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import stubs.P2PEngine;

/**
 * The P2P library in use, against the stand-ins for its native engine (stubs/): a caller gets a
 * stream's play URL off the main thread, reads its status and stops it. The command is in
 * README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PLiveExample {

    @Test
    public void play() throws Exception {
        P2PEngine engine = P2PEngine.start(0);
        Context context = RuntimeEnvironment.getApplication();
        P2PLiveModule module = new P2PLiveModule(context, "127.0.0.1", 8000);

        ExecutorService worker = Executors.newSingleThreadExecutor();
        String playUrl = worker.submit(() -> module.getPlayUrl("token-1", "1001")).get();
        System.out.println("play URL: " + playUrl);
        System.out.println("status: " + worker.submit(() -> module.getP2PStatusInfo("1001")).get());

        module.stopP2PPlay("1001");
        P2PLiveModule.POOL.submit(() -> { }).get();
        System.out.println("stream 1001: " + engine.streams.get("1001"));
        worker.shutdown();
        engine.stop();
    }
}
