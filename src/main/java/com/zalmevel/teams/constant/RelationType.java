/*
 * Source-retained int constants for the relation between users, numbered 0 to 3.
 */
package com.zalmevel.teams.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RelationType {
    int NOT_FRIEND = 0;
    int FRIEND_APPLYING = 1 ;
    int FRIEND = 2;
    int BLACK_LIST = 3;
}
