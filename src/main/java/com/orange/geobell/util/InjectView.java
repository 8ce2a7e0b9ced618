/*
 * Marks a field with one int value, retained at run time so code can read it by reflection.
 */
package com.orange.geobell.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Use to inject view.
 */
@Target(value = {ElementType.FIELD})
@Retention(value = RetentionPolicy.RUNTIME)
public @interface InjectView {
    public int value();
}
