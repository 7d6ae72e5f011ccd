/*
 * Describes a SIM subscription and provides UnknownSimInfo as the sentinel for when no
 * subscription is known. UnknownSimInfo is a singleton that answers fixed values: empty strings,
 * -1 for ids, MCC and MNC, 0 for slot and subscription id, and a black tint. It routes its key,
 * description, creation date and validity checks through SimInfoDefaults. SimInfoDefaults in turn
 * delegates to SubscriptionSnapshot.SubscriptionSnapshotUtils and SimInfo.SimInfoUtils, so the
 * sentinel's derived answers come from those helpers.
 */
package com.zalrobex.weplansdk;

import android.graphics.Color;

import com.zalrobex.utils.date.WeplanDate;

import org.jetbrains.annotations.NotNull;

public interface SdkSubscription extends SimInfo, SubscriptionSnapshot, SubscriptionIdentity {

    boolean isUnknown();
    @NotNull String getDescription();

    final class UnknownSimInfo implements SdkSubscription {

        /**
         * Check for this shared instance or call isUnknown(); the private constructor keeps it the
         * only instance.
         */
        public static final UnknownSimInfo instance = new UnknownSimInfo();

        private UnknownSimInfo() {
        }

        @NotNull
        @Override public String getSubscriptionKey() {
            // The key comes from SimInfoDefaults.getUniqueId, which forwards to
            // SimInfo.SimInfoUtils.getCarrierName.
            return SimInfoDefaults.getUniqueId(this);
        }

        @Override
        public boolean isUnknown() {
            return true;
        }

        @NotNull @Override public String getSimSerial() {
            return "";
        }
        @NotNull @Override public String getDescription() {
            return SimInfoDefaults.getDefaultDescription(this);
        }
        @NotNull @Override public String getCarrierName() {
            return "";
        }
        @NotNull @Override public String getCountryIso() {
            return "";
        }
        @NotNull @Override public WeplanDate getCreationDate() {
            return SimInfoDefaults.getCreationDate(this);
        }
        @NotNull @Override public String getDisplayName() {
            return "";
        }
        /**
         * -1 marks MCC and MNC as absent, while the slot index and subscription id below use 0.
         */
        @Override public int getMcc() {
            return -1;
        }
        @Override public int getMnc() {
            return -1;
        }
        @Override public int getRelationLinePlanId() {
            return -1;
        }
        @Override public int getRelationWeplanDeviceId() {
            return -1;
        }
        @NotNull @Override public SimCardState getSimState() {
            return SimCardState.Unknown;
        }
        @Override public int getSlotIndex() {
            return 0;
        }
        @Override public int getSubscriptionId() {
            return 0;
        }
        @Override public int getTintColor() {
            return Color.BLACK;
        }
        @Override public int getWeplanAccountId() {
            return -1;
        }
        @Override public boolean isOptIn() {
            return SimInfoDefaults.isOptIn(this);
        }
        @Override public boolean isValid() {
            return SimInfoDefaults.isValid(this);
        }
        @Override public boolean isValidOptIn() {
            return SimInfoDefaults.isValidOptIn(this);
        }
    }

    final class SimInfoDefaults {
        /**
         * The pairings matter when editing: valid opt-in maps to isPrimary, validity to
         * isRegistered, and opt-in to isActive in SubscriptionSnapshotUtils.
         */
        public static boolean isValidOptIn(@NotNull SdkSubscription simInfo2) {
            return SubscriptionSnapshot.SubscriptionSnapshotUtils.isPrimary(simInfo2);
        }

        public static boolean isValid(@NotNull SdkSubscription simInfo2) {
            return SubscriptionSnapshot.SubscriptionSnapshotUtils.isRegistered(simInfo2);
        }

        public static boolean isOptIn(@NotNull SdkSubscription simInfo2) {
            return SubscriptionSnapshot.SubscriptionSnapshotUtils.isActive(simInfo2);
        }

        @NotNull
        public static String getUniqueId(@NotNull SdkSubscription simInfo2) {
            return SimInfo.SimInfoUtils.getCarrierName(simInfo2);
        }


        @NotNull
        public static WeplanDate getCreationDate(@NotNull SdkSubscription simInfo2) {
            return SubscriptionSnapshot.SubscriptionSnapshotUtils.getDate(simInfo2);
        }

        @NotNull
        public static String getDefaultDescription(@NotNull SdkSubscription simInfo2) {
            // This helper gives every subscription an empty description, whatever its fields hold.
            return "";
        }

    }
}
