/*
 * Gson-serializable payload describing the device, its SIMs, software versions, a user id and a
 * tax country id, assembled through a Builder. The builder collects flat values; the IdentityData
 * constructor splits them into a nested DeviceInfo and a VersionsData, while the SIM list and
 * scalar fields are taken directly. RwdVersionsData reuses the same builder to pair version data
 * with a device-identity id. Device and version strings are read at construction time, but the SIM
 * list is shared with the builder rather than copied.
 */
package com.zalrobex.user.domain.api.model;

import com.zalrobex.user.IBuilder;
import com.zalrobex.user.domain.sim.model.NetworkInfoReadable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class IdentityData {

    @Expose
    @SerializedName(value = "device")
    private DeviceInfo device;

    @Expose
    @SerializedName(value = "sims")
    private List<SimInfo> sims; // "sims": [ { "carrierName": "movistar", "countryIso": "es", "enabled": true } ],

    @Expose
    @SerializedName(value = "versions")
    private VersionsData versions;

    @Expose
    @SerializedName(value = "userId")
    private String userId;

    /**
     * Stays 0 when setCountryIdTaxes is never called, and as a primitive it is serialized even
     * then.
     */
    @Expose
    @SerializedName(value = "countryIdTaxes")
    private int countryIdTaxes;

    //region Constructor

    public IdentityData(Builder builder) {
        this.countryIdTaxes = builder.countryIdTaxes;
        // DeviceInfo and VersionsData read the builder now, so their string values are fixed for
        // this instance even if builder setters run later.
        this.device = new DeviceInfo(builder);
        this.sims = builder.sims;
        this.versions = new VersionsData(builder);
        this.userId = builder.userId;
    }

    //endregion

    public VersionsData getVersionsData() { return versions; }

    //region Available classes

    private static class DeviceInfo {

        @Expose
        @SerializedName(value = "deviceTac")
        private String deviceTac; // 12345678

        @Expose
        @SerializedName(value = "deviceManufacturer")
        private String deviceManufacturer; // LENOVO

        @Expose
        @SerializedName(value = "deviceModel")
        private String deviceModel; // Teclast X98 Air 3G

        @Expose
        @SerializedName(value = "deviceBrand")
        private String deviceBrand; // Android

        @Expose
        @SerializedName(value = "deviceDisplay")
        private String deviceDisplay; // M0M5_TP1-806_WE_public-userdebug-4.4.2-KOT49H-eng-20141228.150452

        //region Constructor (package)

        DeviceInfo(Builder builder) {

            // Copies the five device strings straight from the builder; any never set stay null.
            this.deviceTac = builder.deviceTac;
            this.deviceManufacturer = builder.deviceManufacturer;
            this.deviceModel = builder.deviceModel;
            this.deviceBrand = builder.deviceBrand;
            this.deviceDisplay = builder.deviceDisplay;
        }

        //endregion
    }

    /**
     * One entry of the sims array, created only through the builder's addSim.
     */
    private static class SimInfo {

        @Expose
        @SerializedName(value = "carrierName")
        private String carrierName; // "movistar"

        @Expose
        @SerializedName(value = "countryIso")
        private String countryIso; // "es"

        @Expose
        @SerializedName(value = "enabled")
        private boolean enabled; // true

        //region Constructor

        SimInfo(NetworkInfoReadable network, boolean enabled) {
            // Country and carrier are read from the network info when the SIM is added; a null
            // network info throws NullPointerException here, from inside addActiveSim.
            this.countryIso = network.getSimCountryIso();
            this.carrierName = network.getSimCarrierName();
            this.enabled = enabled;
        }

        //endregion
    }

    /**
     * Public because getVersionsData and RwdVersionsData expose it; each instance copies the same
     * six builder fields.
     */
    public static class VersionsData {
        @Expose
        @SerializedName(value = "firmwareVersion")
        private String firmwareVersion;

        @Expose
        @SerializedName(value = "firmwareName")
        private String firmwareName;

        @Expose
        @SerializedName(value = "osVersion")
        private String osVersion;

        @Expose
        @SerializedName(value = "kernelVersion")
        private String kernelVersion;

        @Expose
        @SerializedName(value = "appVersion")
        private String appVersion;

        @Expose
        @SerializedName(value = "appPackage")
        private String appPackage;

        public VersionsData(Builder builder) {
            this.osVersion = builder.osVersion;
            this.firmwareVersion = builder.firmwareVersion;
            this.firmwareName = builder.firmwareName;
            this.kernelVersion = builder.kernelVersion;
            this.appVersion = builder.appVersion;
            this.appPackage = builder.appPackage;
        }
    }

    /**
     * Serializes to just an identity id and a versions object, without the device, SIM, user or
     * tax fields, so one builder can feed both this and IdentityData.
     */
    public static class RwdVersionsData {

        @Expose
        @SerializedName(value = "idRelationWeplanDeviceIdentity")
        private int idRelationWeplanDeviceIdentity;

        @Expose
        @SerializedName(value = "versions")
        private VersionsData versions;

        /**
         * rwdId is stored as given; only the versions part comes from the builder.
         */
        public RwdVersionsData(int rwdId, Builder builder) {
            this.idRelationWeplanDeviceIdentity = rwdId;
            this.versions = new VersionsData(builder);
        }
    }

    //endregion

    //region Builder class

    public static class Builder implements IBuilder<IdentityData> {

        /**
         * Flat staging area for every field; unset values stay null, or 0 for countryIdTaxes, and
         * pass into built objects unchanged, since build() applies no checks or defaults.
         */
        private String deviceTac;
        private String deviceManufacturer;
        private String deviceModel;
        private String deviceBrand;
        private String deviceDisplay;
        /**
         * Starts empty rather than null, so the sims key carries an empty array when no SIM was
         * added.
         */
        private List<SimInfo> sims = new ArrayList<SimInfo>();
        private int countryIdTaxes;
        private String osVersion;
        private String firmwareVersion;
        private String firmwareName;
        private String kernelVersion;
        private String appVersion;
        private String appPackage;
        private String userId;

        //region Public Methods

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setDeviceTAC(String deviceTac) {
            this.deviceTac = deviceTac;
            return this;
        }

        public Builder setDeviceManufacturer(String deviceManufacturer) {
            this.deviceManufacturer = deviceManufacturer;
            return this;
        }

        public Builder setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
            return this;
        }

        public Builder setDeviceBrand (String deviceBrand) {
            this.deviceBrand = deviceBrand;
            return this;
        }

        public Builder setDeviceDisplay (String deviceDisplay) {
            this.deviceDisplay = deviceDisplay;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder setFirmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
            return this;
        }

        public Builder setFirmwareName(String firmwareName) {
            this.firmwareName = firmwareName;
            return this;
        }

        public Builder setKernelVersion(String kernelVersion) {
            this.kernelVersion = kernelVersion;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setAppPackage(String appPackage) {
            this.appPackage = appPackage;
            return this;
        }

        /**
         * Marks the SIM enabled and appends a new entry each call, so adding the same network info
         * twice yields two entries.
         */
        public Builder addActiveSim(NetworkInfoReadable networkInfo) {
            return addSim(networkInfo, true);
        }

        //endregion

        //region Private Methods

        private Builder addSim(NetworkInfoReadable networkInfo, boolean isActive) {
            sims.add(new SimInfo(networkInfo, isActive));
            return this;
        }

        //endregion

        public Builder setCountryIdTaxes(int countryIdTaxes) {
            this.countryIdTaxes = countryIdTaxes;
            return this;
        }

        //region Overridden Methods

        @Override
        public IdentityData build() {
            return new IdentityData(this);
        }

        //endregion
    }

    //endregion
}
