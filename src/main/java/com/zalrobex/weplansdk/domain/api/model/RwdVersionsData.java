/*
 * Packages a device identity id and the version details taken from an IdentityData.Builder as a
 * sendable item, which Gson serializes under the two names given.
 */
package com.zalrobex.weplansdk.domain.api.model;

import com.zalrobex.user.domain.api.model.IdentityData;
import com.zalrobex.utils.date.WeplanDate;
import com.zalrobex.utils.date.WeplanDateUtils;
import com.zalrobex.weplansdk.domain.controller.aggregation_policy.SendPolicy;
import com.zalrobex.weplansdk.domain.send_data.repository.FixSendPolicy;
import com.zalrobex.weplansdk.domain.send_data.repository.SendableRepository;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("unused")
public class RwdVersionsData implements SendableRepository {

    @Expose
    @SerializedName("idRelationWeplanDeviceIdentity")
    private int idRelationWeplanDeviceIdentity;

    @Expose
    @SerializedName("versions")
    private IdentityData.VersionsData versions;

    public RwdVersionsData(int idRelationWeplanDeviceIdentity, IdentityData.Builder builder) {
        this.idRelationWeplanDeviceIdentity = idRelationWeplanDeviceIdentity;
        this.versions = new IdentityData.VersionsData(builder);
    }

    @Override
    public boolean isDataAvailableToSend() {
        // This always reports that data is ready, and getFirstDate returns the current time on
        // each call, so the date changes with every call and is not fixed at construction.
        return true;
    }

    @Override
    public @NotNull WeplanDate getFirstDate() {
        return WeplanDateUtils.Companion.now();
    }

    @Override
    public @NotNull SendPolicy getSendPolicy() {
        // A new FixSendPolicy is created on every call.
        return new FixSendPolicy();
    }
}
