package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

/**
 * Kind of a customer property (status, type, industry, region, contact visit type). Screens
 * pass it by ordinal; the database stores it by name.
 */
public enum CustomerPropertyType {
    status(R.string.customer_property_type_status),
    type(R.string.customer_property_type_type),
    industry(R.string.customer_property_type_industry),
    region(R.string.customer_property_type_region),
    visittype(R.string.customer_property_type_visittype);

    @StringRes
    private final int description;

    CustomerPropertyType(@StringRes int description) {
        this.description = description;
    }

    public String getName() {
        return name();
    }

    @StringRes
    public int getDescription() {
        return description;
    }
}
