package com.elnevel.impl;

import java.util.List;

/**
 * Receives the names of the seal keys found by one scan.
 */
public interface QysScanResultListener {
    void onScanResult(List<String> deviceNames);
}
