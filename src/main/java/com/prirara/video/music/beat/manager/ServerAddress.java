package com.prirara.video.music.beat.manager;

/**
 * The one place that reads the server setting. When the system property "content.server" holds a
 * base URL (such as http://127.0.0.1:8089/), every server address of the app is sent to that host
 * instead, path and query kept; without it the addresses stay as written.
 */
public final class ServerAddress {
    public static final String SETTING = "content.server";

    private ServerAddress() {
    }

    public static String of(String url) {
        String base = System.getProperty(SETTING);
        if (base == null || base.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        String rest = pathStart < 0 ? "" : url.substring(pathStart + 1);
        return (base.endsWith("/") ? base : base + "/") + rest;
    }
}
