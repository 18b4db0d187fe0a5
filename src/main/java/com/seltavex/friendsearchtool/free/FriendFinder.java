/*
 * Application setup that runs before any activity: it keeps a static reference to itself,
 * registers a test device for ads and enables Firebase offline persistence ahead of any database
 * use in the activities.
 */
package com.seltavex.friendsearchtool.free;

import android.app.Application;

import com.facebook.ads.AdSettings;
import com.google.firebase.database.FirebaseDatabase;

public class FriendFinder extends Application{

    private static FriendFinder instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AdSettings.addTestDevice("TEST_DEVICE_HASH_PLACEHOLDER");
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);

    }
}
