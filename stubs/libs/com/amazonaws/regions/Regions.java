// Stand-in for the AWS SDK for Android Kinesis Firehose client (com.amazonaws): no registry here serves it; only what this project calls.
package com.amazonaws.regions;

/** The AWS regions this project names. */
public enum Regions {
    EU_WEST_1("eu-west-1");

    private final String name;

    Regions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
