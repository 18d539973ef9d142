/*
 * Holds one snapshot of P2P statistics as plain strings, one public field per value, each with a
 * getter and a setter, plus a toString that lists them all. No value is parsed or checked, so
 * counts and speeds stay in whatever text form they were set with, and any field may be null.
 */
package cn.tordarel.p2plive;

import java.io.Serializable;

public class P2PLiveStatusInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized copies readable after changes Java
     * serialization treats as compatible, such as adding a field; changing the number makes them
     * fail with InvalidClassException.
     */
    public static final long serialVersionUID = 5503811113246197188L;

    /**
     * uid sits apart from the transfer and counter groups and is printed first by toString.
     */
    public String uid;

    /**
     * Transfer totals, rates and peer data, all text; arithmetic on them needs parsing and a null
     * check first.
     */
    public String download;
    public String download_p2p;
    public String upload;
    public String download_speed;
    public String download_speed_avg;
    public String up_speed;
    public String peer_size;
    public String peer_list;

    /**
     * Counters, also kept as text, so comparing them numerically means parsing each one.
     */
    public String dup_srv_cnt;
    public String dup_data_count;
    public String download_server_cnt;
    public String req_cnt;
    public String fail_cnt;
    public String drop_cnt;
    public String resend_times;

    /**
     * Accessors neither copy nor validate, so setting a public field directly has the same effect
     * as its setter.
     */
    public String getDownload() {
        return download;
    }

    public String getDownload_p2p() {
        return download_p2p;
    }

    public String getDownload_server_cnt() {
        return download_server_cnt;
    }

    public String getDownload_speed() {
        return download_speed;
    }

    public String getDownload_speed_avg() {
        return download_speed_avg;
    }

    public String getDrop_cnt() {
        return drop_cnt;
    }

    public String getDup_data_count() {
        return dup_data_count;
    }

    public String getDup_srv_cnt() {
        return dup_srv_cnt;
    }

    public String getFail_cnt() {
        return fail_cnt;
    }

    public String getPeer_list() {
        return peer_list;
    }

    public String getPeer_size() {
        return peer_size;
    }

    public String getReq_cnt() {
        return req_cnt;
    }

    public String getResend_times() {
        return resend_times;
    }

    public String getUid() {
        return uid;
    }

    public String getUp_speed() {
        return up_speed;
    }

    public String getUpload() {
        return upload;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public void setDownload_p2p(String download_p2p) {
        this.download_p2p = download_p2p;
    }

    public void setDownload_server_cnt(String download_server_cnt) {
        this.download_server_cnt = download_server_cnt;
    }

    public void setDownload_speed(String download_speed) {
        this.download_speed = download_speed;
    }

    public void setDownload_speed_avg(String download_speed_avg) {
        this.download_speed_avg = download_speed_avg;
    }

    public void setDrop_cnt(String drop_cnt) {
        this.drop_cnt = drop_cnt;
    }

    public void setDup_data_count(String dup_data_count) {
        this.dup_data_count = dup_data_count;
    }

    public void setDup_srv_cnt(String dup_srv_cnt) {
        this.dup_srv_cnt = dup_srv_cnt;
    }

    public void setFail_cnt(String fail_cnt) {
        this.fail_cnt = fail_cnt;
    }

    public void setPeer_list(String peer_list) {
        this.peer_list = peer_list;
    }

    public void setPeer_size(String peer_size) {
        this.peer_size = peer_size;
    }

    public void setReq_cnt(String req_cnt) {
        this.req_cnt = req_cnt;
    }

    public void setResend_times(String resend_times) {
        this.resend_times = resend_times;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUp_speed(String up_speed) {
        this.up_speed = up_speed;
    }

    public void setUpload(String upload) {
        this.upload = upload;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as 'null' and an empty
        // one as ''.
        return "P2PLiveStatusInfo{" +
                "uid='" + uid + '\'' +
                ", download='" + download + '\'' +
                ", download_p2p='" + download_p2p + '\'' +
                ", upload='" + upload + '\'' +
                ", download_speed='" + download_speed + '\'' +
                ", download_speed_avg='" + download_speed_avg + '\'' +
                ", up_speed='" + up_speed + '\'' +
                ", peer_size='" + peer_size + '\'' +
                ", peer_list='" + peer_list + '\'' +
                ", dup_srv_cnt='" + dup_srv_cnt + '\'' +
                ", dup_data_count='" + dup_data_count + '\'' +
                ", download_server_cnt='" + download_server_cnt + '\'' +
                ", req_cnt='" + req_cnt + '\'' +
                ", fail_cnt='" + fail_cnt + '\'' +
                ", drop_cnt='" + drop_cnt + '\'' +
                ", resend_times='" + resend_times + '\'' +
                '}';
    }
}
