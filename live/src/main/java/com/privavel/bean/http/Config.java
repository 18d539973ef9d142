package com.privavel.bean.http;

import java.util.List;

/** The player's configuration from the backend: live retries and buffer times */
public class Config {

    private List<ConfigLiveRetry> live_retrys;
    private Buff buff = new Buff();

    public List<ConfigLiveRetry> getLive_retrys() {
        return live_retrys;
    }

    public Buff getBuff() {
        return buff;
    }

    public static class Buff {
        /** seconds to wait for a tvbus stream to get ready */
        private int tvbus_prepared;
        /** milliseconds to wait for a P2P source */
        private long dllive_src_timeout;
        /** non-zero: upload the P2P share statistics */
        private int dlliveshare;
        /** seconds: shorter stalls are not reported (when the backend gives none, 5) */
        private int buffering_min = 5;

        public int getTvbus_prepared() {
            return tvbus_prepared;
        }

        public long getDllive_src_timeout() {
            return dllive_src_timeout;
        }

        public int getDlliveshare() {
            return dlliveshare;
        }

        public int getBuffering_min() {
            return buffering_min;
        }
    }
}
