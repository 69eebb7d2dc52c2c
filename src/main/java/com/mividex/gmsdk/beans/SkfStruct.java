package com.mividex.gmsdk.beans;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A bean laid out as the device's C structure: the fields named by fieldNames(), in that order,
 * an int as 4 little-endian bytes and a byte array as its fixed length.
 */
abstract class SkfStruct {

    abstract String[] fieldNames();

    public byte[] serialize() throws IllegalAccessException, NoSuchFieldException {
        ByteBuffer buffer = ByteBuffer.allocate(size()).order(ByteOrder.LITTLE_ENDIAN);
        for (String name : fieldNames()) {
            Field field = getClass().getField(name);
            Object value = field.get(this);
            if (value instanceof byte[]) {
                buffer.put((byte[]) value);
            } else {
                buffer.putInt((Integer) value);
            }
        }
        return buffer.array();
    }

    public void deSerialize(byte[] data, int offset) throws IllegalAccessException, NoSuchFieldException {
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, data.length - offset).order(ByteOrder.LITTLE_ENDIAN);
        for (String name : fieldNames()) {
            Field field = getClass().getField(name);
            if (field.getType() == byte[].class) {
                byte[] bytes = (byte[]) field.get(this);
                buffer.get(bytes);
            } else {
                field.setInt(this, buffer.getInt());
            }
        }
    }

    private int size() throws IllegalAccessException, NoSuchFieldException {
        int size = 0;
        for (String name : fieldNames()) {
            Field field = getClass().getField(name);
            size += field.getType() == byte[].class ? ((byte[]) field.get(this)).length : 4;
        }
        return size;
    }
}
