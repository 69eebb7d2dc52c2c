package com.zalmevel.maplocation.location;

/**
 * The options of a location client (AMapClient.create, TxClient.create).
 */
public class LocationBuilder {

    public MapLocationMode mode = MapLocationMode.High_Accuracy;
    public MapLocationPurpose purpose;
    /** Milliseconds between fixes. */
    public long interval = 2000;
    public boolean needAddress = true;
    public boolean mockEnable = false;
    public boolean wifiScan = true;
    /** Milliseconds that a request may take. */
    public long timeout = 30000;
    public boolean cache = true;
    public boolean onceLocationLatest = false;
}
