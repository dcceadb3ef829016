/*
 * A method annotation that is kept in class files but not at runtime.
 */
package app.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface Pure {

    // Defaults to an empty string, and the pure flag below defaults to false, so both may be
    // omitted.
    String value() default "";

    boolean pure() default false;
}
