// Stand-in for Firebase Realtime Database (com.google.firebase.database): no registry here serves it; only what this project calls.
package com.google.firebase.database;

/** Receives the value at a location. */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
