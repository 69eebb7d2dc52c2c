/*
 * Marker for methods, kept only in source, so it leaves nothing in class files and cannot be read
 * through reflection at run time.
 */
package com.zalmevel.teams.custom;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
public @interface AnimateMethod {
}
