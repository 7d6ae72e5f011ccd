/*
 * Request body describing the device: its SIMs, hardware, software versions, a user id and a
 * country id for taxes, which Gson serializes under the keys shown. A Builder collects flat
 * values, and the constructor splits them into nested Device and VersionsData objects that
 * serialize as the "device" and "versions" objects. RwdVersionsData reuses the same builder to
 * send only the versions block along with an integer id. build clears imei2 when it matches imei1
 * before constructing.
 */
package com.zalrobex.tutarifa.clean.domain.api.model.data;

import com.zalrobex.tutarifa.clean.domain.splash.model.SimReadable;
import com.zalrobex.tutarifa.clean.utils.TextUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class IdentityData {

    @SerializedName("sims")
    @Expose
    private List<Sim> simList;

    @SerializedName("countryIdTaxes")
    @Expose
    private int countryIdTaxes;

    @SerializedName("device")
    @Expose
    private Device device;

    @SerializedName("versions")
    @Expose
    private VersionsData versionsData;

    @SerializedName("userId")
    @Expose
    private String userId;

    /**
     * Calling this constructor directly skips the IMEI check that build runs.
     */
    public IdentityData(Builder builder) {
        countryIdTaxes = builder.countryIdTaxes;
        device = new Device(builder);
        // The list is shared with the builder, not copied: SIMs added to the builder after
        // construction also appear here.
        simList = builder.simList;
        versionsData = new VersionsData(builder);
        userId = builder.userId;
    }

    public VersionsData getVersionsData() {
        return versionsData;
    }

    /**
     * One SIM entry; "enabled" records whether the builder added it as active or inactive.
     */
    private static class Sim {

        @SerializedName("serialNumber")
        @Expose
        private String serialNumber;

        @SerializedName("countryIso")
        @Expose
        private String countryIso;

        @SerializedName("imsi")
        @Expose
        private String imsi;

        @SerializedName("carrierName")
        @Expose
        private String carrierName;

        @SerializedName("imei")
        @Expose
        private String imei;

        @SerializedName("enabled")
        @Expose
        private boolean isActive;

        /**
         * Copies the SimReadable's values once, with getSubscriberId feeding the "imsi" key; later
         * changes to the source are not seen.
         */
        public Sim(SimReadable simReadable, boolean isActive) {
            imsi = simReadable.getSubscriberId();
            serialNumber = simReadable.getSerialNumber();
            countryIso = simReadable.getCountryIso();
            carrierName = simReadable.getCarrierName();
            imei = simReadable.getImei();
            this.isActive = isActive;
        }
    }

    /**
     * Hardware block built from the builder's flat device fields; when built through build, imei2
     * is already null if it equalled imei1.
     */
    private static class Device {

        @SerializedName("imei1")
        @Expose
        private String imei1;

        @SerializedName("imei2")
        @Expose
        private String imei2;

        @SerializedName("deviceManufacturer")
        @Expose
        private String manufacturer;

        @SerializedName("deviceModel")
        @Expose
        private String model;

        @SerializedName("deviceBrand")
        @Expose
        private String brand;

        @SerializedName("deviceDisplay")
        @Expose
        private String displaySize;

        Device(Builder builder) {
            imei1 = builder.imei1;
            imei2 = builder.imei2;
            manufacturer = builder.deviceManufacturer;
            model = builder.deviceModel;
            brand = builder.deviceBrand;
            displaySize = builder.deviceDisplay;
        }
    }

    /**
     * Software version block shared by IdentityData and RwdVersionsData, both of which fill it
     * from the same builder fields.
     */
    private static class VersionsData {

        @SerializedName("osVersion")
        @Expose
        private String osVersion;

        @SerializedName("firmwareVersion")
        @Expose
        private String firmwareVersion;

        @SerializedName("firmwareName")
        @Expose
        private String firmwareName;

        @SerializedName("kernelVersion")
        @Expose
        private String kernelVersion;

        @SerializedName("appVersion")
        @Expose
        private String appVersion;

        @SerializedName("appPackage")
        @Expose
        private String appPackage;

        VersionsData(Builder builder) {
            osVersion = builder.osVersion;
            firmwareVersion = builder.firmwareVersion;
            firmwareName = builder.firmwareName;
            kernelVersion = builder.kernelVersion;
            appVersion = builder.appVersion;
            appPackage = builder.appPackage;
        }
    }

    /**
     * Smaller body that pairs an integer id with only the versions block. It reads the version
     * fields from a Builder but never calls build, so the IMEI check does not run and the other
     * builder fields are ignored.
     */
    public static class RwdVersionsData {

        @SerializedName("idRelationWeplanDeviceIdentity")
        @Expose
        private int idRwd;

        @SerializedName("versions")
        @Expose
        private VersionsData versionsData;

        public RwdVersionsData(int idRwd, Builder builder) {
            this.idRwd = idRwd;
            versionsData = new VersionsData(builder);
        }
    }

    /**
     * Each setter stores one flat value and returns the builder for chaining; unset strings stay
     * null and an unset countryIdTaxes stays 0.
     */
    public static class Builder implements com.zalrobex.tutarifa.classic.models.IBuilder<IdentityData> {

        private List<Sim> simList;
        private String userId;
        private String osVersion;
        private String firmwareVersion;
        private String firmwareName;
        private String kernelVersion;
        private String appVersion;
        private String appPackage;
        private String deviceManufacturer;
        private String deviceModel;
        private String deviceBrand;
        private String deviceDisplay;
        private String imei1;
        private String imei2;
        private int countryIdTaxes;

        /**
         * Starts with an empty list so addSim can append without a null check; with no SIMs added,
         * "sims" serializes as an empty array.
         */
        public Builder() {
            simList = new ArrayList<>();
        }

        @Override
        public IdentityData build() {
            // Runs before construction so Device receives the cleaned imei2.
            verifyImeis();
            return new IdentityData(this);
        }

        /**
         * When TextUtils.equals reports the two IMEIs as equal, for example "A" and "A", imei2
         * becomes null, and a default Gson instance then omits it, so the value is sent once as
         * imei1.
         */
        private void verifyImeis() {
            if (TextUtils.equals(imei1, imei2)) {
                imei2 = null;
            }
        }

        /**
         * Call order gives the order of the sims array, and a SIM added twice appears twice; the
         * public wrappers set the "enabled" flag.
         */
        private Builder addSim(SimReadable sim, boolean isActive) {
            simList.add(new Sim(sim, isActive));
            return this;
        }

        public Builder addActiveSim(SimReadable sim) {
            return addSim(sim, true);
        }

        public Builder addInactiveSim(SimReadable sim) {
            return addSim(sim, false);
        }

        public Builder setAppPackage(String appPackage) {
            this.appPackage = appPackage;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setCountryIdTaxes(int countryIdTaxes) {
            this.countryIdTaxes = countryIdTaxes;
            return this;
        }

        public Builder setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
            return this;
        }

        public Builder setDeviceDisplay(String deviceDisplay) {
            this.deviceDisplay = deviceDisplay;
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

        public Builder setFirmwareName(String firmwareName) {
            this.firmwareName = firmwareName;
            return this;
        }

        public Builder setFirmwareVersion(String firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
            return this;
        }

        public Builder setImei1(String imei1) {
            this.imei1 = imei1;
            return this;
        }

        public Builder setImei2(String imei2) {
            this.imei2 = imei2;
            return this;
        }

        public Builder setKernelVersion(String kernelVersion) {
            this.kernelVersion = kernelVersion;
            return this;
        }

        public Builder setOsVersion(String osVersion) {
            this.osVersion = osVersion;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }

}
