/*
 * Enumerates location event kinds. Each constant passes a text label to the constructor; for
 * StartGroup, ResetGroup and NotifyGroup, that label differs from the constant name.
 */
package com.zalrobex.weplansdk;

public enum LocationEventType {
	Unknown("Unknown"),
	Init("Init"),
	BadAccuracy("BadAccuracy"),
	StartGroup("StartLocationGroup"),
	UpdateGroup("UpdateGroup"),
	UpdateSampleLocation("UpdateSampleLocation"),
	UpdateMinDistance("UpdateMinDistance"),
	UpdateMaxDistance("UpdateMaxDistance"),
	GroupByWifi("GroupByWifi"),
	ResetGroup("ResetLocationGroup"),
	SplitGroup("SplitGroup"),
	NotifyGroup("NotifyLocationGroup"),
	NullLocation("NullLocation"),
	RequestWifi("RequestWifi"),
	UpdateWifi("UpdateWifi");

	LocationEventType(String label) {
	}
}
