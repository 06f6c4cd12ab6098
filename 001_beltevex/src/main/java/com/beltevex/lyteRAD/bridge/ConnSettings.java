package com.beltevex.lyteRAD.bridge;

/**
 * The account and local service details sent when registering with the relay.
 */
public class ConnSettings {

    /** Milliseconds between two registrations (pings) with the relay. */
    public static long PINGINTERVAL = 5 * 60 * 1000;

    private String account;
    private String url;
    private String adminName;
    private String adminPassword;
    private String port;
    private String appName;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAdminName(String adminName) {
        this.adminName = adminName;
    }

    public void setAdminPassword(String adminPassword) {
        this.adminPassword = adminPassword;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
