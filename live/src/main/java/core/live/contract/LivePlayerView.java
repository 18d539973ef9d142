package core.live.contract;

import com.privavel.bean.EpgItem;

import java.util.List;

/**
 * What the live player's presenter calls back on its screen, on the main thread, for the EPG of
 * a channel (by its alias) that the screen asked for.
 */
public interface LivePlayerView {

    /** The request for the channel's EPG went out */
    void onEpgRequestStart(String alias);

    /** The channel's programmes, every day that the EPG holds, in the EPG's order */
    void onEpgLoaded(List<EpgItem> epgItems, String alias);

    /** The channel's EPG could not be had */
    void onEpgError(String alias);
}
