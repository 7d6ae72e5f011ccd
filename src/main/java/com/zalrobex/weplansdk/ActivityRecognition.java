/*
 * Holds one activity-recognition reading (its date, sensor settings and per-sensor sample lists)
 * and classifies movement from it. inferActivity takes the linear-acceleration samples from the
 * event map and turns each into a magnitude with computeMagnitude. It then takes the 95th
 * percentile of those magnitudes and compares it with the still and walking thresholds from
 * getSensorSettings.
 */
package com.zalrobex.weplansdk;

import com.zalrobex.utils.date.WeplanDate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.nield.kotlinstatistics.NumberStatisticsKt;

public interface ActivityRecognition {
    @NotNull WeplanDate getDate();
    @NotNull DetectedActivity getActivity();
    @NotNull SensorConfig getSensorSettings();
    @NotNull Map<SensorType, List<SensorSample>> getEvents();

    final class ActivityRecognitionDefaults {

        // Euclidean norm of the sample values
        private static float computeMagnitude(ActivityRecognition activityRecognition, SensorSample accelerationSample) {
            float sum = 0f;
            float[] values = accelerationSample.getValues();
            int length = values.length;

            // For a sample of (3, 4, 0) the loop sums 9 + 16 + 0 = 25, and the square root gives a
            // magnitude of 5.
            for (int i = 0; i < length; i++) {
                sum += values[i] * values[i];
            }
            return (float) Math.sqrt(sum);
        }

        // Classifies the activity from the 95th percentile of the linear acceleration magnitudes
        @NotNull
        public static DetectedActivity inferActivity(@NotNull ActivityRecognition activityRecognition) {
            List<SensorSample> accelerationSamples = activityRecognition.getEvents().get(SensorType.LINEAR_ACCELERATION);

            // Without a LINEAR_ACCELERATION entry in the event map, the method skips
            // classification and falls through to UNKNOWN.
            if (accelerationSamples != null) {
                Collection<Float> magnitudes = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(accelerationSamples, 10));

                for (SensorSample sample : accelerationSamples) {
                    magnitudes.add(computeMagnitude(activityRecognition, sample));
                }
                // The 95th percentile means the top 5% of magnitudes cannot decide the result
                // alone, so a few brief spikes do not turn a still reading into walking.
                double percentile = NumberStatisticsKt.percentile(magnitudes, 95.0);
                SensorConfig sensorSettings = activityRecognition.getSensorSettings();
                DetectedActivity activity = null;

                // The still threshold is tested first, so a value at or below it is STILL even if
                // it also exceeds the walking threshold. With still 0.3 and walking 1.5, a
                // percentile of 0.9 gives IN_VEHICLE and 2.0 gives WALKING.
                if (percentile <= sensorSettings.getStillPercentile()) {
                    activity = DetectedActivity.STILL;
                } else {
                    if (percentile > sensorSettings.getWalkingPercentile()) {
                        activity = DetectedActivity.WALKING;
                    } else {
                        activity = DetectedActivity.IN_VEHICLE;
                    }
                }
                if (activity != null) {
                    return activity;
                }
            }
            return DetectedActivity.UNKNOWN;
        }
    }
}
