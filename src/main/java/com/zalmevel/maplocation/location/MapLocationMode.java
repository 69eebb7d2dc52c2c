package com.zalmevel.maplocation.location;

/**
 * How a location client finds the position.
 */
public enum MapLocationMode {
    Battery_Saving,
    Device_Sensors,
    High_Accuracy
}
