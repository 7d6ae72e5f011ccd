package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

/**
 * The Amazon Firehose credential the login hands out: the key pair, when it expires and the
 * delivery stream name of each KPI stream.
 */
public interface AmazonCredential {

    @NotNull
    String getAccessKeyId();

    @NotNull
    String getKeySecret();

    @NotNull
    WeplanDate getExpireDate();

    @NotNull
    String getStreamName(@NotNull FirehoseStream firehoseStream);
}
