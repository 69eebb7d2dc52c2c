package com.zalmevel.app.businesskit.model;

import io.realm.RealmObject;

/**
 * A person of the local address book (Realm): the user id and the id of the user's manager.
 */
public class AddressBook extends RealmObject {

    private String uid;
    private String managerId;

    public String getUid() {
        return uid;
    }

    public String getManagerId() {
        return managerId;
    }
}
