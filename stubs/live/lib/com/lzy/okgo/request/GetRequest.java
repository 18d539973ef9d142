/*
 * STAND-IN for OkGo's GetRequest (see OkGo.java): a GET with query parameters, OkGo's common
 * headers and its own. execute() returns the body of a 2xx reply and throws on anything else.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class GetRequest<T> {

    private final String url;
    private final HttpHeaders headers = new HttpHeaders();
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> headers(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public GetRequest<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** The URL with its query */
    public String getUrl() {
        StringBuilder full = new StringBuilder(url);
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (null != p.getValue()) {
                full.append(full.indexOf("?") < 0 ? '?' : '&').append(p.getKey()).append('=')
                        .append(URLEncoder.encode(p.getValue(), StandardCharsets.UTF_8));
            }
        }
        return full.toString();
    }

    /** Opens the connection with every header set; the caller reads and closes it */
    public HttpURLConnection open() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getUrl()).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(20000);
        for (HttpHeaders h : new HttpHeaders[]{OkGo.getInstance().getCommonHeaders(), headers}) {
            for (Map.Entry<String, String> header : h.headersMap.entrySet()) {
                if (null != header.getValue()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        }
        if (connection.getResponseCode() / 100 != 2) {
            connection.disconnect();
            throw new IOException(connection.getResponseCode() + " " + connection.getResponseMessage());
        }
        return connection;
    }

    public String execute() throws IOException {
        HttpURLConnection connection = open();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }
}
