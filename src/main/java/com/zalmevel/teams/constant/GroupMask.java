/*
 * Source-retained group type flags. 1, 2 and 4 are separate bits, so 1 | 4 gives 5.
 */
package com.zalmevel.teams.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface GroupMask {
    int TYPE_DEFAULT = 0;
    int TYPE_ALL_GROUP = 1;
    int TYPE_DEPARTMENT_GROUP = 1 << 1;
    int TYPE_OUTER_GROUP = 1 << 2;
}
