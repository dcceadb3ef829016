/*
 * Marks types, fields, methods and constructors, and itself carries @Keep; with no @Retention it
 * defaults to class-file retention.
 */
package app.marker;

import com.google.errorprone.annotations.Keep;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Keep
@Documented
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface KeepMarker {
}
