// Stand-in for Facebook Audience Network's AdSettings: there is no ad server here, so test devices are ignored.
package com.facebook.ads;

public class AdSettings {

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
    }
}
