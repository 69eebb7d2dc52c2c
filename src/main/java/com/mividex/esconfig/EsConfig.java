package com.mividex.esconfig;

import android.content.Context;

import com.mividex.esbase.log.EsLog;
import com.mividex.esbase.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * This class is used to load/unload config to the native library.
 * <p>
 * <b>Usage</b><br>
 * You can load config from storage by calling loadConfig. After loading the
 * config, you can call getBoolean or getInt to retrieve the config data of
 * different types that is cached in the library. The config is not modifiable
 * in this class. To unload the config data from the library, you can call
 * {@link #unloadConfig() unloadConfig}.
 * 
 */
public class EsConfig {
    private static final String TAG = EsConfig.class.getSimpleName();

    /**
     * Get boolean config data by given type. If no such type of data is found,
     * exception will be thrown.
     * 
     * @param type
     *            The type of the config.
     * @return The boolean data of the config.
     * @throws IllegalArgumentException
     *             Failed to get config data for the given type from the library.
     */
    public static boolean getBoolean(ConfigType type) {
        // The native call fills a one-element array as its out-parameter; data[0] means something
        // only when rv is 0.
        boolean[] data = new boolean[1];
        int rv = EsConfigJNI.getConfigBoolean(type.value, data);
        if (rv != 0) {
            // Any nonzero code is a failure, including a type missing from the loaded config; the
            // code is shown in hex, e.g. 10 prints as 0x0000000a.
            throw new IllegalArgumentException(String.format(Locale.US, "Failed to get config with Boolean type:%d error:0x%08x", type.value, rv));
        }
        return data[0];
    }

    /**
     * Get integer config data by given type. If no such type of data is found,
     * exception will be thrown.
     * 
     * @param type
     *            The type of the config.
     * @return The integer data of the config.
     * @throws IllegalArgumentException
     *             Failed to get config data for the given type from the library.
     */
    public static int getInt(ConfigType type) {
        // Same out-parameter pattern as getBoolean.
        int[] data = new int[1];
        int rv = EsConfigJNI.getConfigInt(type.value, data);
        if (rv != 0) {
            throw new IllegalArgumentException(String.format(Locale.US, "Failed to get config with Int type:%d error:0x%08x", type.value, rv));
        }
        return data[0];
    }

    /**
     * This method loads config from the given file path string. If failed to
     * load config, {@code false} will be returned.
     * 
     * @param filePath
     *            The file path where the config file will be loaded.
     * @return {@code false} if the config file cannot be loaded.
     */
    public static boolean loadConfig(String filePath) {
        // The loaded config is held by the native library, not by this class; getBoolean and
        // getInt read from it until unloadConfig.
        return EsConfigJNI.loadConfigFile(filePath);

    }

    /**
     * This method loads config from the given byte array. If failed to
     * load config, {@code false} will be returned.
     * 
     * @param configData
     *            The config content in byte array.
     * @return {@code false} if the config cannot be loaded.
     */
    public static boolean loadConfig(byte[] configData) {
        return EsConfigJNI.loadConfig(configData);
    }

    /**
     * Load the config from a file under assets. The file is copied to the
     * cache directory first if it is not there yet.
     * 
     * @param context
     *            The context used to access the assets and the cache directory.
     * @param fileName
     *            The name of the config file under assets.
     * @return {@code false} if the config file cannot be copied or loaded.
     */
    public static boolean loadConfigFromAssets(Context context, String fileName) {
        String filePath;
        try {
            File cacheFile = context.getCacheDir().getCanonicalFile();
            if (!cacheFile.exists() && !cacheFile.mkdirs()) {
                return false;
            }
            // The cached copy is reused whenever it exists, so a changed asset is not copied again
            // until that file is removed from the cache.
            filePath = (new File(cacheFile, fileName)).getAbsolutePath();
            if (!(new File(filePath).exists())) {
                if (!FileUtil.copyAssetFile(context, fileName, filePath)) {
                    return false;
                }
            }
            EsLog.d(TAG, "loadConfigFromAssets filePath:" + filePath);
            return EsConfigJNI.loadConfigFile(filePath);
        } catch (IOException e) {
            EsLog.e(TAG, e);
            return false;
        }
    }

    /**
     * Unload config file, if load config successfully
     * 
     */
    public static void unloadConfig() {
        EsConfigJNI.unloadConfig();
    }
}
