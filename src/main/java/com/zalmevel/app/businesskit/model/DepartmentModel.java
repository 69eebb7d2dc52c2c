package com.zalmevel.app.businesskit.model;

import io.realm.RealmObject;

/**
 * A department of the local address book (Realm): its id and the id of the department above it.
 */
public class DepartmentModel extends RealmObject {

    private String depId;
    private String parentId;

    public String getDepId() {
        return depId;
    }

    public String getParentId() {
        return parentId;
    }
}
