/*
 * Stand-in for the natives of com.mividex.esconfig.EsConfigJNI (mividex configuration library, not
 * available here): a Robolectric shadow for the native store. A config is text, one setting a
 * line as "id = value" (Properties syntax, # comments): id is the ConfigType value, decimal or
 * 0x hex; value is true/false or an integer, decimal or 0x hex. A load that fails keeps the
 * config loaded before; the getters answer from the loaded one.
 */
package com.zalmevel.host.sdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

@DoNotInstrument
@Implements(className = "com.mividex.esconfig.EsConfigJNI", isInAndroidSdk = false)
public class ShadowEsConfigJNI {
    private static final int NOT_INITIALIZED = 0x0A00000C;
    private static Map<Integer, Object> settings;

    @Resetter
    public static synchronized void reset() {
        settings = null;
    }

    @Implementation
    protected static synchronized int getConfigBoolean(int type, boolean[] data) {
        Object value = setting(type);
        if (!(value instanceof Boolean)) {
            return value == null && settings == null ? NOT_INITIALIZED : SoftCrypto.INVALID_PARAM;
        }
        data[0] = (Boolean) value;
        return SoftCrypto.OK;
    }

    @Implementation
    protected static synchronized int getConfigInt(int type, int[] data) {
        Object value = setting(type);
        if (!(value instanceof Integer)) {
            return value == null && settings == null ? NOT_INITIALIZED : SoftCrypto.INVALID_PARAM;
        }
        data[0] = (Integer) value;
        return SoftCrypto.OK;
    }

    @Implementation
    protected static boolean loadConfigFile(String filePath) {
        if (filePath == null) {
            return false;
        }
        try {
            return loadConfig(Files.readAllBytes(Paths.get(filePath)));
        } catch (IOException e) {
            return false;
        }
    }

    @Implementation
    protected static synchronized boolean loadConfig(byte[] configData) {
        if (configData == null) {
            return false;
        }
        Properties properties = new Properties();
        Map<Integer, Object> parsed = new HashMap<>();
        try {
            properties.load(new StringReader(new String(configData, StandardCharsets.UTF_8)));
            for (String name : properties.stringPropertyNames()) {
                String value = properties.getProperty(name).trim();
                if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
                    parsed.put(number(name), Boolean.parseBoolean(value));
                } else {
                    parsed.put(number(name), number(value));
                }
            }
        } catch (IOException | NumberFormatException e) {
            return false;
        }
        settings = parsed;
        return true;
    }

    @Implementation
    protected static synchronized void unloadConfig() {
        settings = null;
    }

    private static Object setting(int type) {
        return settings == null ? null : settings.get(type);
    }

    private static int number(String text) {
        String s = text.trim();
        boolean negative = s.startsWith("-");
        String digits = negative ? s.substring(1) : s;
        long value = digits.startsWith("0x") || digits.startsWith("0X")
                ? Long.parseLong(digits.substring(2), 16) : Long.parseLong(digits);
        if (value > 0xFFFFFFFFL) {
            throw new NumberFormatException(text);
        }
        return (int) (negative ? -value : value);
    }
}
