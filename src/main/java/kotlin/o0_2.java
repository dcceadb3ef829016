package kotlin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
@Metadata(
        bv = {},
        d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0087\u0002\u0018\u00002\u00020\u0001B\0\u00a8\u0006\u0002",
        d2 = {"Lkotlin/o0;", "", "kotlin-stdlib"},
        k = 1,
        mv = {1, 4, 0}
)
@p3.e_2(p3.a_2.BINARY)
@p3.f_2(allowedTargets = p3.b_2.FUNCTION)
@SinceKotlin(
        version = "1.4"
)
@t3.b_2
public @interface o0_2 {
}
