/*
 * Carries one channel's P2P share figures from the player to UploadLiveShareDao, which turns it
 * into JSON with Gson, so each field name is both a JSON key and a column of the live_share table.
 * The download, download_p2p, upload, dup_srv_cnt, dup_data_count and download_server_cnt values
 * are added onto the kept row of the same alias; the other fields replace that row's values.
 */
package com.privavel.bean;

/** The P2P share statistics of the playing channel, uploaded as the growth since the last upload */
public class UploadLiveShare {

    /**
     * The key of the kept row: records with the same alias add up in one row until the host takes
     * it.
     */
    private int alias;
    private String channel_name;
    /**
     * Has no getter; it leaves this object only through Gson and toString.
     */
    private String uid;
    private int peer_size;
    private long download;
    private long download_p2p;
    private long upload;
    private long dup_srv_cnt;
    private long dup_data_count;
    private long download_server_cnt;
    private int req_cnt;
    private int fail_cnt;
    private int drop_cnt;
    private int resend_times;

    /** Back to nothing counted, for the next channel */
    public void cleanData() {
        alias = 0;
        // channel_name and uid become null, so Gson omits them, and the DAO then writes NULL into
        // those columns of an existing row.
        channel_name = null;
        uid = null;
        peer_size = 0;
        // Chained assignment: every counter on this line ends up 0.
        download = download_p2p = upload = dup_srv_cnt = dup_data_count = download_server_cnt = 0;
        req_cnt = fail_cnt = drop_cnt = resend_times = 0;
    }

    public int getAlias() {
        return alias;
    }

    public void setAlias(int alias) {
        this.alias = alias;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getPeer_size() {
        return peer_size;
    }

    public void setPeer_size(int peer_size) {
        this.peer_size = peer_size;
    }

    public long getDownload() {
        return download;
    }

    public void setDownload(long download) {
        this.download = download;
    }

    public long getDownload_p2p() {
        return download_p2p;
    }

    public void setDownload_p2p(long download_p2p) {
        this.download_p2p = download_p2p;
    }

    public long getUpload() {
        return upload;
    }

    public void setUpload(long upload) {
        this.upload = upload;
    }

    public long getDup_srv_cnt() {
        return dup_srv_cnt;
    }

    public void setDup_srv_cnt(long dup_srv_cnt) {
        this.dup_srv_cnt = dup_srv_cnt;
    }

    public long getDup_data_count() {
        return dup_data_count;
    }

    public void setDup_data_count(long dup_data_count) {
        this.dup_data_count = dup_data_count;
    }

    public long getDownload_server_cnt() {
        return download_server_cnt;
    }

    public void setDownload_server_cnt(long download_server_cnt) {
        this.download_server_cnt = download_server_cnt;
    }

    public void setReq_cnt(int req_cnt) {
        this.req_cnt = req_cnt;
    }

    public void setFail_cnt(int fail_cnt) {
        this.fail_cnt = fail_cnt;
    }

    public void setDrop_cnt(int drop_cnt) {
        this.drop_cnt = drop_cnt;
    }

    public void setResend_times(int resend_times) {
        this.resend_times = resend_times;
    }

    @Override
    public String toString() {
        // Puts every field on one line; the channel name is the only value printed without a
        // label.
        return "alias:" + alias + " " + channel_name + " uid:" + uid + " peers:" + peer_size + " download:" + download
                + " p2p:" + download_p2p + " upload:" + upload + " dup_srv:" + dup_srv_cnt + " dup_data:" + dup_data_count
                + " server:" + download_server_cnt + " req:" + req_cnt + " fail:" + fail_cnt + " drop:" + drop_cnt
                + " resend:" + resend_times;
    }
}
