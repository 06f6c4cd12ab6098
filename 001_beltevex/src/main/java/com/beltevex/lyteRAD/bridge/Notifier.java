package com.beltevex.lyteRAD.bridge;

/**
 * Receives the relay connection's status messages (see SetupConnection).
 */
public interface Notifier {

    public void notify(byte type, String status);
}
