// Stand-in for Google+ (com.google.android.gms.plus, play-services-plus): no registry here serves it; only what this project calls.
package com.google.android.gms.plus.model.people;

/** A Google+ profile. */
public interface Person {

    String getDisplayName();
}
