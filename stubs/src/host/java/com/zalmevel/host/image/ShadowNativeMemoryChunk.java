/*
 * Stand-in for the natives of com.facebook.imagepipeline.memory.NativeMemoryChunk (Fresco's
 * memory-type-native, whose library "imagepipeline" loads only on Android): a Robolectric shadow
 * that keeps the memory in Java. The class loads without the library; each allocation is a byte
 * array placed at an address of its own in a simulated address space, so that the chunk's pointer
 * plus an offset, as the chunk passes it, finds the array and the place in it.
 */
package com.zalmevel.host.image;

import com.facebook.imagepipeline.memory.NativeMemoryChunk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.util.Map;
import java.util.TreeMap;

@DoNotInstrument
@Implements(value = NativeMemoryChunk.class, isInAndroidSdk = false)
public class ShadowNativeMemoryChunk {
    /** Allocated arrays by their start address. */
    private static final TreeMap<Long, byte[]> blocks = new TreeMap<>();
    private static long next = 0x10000;

    @Implementation
    protected static void __staticInitializer__() {
        // the library is not loaded: its natives are below
    }

    @Implementation
    protected static synchronized long nativeAllocate(int size) {
        long address = next;
        blocks.put(address, new byte[size]);
        next += size + 16 - size % 16;
        return address;
    }

    @Implementation
    protected static synchronized void nativeFree(long address) {
        blocks.remove(address);
    }

    @Implementation
    protected static void nativeCopyToByteArray(long address, byte[] target, int offset, int count) {
        Map.Entry<Long, byte[]> block = block(address, count);
        System.arraycopy(block.getValue(), (int) (address - block.getKey()), target, offset, count);
    }

    @Implementation
    protected static void nativeCopyFromByteArray(long address, byte[] source, int offset, int count) {
        Map.Entry<Long, byte[]> block = block(address, count);
        System.arraycopy(source, offset, block.getValue(), (int) (address - block.getKey()), count);
    }

    @Implementation
    protected static void nativeMemcpy(long target, long source, int count) {
        Map.Entry<Long, byte[]> from = block(source, count);
        Map.Entry<Long, byte[]> to = block(target, count);
        System.arraycopy(from.getValue(), (int) (source - from.getKey()), to.getValue(), (int) (target - to.getKey()), count);
    }

    @Implementation
    protected static byte nativeReadByte(long address) {
        Map.Entry<Long, byte[]> block = block(address, 1);
        return block.getValue()[(int) (address - block.getKey())];
    }

    /** The allocated array that holds count bytes from address on. */
    private static synchronized Map.Entry<Long, byte[]> block(long address, int count) {
        Map.Entry<Long, byte[]> block = blocks.floorEntry(address);
        if (block == null || address - block.getKey() + count > block.getValue().length) {
            throw new IllegalStateException("no allocated memory at 0x" + Long.toHexString(address));
        }
        return block;
    }
}
