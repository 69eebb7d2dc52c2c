/*
 * Describes one BLE key, namely its name, address, AuthType, ConnectionMode, AuthController,
 * host-name byte limit and custom ID, and is built through Builder. Defaults are V4, JustWork,
 * DO_COMPLETE_AUTH and no host-name limit. EsBleAuthenticator reads these values to decide whether
 * and how to authenticate. Equality and the hash code depend on the address alone when it is
 * non-empty.
 */
package com.mividex.esblekey;

import android.text.TextUtils;

public class EsBleKeyInfo {
    private static final AuthType DEFAULT_AUTH_TYPE = AuthType.V4;
    private static final ConnectionMode DEFAULT_CONNECTION_MODE = ConnectionMode.JustWork;
    private static final AuthController DEFAULT_AUTH_CONTROLLER = AuthController.DO_COMPLETE_AUTH;

    private String name;
    private String address;
    private AuthType authType = DEFAULT_AUTH_TYPE;
    private ConnectionMode connectionMode = DEFAULT_CONNECTION_MODE;
    private AuthController authController = DEFAULT_AUTH_CONTROLLER;
    /**
     * Integer.MAX_VALUE means getHostName never trims; 0 or less makes it send an empty host name.
     */
    private int maxHostNameLen = Integer.MAX_VALUE;
    private int customID;

    /**
     * Private, so instances come only from Builder.
     */
    private EsBleKeyInfo() {

    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public boolean equals(Object obj) {
        // The address alone decides equality; the result is false whenever either address is null
        // or empty.
        if (TextUtils.isEmpty(address)) {
            return false;
        }

        if (obj instanceof EsBleKeyInfo) {
            EsBleKeyInfo target = (EsBleKeyInfo) obj;
            if (!TextUtils.isEmpty(target.address)) {
                return address.equals(target.address);
            }
            return false;
        }

        return false;
    }

    public String getAddress() {
        return address;
    }

    public AuthController getAuthController() {
        return authController;
    }

    public AuthType getAuthType() {
        return authType;
    }

    public ConnectionMode getConnectionMode() {
        return connectionMode;
    }

    public int getCustomID() {
        return customID;
    }

    public int getMaxHostNameLen() {
        return maxHostNameLen;
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash when there is no address; otherwise it matches the
        // address-based equals.
        if (TextUtils.isEmpty(address)) {
            return super.hashCode();
        }
        return address.hashCode();
    }

    @Override
    public String toString() {
        // Returns the name, which is null if setName was never called.
        return name;
    }

    /**
     * Each Builder wraps one instance, and build returns that same object without copying it, so
     * setter calls made after build still change it.
     */
    public static class Builder {
        private EsBleKeyInfo bleKeyInfo;

        public Builder() {
            bleKeyInfo = new EsBleKeyInfo();
        }

        public EsBleKeyInfo build() {
            return bleKeyInfo;
        }

        public Builder setAddress(String address) {
            bleKeyInfo.address = address;
            return this;
        }

        public Builder setAuthController(AuthController controller) {
            bleKeyInfo.authController = controller;
            return this;
        }

        public Builder setAuthType(AuthType authType) {
            bleKeyInfo.authType = authType;
            return this;
        }

        public Builder setConnectMode(ConnectionMode mode) {
            bleKeyInfo.connectionMode = mode;
            return this;
        }

        public Builder setCustomID(int customID) {
            bleKeyInfo.customID = customID;
            return this;
        }

        public Builder setMaxHostNameLen(int maxHostNameLen) {
            bleKeyInfo.maxHostNameLen = maxHostNameLen;
            return this;
        }

        public Builder setName(String name) {
            bleKeyInfo.name = name;
            return this;
        }
    }

    /**
     * Read by EsBleAuthenticator.auth: DO_NOT_AUTH skips authentication, DO_COMPLETE_AUTH returns
     * isFinishAuth after onAuth, and DO_HALF_AUTH returns true after onAuth.
     */
    public enum AuthController {
        DO_NOT_AUTH,
        DO_HALF_AUTH,
        DO_COMPLETE_AUTH
    }

    /**
     * Only Transmission matters to checkNeedReset, which never requests a reset in that mode.
     */
    public enum ConnectionMode {
        JustWork,
        Transmission,
        SPP
    }

    /**
     * getValue is what prepare passes to the native object; with None, prepare, doPair and cancel
     * throw UnsupportedOperationException.
     */
    public enum AuthType {
        None(0),
        V4(1),
        V5(2);

        private int mValue;

        AuthType(int value) {
            this.mValue = value;
        }

        public final int getValue() {
            return mValue;
        }
    }
}
