/*
 * Maps the identity payload (billing account, device identities, account-device relations, SIMs
 * and account) from JSON and exposes it through IdentityDataAdapter. Private nested classes mirror
 * each JSON entry and implement the matching adapter interface, so callers only see adapter types.
 * The list getters build a fresh ArrayList on every call and turn an absent JSON array into an
 * empty list. The single-object getters return the parsed object, which is null when its key is
 * missing.
 */
package com.zalrobex.tutarifa.clean.domain.api.model.data.response;

import com.zalrobex.tutarifa.clean.domain.auth.model.BillingAccountAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.DeviceIdentityAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.IdentityDataAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.LineAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.RelationWeplanAccountDeviceIdentityAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.SimAdapter;
import com.zalrobex.tutarifa.clean.domain.identity_data.model.WeplanAccountAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class IdentityDataResponse implements IdentityDataAdapter {

    @SerializedName("billingAccount")
    @Expose
    private BillingAccountResponse billingAccount;

    @SerializedName("deviceIdentities")
    @Expose
    private List<DeviceIdentityResponse> deviceIdentityList;

    @SerializedName("relationWeplanAccountDeviceIdentities")
    @Expose
    private List<RelationWeplanAccountDeviceIdentityResponse> relationWeplanDeviceIdentityList;

    @SerializedName("sims")
    @Expose
    private List<SimResponse> sims;

    @SerializedName("weplanAccount")
    @Expose
    private WeplanAccountResponse weplanAccount;


    /**
     * Returns the nested BillingAccountResponse as its interface; the result is null when
     * "billingAccount" is absent.
     */
    @Override
    public BillingAccountAdapter getBillingAccount() {
        return this.billingAccount;
    }

    /**
     * Copies element by element because Java generics are invariant, so a
     * List<DeviceIdentityResponse> cannot be returned as a List<DeviceIdentityAdapter>. The copy
     * is new on every call, so changes to it don't reach the parsed list, and a null list yields
     * an empty one.
     */
    @Override
    public List<DeviceIdentityAdapter> getDeviceIdentities() {
        List<DeviceIdentityAdapter> deviceIdentityAdapters = new ArrayList<>();
        if (this.deviceIdentityList != null) {
            for (DeviceIdentityAdapter deviceIdentityAdapter : this.deviceIdentityList) {
                deviceIdentityAdapters.add(deviceIdentityAdapter);
            }
        }

        return deviceIdentityAdapters;
    }

    /**
     * Same copy pattern as getDeviceIdentities: a null list becomes an empty list, otherwise each
     * entry is added in its JSON order.
     */
    @Override
    public List<RelationWeplanAccountDeviceIdentityAdapter> getRelationWeplanAccountDeviceIdentities() {
        List<RelationWeplanAccountDeviceIdentityAdapter> relationWeplanAccountDeviceIdentityLists = new ArrayList<>();

        if (this.relationWeplanDeviceIdentityList != null) {
            for (RelationWeplanAccountDeviceIdentityAdapter relationWeplanAccountDeviceIdentityAdapter : this.relationWeplanDeviceIdentityList) {
                relationWeplanAccountDeviceIdentityLists.add(relationWeplanAccountDeviceIdentityAdapter);
            }
        }

        return relationWeplanAccountDeviceIdentityLists;
    }

    /**
     * Same copy pattern again; callers get an empty list rather than null when "sims" is absent.
     */
    @Override
    public List<SimAdapter> getSims() {
        List<SimAdapter> simAdapters = new ArrayList<>();

        if (this.sims != null) {
            for (SimAdapter simAdapter : this.sims) {
                simAdapters.add(simAdapter);
            }
        }

        return simAdapters;
    }

    /**
     * Returns the parsed WeplanAccountResponse, which is null when "weplanAccount" is missing.
     */
    @Override
    public WeplanAccountAdapter getWeplanAccount() {
        return this.weplanAccount;
    }


    /**
     * One entry of the "sims" array; its getters return the fields as parsed.
     */
    private static class SimResponse implements SimAdapter {

        @SerializedName("active")
        @Expose
        private boolean isActive;

        @SerializedName("id")
        @Expose
        private int id;

        @SerializedName("carrier")
        @Expose
        private String carrierName;

        @SerializedName("countryIso")
        @Expose
        private String countryIso;

        @SerializedName("displayName")
        @Expose
        private String displayName;

        /**
         * The JSON key "imsi" is held as subscriberId and returned by getSubscriberId.
         */
        @SerializedName("imsi")
        @Expose
        private String subscriberId;

        @SerializedName("serialNumber")
        @Expose
        private String serialNumber;

        @SerializedName("lineId")
        @Expose
        private int lineId;

        @SerializedName("slot")
        @Expose
        private int slotNumber;

        @Override
        public String getCarrierName() {
            return this.carrierName;
        }

        @Override
        public String getCountryIso() {
            return this.countryIso;
        }

        @Override
        public int getId() {
            return this.id;
        }

        @Override
        public int getLineId() {
            return this.lineId;
        }

        @Override
        public String getSerialNumber() {
            return this.serialNumber;
        }

        @Override
        public String getSubscriberId() {
            return this.subscriberId;
        }

        @Override
        public boolean isActive() {
            return this.isActive;
        }
    }

    /**
     * Holds a line's country code as a String, unlike the top-level LineResponse, which reads it
     * as an int.
     */
    @Deprecated
    private static class LineResponse implements LineAdapter {

        @SerializedName("countryCode")
        @Expose
        private String countryCode;

        @SerializedName("id")
        @Expose
        private int id;

        @SerializedName("phoneNumber")
        @Expose
        private String phoneNumber;

        @SerializedName("weplanAccountId")
        @Expose
        private int weplanAccountId;


        @Override
        public String getCountryCode() {
            return this.countryCode;
        }

        @Override
        public int getId() {
            return this.id;
        }

        @Override
        public String getPhoneNumber() {
            return this.phoneNumber;
        }

        @Override
        public int getWeplanAccountId() {
            return this.weplanAccountId;
        }
    }

    /**
     * Entry for "billingAccount", linking a description and its own id to an account id.
     */
    private static class BillingAccountResponse implements BillingAccountAdapter {

        @SerializedName("description")
        @Expose
        private String description;

        @SerializedName("id")
        @Expose
        private int id;

        @SerializedName("weplanAccountId")
        @Expose
        private int weplanAccountId;

        @Override
        public String getDescription() {
            return this.description;
        }

        @Override
        public int getId() {
            return this.id;
        }

        @Override
        public int getWeplanAccountId() {
            return this.weplanAccountId;
        }
    }

    /**
     * One entry of "deviceIdentities": manufacturer, model, id and IMEI, kept as plain parsed
     * values.
     */
    private static class DeviceIdentityResponse implements DeviceIdentityAdapter {

        @SerializedName("androidManufacturer")
        @Expose
        private String androidManufacturer;

        @SerializedName("androidModel")
        @Expose
        private String androidModel;

        @SerializedName("id")
        @Expose
        private int id;

        @SerializedName("imei")
        @Expose
        private String imei;


        @Override
        public String getAndroidManufacturer() {
            return this.androidManufacturer;
        }

        @Override
        public String getAndroidModel() {
            return this.androidModel;
        }

        @Override
        public int getId() {
            return this.id;
        }

        @Override
        public String getImei() {
            return this.imei;
        }
    }

    /**
     * One entry of "relationWeplanAccountDeviceIdentities". It ties an account to a device
     * identity and a SIM by their ids, and carries token, version, status and tax data.
     */
    private static class RelationWeplanAccountDeviceIdentityResponse implements RelationWeplanAccountDeviceIdentityAdapter {

        @SerializedName("appVersion")
        @Expose
        private String appVersion;

        @SerializedName("countryIso")
        @Expose
        private String countryIso;

        @SerializedName("deviceIdentityId")
        @Expose
        private int deviceIdentityId;

        @SerializedName("id")
        @Expose
        private int id;

        @SerializedName("osVersion")
        @Expose
        private String osVersion;

        @SerializedName("simId")
        @Expose
        private int simId;

        @SerializedName("status")
        @Expose
        private int status;

        @SerializedName("taxes")
        @Expose
        private float taxes;

        @SerializedName("token")
        @Expose
        private String token;

        /**
         * Kept as text from JSON; getTokenExpiration converts it to milliseconds each time it is
         * called.
         */
        @SerializedName("tokenExpiration")
        @Expose
        private String tokenExpiration;

        @SerializedName("weplanAccountId")
        @Expose
        private int weplanAccountId;


        @Override
        public String getAppVersion() {
            return this.appVersion;
        }

        @Override
        public String getCountryIso() {
            return this.countryIso;
        }

        @Override
        public int getDeviceIdentityId() {
            return this.deviceIdentityId;
        }

        @Override
        public int getId() {
            return this.id;
        }

        @Override
        public String getOsVersion() {
            return this.osVersion;
        }

        @Override
        public int getSimId() {
            return this.simId;
        }

        @Override
        public int getStatus() {
            return this.status;
        }

        @Override
        public float getTaxes() {
            return this.taxes;
        }

        @Override
        public String getToken() {
            return this.token;
        }

        /**
         * Parses the text with Joda's DateTime(Object) constructor, which accepts ISO-8601 forms,
         * and returns epoch milliseconds. Text it can't parse throws IllegalArgumentException, and
         * a null value yields the current instant.
         */
        @Override
        public long getTokenExpiration() {
            DateTime dateTime = new DateTime(tokenExpiration);
            return dateTime.getMillis();
        }

        @Override
        public int getWeplanAccountId() {
            return this.weplanAccountId;
        }


    }
}
