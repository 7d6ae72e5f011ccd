package com.zalrobex.tutarifa.clean.domain.statistics.internet_data.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

/**
 * A stored app usage record: it can take more consumption, be saved and be sent.
 */
public interface AppUsageUpdatable extends TimedAppUsageReadable {

    void addConsumption(AppUsageReadable appUsageReadable);

    int getId();

    int getRelationLinePlanId();

    String getTimeZone();

    void save();

    /**
     * Gson serializer that writes one flat JSON object; the key names in Field define the output
     * format.
     */
    class Serializer implements JsonSerializer<AppUsageUpdatable> {

        @Override
        public JsonElement serialize(AppUsageUpdatable appUsage, java.lang.reflect.Type type, JsonSerializationContext jsc) {
            JsonObject appUsageData = new JsonObject();
            appUsageData.addProperty(Field.ID, appUsage.getId());
            appUsageData.addProperty(Field.ID_RELATION_LINE_PLAN, appUsage.getRelationLinePlanId());
            appUsageData.addProperty(Field.DATETIME, appUsage.getDateTime().getMillis());
            appUsageData.addProperty(Field.TIMEZONE, appUsage.getTimeZone());
            appUsageData.addProperty(Field.APP_NAME, appUsage.getAppName());
            appUsageData.addProperty(Field.PACKAGE_NAME, appUsage.getPackageName());
            appUsageData.addProperty(Field.UID, appUsage.getUid());
            appUsageData.addProperty(Field.LAUNCHES, appUsage.getLaunches());
            appUsageData.addProperty(Field.TIME_USAGE, appUsage.getTimeUsageInMillis());
            appUsageData.addProperty(Field.MOBILE_BYTES_IN, appUsage.getMobileBytesIn());
            appUsageData.addProperty(Field.MOBILE_BYTES_OUT, appUsage.getMobileBytesOut());
            appUsageData.addProperty(Field.WIFI_BYTES_IN, appUsage.getWifiBytesIn());
            appUsageData.addProperty(Field.WIFI_BYTES_OUT, appUsage.getWifiBytesOut());
            appUsageData.addProperty(Field.ROAMING_BYTES_IN, appUsage.getRoamingBytesIn());
            appUsageData.addProperty(Field.ROAMING_BYTES_OUT, appUsage.getRoamingBytesOut());
            appUsageData.addProperty(Field.IS_FREE, appUsage.isFree());
            appUsageData.addProperty(Field.ID_IP_RANGE, appUsage.getIdIpRange());
            return appUsageData;
        }

        private static final class Field {
            private static final String ID = "id";
            private static final String ID_RELATION_LINE_PLAN = "idRelationLinePlan";
            private static final String DATETIME = "datetime";
            private static final String TIMEZONE = "timezone";
            private static final String APP_NAME = "appName";
            private static final String PACKAGE_NAME = "packageName";
            private static final String UID = "uid";
            private static final String LAUNCHES = "launches";
            private static final String TIME_USAGE = "timeUsage";
            private static final String MOBILE_BYTES_IN = "mobileBytesIn";
            private static final String MOBILE_BYTES_OUT = "mobileBytesOut";
            private static final String WIFI_BYTES_IN = "wifiBytesIn";
            private static final String WIFI_BYTES_OUT = "wifiBytesOut";
            private static final String ROAMING_BYTES_IN = "roamingBytesIn";
            private static final String ROAMING_BYTES_OUT = "roamingBytesOut";
            private static final String IS_FREE = "isFree";
            private static final String ID_IP_RANGE = "idIpRange";
        }
    }
}
