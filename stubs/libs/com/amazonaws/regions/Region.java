// Stand-in for the AWS SDK for Android Kinesis Firehose client (com.amazonaws): no registry here serves it; only what this project calls.
package com.amazonaws.regions;

/** An AWS region a client sends to. */
public final class Region {

    private final String name;

    private Region(String name) {
        this.name = name;
    }

    public static Region getRegion(Regions region) {
        return new Region(region.getName());
    }

    @Override
    public String toString() {
        return name;
    }
}
