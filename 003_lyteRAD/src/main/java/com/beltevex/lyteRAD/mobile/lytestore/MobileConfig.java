package com.beltevex.lyteRAD.mobile.lytestore;

import com.beltevex.lyteRAD.Config;

/**
 * This class inherits from the configuration class at lyteRAD
 */
public class MobileConfig extends Config {

    /**
     * This class never changes it. The getter returns this fixed path.
     */
    private static String mobileStorePath = "/mobile/store";

    public static String getMobileStorePath() {
        return mobileStorePath;
    }
}
