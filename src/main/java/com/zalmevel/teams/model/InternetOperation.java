/*
 * Three operation kinds: insert, delete and update.
 */
package com.zalmevel.teams.model;

public enum InternetOperation {
    INSERT,
    DELETE,
    UPDATE
}
