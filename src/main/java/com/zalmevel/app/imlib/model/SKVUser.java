package com.zalmevel.app.imlib.model;

/**
 * A user referred to in the bound data of a message.
 */
public class SKVUser extends User {
}
