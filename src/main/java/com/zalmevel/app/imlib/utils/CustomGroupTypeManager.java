package com.zalmevel.app.imlib.utils;

import android.graphics.Color;
import android.text.TextUtils;

import com.zalmevel.app.imlib.domain.CustomGroupType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The company's custom group types, kept by id as they were last loaded, and their tag colours.
 */
public final class CustomGroupTypeManager {

    /** Tag colour when a type's colour is missing or not a colour. */
    public static final int DEFAULT_TYPE_COLOR = Color.parseColor("#999999");

    private static final CustomGroupTypeManager INSTANCE = new CustomGroupTypeManager();

    private final Map<String, CustomGroupType> types = new ConcurrentHashMap<>();

    private CustomGroupTypeManager() {
    }

    public static CustomGroupTypeManager getInstance() {
        return INSTANCE;
    }

    public void putCustomGroupTypes(List<CustomGroupType> list) {
        if (list == null) {
            return;
        }
        for (CustomGroupType type : list) {
            if (type != null && !TextUtils.isEmpty(type.getId())) {
                types.put(type.getId(), type);
            }
        }
    }

    public CustomGroupType getCustomGroupType(String gtId) {
        return TextUtils.isEmpty(gtId) ? null : types.get(gtId);
    }

    public int getTypeColor(String color) {
        if (TextUtils.isEmpty(color)) {
            return DEFAULT_TYPE_COLOR;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return DEFAULT_TYPE_COLOR;
        }
    }
}
