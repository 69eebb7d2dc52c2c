package com.mividex.esconfig;

/**
 * A setting of the native configuration, named by its id.
 */
public enum ConfigType {
    ;

    public final int value;

    ConfigType(int value) {
        this.value = value;
    }
}
