package com.zalmevel.app.util.autoservice;

/**
 * Provided by the map module: converts a GCJ-02 position to BD-09 ({latitude, longitude}).
 */
public interface ILocationService {
    double[] gcj02ToBd09(double latitude, double longitude);
}
