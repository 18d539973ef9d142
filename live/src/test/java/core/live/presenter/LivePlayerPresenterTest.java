/*
 * Checks that a channel's EPG is fetched from the backend once and then served again without a new
 * request until refreshEpg is called, and that an alias the backend cannot serve ends in an error
 * callback. A stub backend, set up as proxy, is started for each test instance. The view records
 * each callback as a string in calls, which both the waiting helper and the final assertions read.
 */
package core.live.presenter;

import static com.privavel.Screens.waitFor;
import static org.junit.Assert.assertEquals;

import com.privavel.bean.EpgItem;

import core.live.contract.LivePlayerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.LiveBackend;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerPresenterTest {

    private final LiveBackend backend = start();
    private final List<String> calls = new ArrayList<>();

    private static LiveBackend start() {
        try {
            return LiveBackend.start(0).useAsProxy();
        } catch (Exception e) {
            // Turns any checked failure of the field initializer into an AssertionError, so a
            // backend that cannot start fails the test.
            throw new AssertionError(e);
        }
    }

    @After
    public void stopTheBackend() {
        backend.stop();
    }

    private void getEpg(LivePlayerPresenter presenter, String alias) {
        int before = calls.size();
        presenter.getEpg("http://webapi.tvbackend.example/pic/epg/" + alias + ".json", alias);
        // Each request gives exactly two view callbacks, a start and then a loaded or error, so
        // waiting for two new entries blocks until this request has finished, whether or not it
        // reached the backend.
        waitFor(() -> calls.size() == before + 2);
    }

    @Test
    public void aChannelsEpgIsFetchedOnceTillItIsRefreshed() {
        LivePlayerPresenter presenter = new LivePlayerPresenter();
        presenter.view = new LivePlayerView() {
            public void onEpgRequestStart(String alias) {
                calls.add("start " + alias);
            }

            public void onEpgLoaded(List<EpgItem> items, String alias) {
                calls.add("loaded " + alias + (items.isEmpty() ? " empty" : ""));
            }

            public void onEpgError(String alias) {
                calls.add("error " + alias);
            }
        };
        getEpg(presenter, "1001");
        getEpg(presenter, "1001");
        presenter.updateTime();
        presenter.refreshEpg();
        getEpg(presenter, "1001");
        getEpg(presenter, "1003");
        // A request answered without the backend still reports start and then loaded.
        assertEquals(Arrays.asList("start 1001", "loaded 1001", "start 1001", "loaded 1001", "start 1001", "loaded 1001",
                "start 1003", "error 1003"), calls);
        // Of the three requests for 1001, only the first and the one after refreshEpg reach the
        // backend, which gives 2.
        assertEquals(2, backend.requests.stream().filter(r -> r.endsWith("/pic/epg/1001.json")).count());
    }
}
