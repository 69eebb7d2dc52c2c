/*
 * Runtime-retained annotation whose value the login around advice reads by reflection and logs on
 * each call.
 */
package com.evlato;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 埋点注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface LoginAnnoTrace {
    String value();
}
