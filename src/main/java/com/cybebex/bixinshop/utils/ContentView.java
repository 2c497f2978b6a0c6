/*
 * Type-level annotation that holds an int layout id; it is kept at runtime so reflection on a
 * class can read value().
 */
package com.cybebex.bixinshop.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于注入Activity的布局id
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
    int value();
}
