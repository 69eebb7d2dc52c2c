package com.mividex.esdevice.ble;

import java.util.Map;

/**
 * Hook handed to each BleConnection through setInterceptor; EsBleDevice and EsBleManger forward
 * it.
 */
public interface BLEInterceptor {

    /**
     *
     * @param map the parameters of the gatt connection
     * @return  {@code true} means interceptor intercepts gatt connection
     */
     boolean interceptGattConnection(Map<String, Object> map);

    /**
     *
     * @return the frequency ms to check whether can intercept connect gatt
     */
    long overrideCheckFrequency();

    /**
     * return {@code true} means need retry connect gatt, else means don't
     */
    boolean retryIfInterceptGattConnection();

}
