/*
 * Declares a controller that owns a notification channel, builds a notification of type
 * NOTIFICATION, and reports dismissed and visible state through NotificationState. Channels are
 * created, removed and recreated for a given PriorityLevel, and getChannelId names the current
 * one. DefaultImpls holds static helpers that forward to createChannel or recreateChannel and may
 * put PriorityLevel.NONE in place of the given level.
 */
package com.zalrobex.sdk.core.view.notification;

import com.zalrobex.weplansdk.PriorityLevel;

import org.jetbrains.annotations.NotNull;

public interface NotificationController<NOTIFICATION> extends NotificationState {
    // Loads the companion when the interface is initialized
    boolean COMPANION_INITIALIZED = initCompanion();

    /**
     * Reading Companion.INSTANCE forces Companion to load, and the constant result of true is what
     * COMPANION_INITIALIZED holds.
     */
    static boolean initCompanion() {
        Companion companion = Companion.INSTANCE;
        return true;
    }

    final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }

    void removeChannel(@NotNull PriorityLevel priorityLevel);

    @NotNull
    String getChannelId();

    void recreateChannel(@NotNull PriorityLevel priorityLevel);

    NOTIFICATION getNotification();

    void createChannel(@NotNull PriorityLevel priorityLevel);

    final class DefaultImpls {
        /**
         * A non-null marker always throws. Otherwise a mask with bit 0 set, such as 1, passes
         * PriorityLevel.NONE, and a mask of 0 passes priorityLevel unchanged.
         */
        public static void createChannel(NotificationController notificationController, PriorityLevel priorityLevel, int defaultsMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: createChannel");
            }
            notificationController.createChannel((defaultsMask & 1) != 0 ? PriorityLevel.NONE : priorityLevel);
        }

        /**
         * Applies the same marker and bit-0 rules as createChannel, but forwards to
         * recreateChannel.
         */
        public static void recreateChannel(NotificationController notificationController, PriorityLevel priorityLevel, int defaultsMask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: recreateChannel");
            }
            notificationController.recreateChannel((defaultsMask & 1) != 0 ? PriorityLevel.NONE : priorityLevel);
        }
    }
}
