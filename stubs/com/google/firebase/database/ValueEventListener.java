// Stand-in for the Firebase Realtime Database client: an in-process tree, for running the app here.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    /**
     * Never called in these stubs, because reads here cannot be denied.
     */
    void onCancelled(DatabaseError error);
}
