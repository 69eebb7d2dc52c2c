package com.mividex.esconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import sun.misc.Unsafe;

/** The SDK's config: loaded from bytes or a file, its settings read back by their type. */
@RunWith(RobolectricTestRunner.class)
public class EsConfigTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void answersTheLoadedSettings() throws Exception {
        ConfigType logOn = type(1);
        ConfigType timeout = type(0x20);
        assertTrue(EsConfig.loadConfig("# key settings\n1 = true\n0x20 = 3000\n".getBytes(StandardCharsets.UTF_8)));
        assertTrue(EsConfig.getBoolean(logOn));
        assertEquals(3000, EsConfig.getInt(timeout));
        assertThrows(IllegalArgumentException.class, () -> EsConfig.getInt(type(7)));

        assertFalse(EsConfig.loadConfig("1 = maybe\n".getBytes(StandardCharsets.UTF_8)));
        assertTrue(EsConfig.getBoolean(logOn));

        File file = folder.newFile("es.cfg");
        Files.write(file.toPath(), "1=false\n32=15\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(EsConfig.loadConfig(file.getAbsolutePath()));
        assertFalse(EsConfig.getBoolean(logOn));
        assertEquals(15, EsConfig.getInt(timeout));

        EsConfig.unloadConfig();
        assertThrows(IllegalArgumentException.class, () -> EsConfig.getInt(timeout));
    }

    /** ConfigType names no settings in this tree: one of the given id, as the library hands them. */
    private static ConfigType type(int value) throws Exception {
        Field field = Unsafe.class.getDeclaredField("theUnsafe");
        field.setAccessible(true);
        Unsafe unsafe = (Unsafe) field.get(null);
        ConfigType type = (ConfigType) unsafe.allocateInstance(ConfigType.class);
        unsafe.putInt(type, unsafe.objectFieldOffset(ConfigType.class.getField("value")), value);
        return type;
    }
}
