package com.beltevex.lyteRAD.bridge;

/**
 * STAND-IN: registration of the local web service with the maker's internet relay. That relay
 * (relay.example) is an outside sign-up service that cannot be had, so nothing is sent anywhere:
 * registering only tells the notifier that the relay is not available.
 */
public class SetupConnection {

    public static final byte STATUS = 0;

    private ConnSettings settings;
    private Notifier notifier;

    public SetupConnection(ConnSettings settings, Notifier notifier) {
        this.settings = settings;
        this.notifier = notifier;
    }

    public void registerClient() {
        notifier.notify(STATUS, "Not Connected: relay not available");
    }

    public void unRegister() {
        notifier.notify(STATUS, "Not Connected");
    }
}
