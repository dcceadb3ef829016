package kotlin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.CONSTRUCTOR,
        ElementType.LOCAL_VARIABLE, ElementType.ANNOTATION_TYPE})
@Metadata(
        bv = {},
        d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0087\u0002\u0018\u00002\u00020\u0001B\0\u00f8\u0001\0\u0082\u0002\u0007\n\u0005\b\u009120\u0001\u00a8\u0006\u0002",
        d2 = {"Lkotlin/n;", "", "kotlin-stdlib"},
        k = 1,
        mv = {1, 4, 0}
)
@p3.c_2
@p3.e_2(p3.a_2.BINARY)
@p3.f_2(allowedTargets = {p3.b_2.CLASS, p3.b_2.ANNOTATION_CLASS, p3.b_2.PROPERTY, p3.b_2.FIELD, p3.b_2.LOCAL_VARIABLE,
        p3.b_2.VALUE_PARAMETER, p3.b_2.CONSTRUCTOR, p3.b_2.FUNCTION, p3.b_2.PROPERTY_GETTER, p3.b_2.PROPERTY_SETTER,
        p3.b_2.TYPEALIAS})
@m_2
@x0_2
public @interface n_2 {
}
