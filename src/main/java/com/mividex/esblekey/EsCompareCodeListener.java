package com.mividex.esblekey;

/**
 * Receives the compare code that the key shows while pairing, for the user to check.
 */
public interface EsCompareCodeListener {
    void onCompareCodeCallBack(String compareCode);
}
