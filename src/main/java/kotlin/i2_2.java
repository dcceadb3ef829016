package kotlin;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({})
@Metadata(
        bv = {},
        d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0087\u0002\u0018\u00002\u00020\u0001B\0\u00a8\u0006\u0002",
        d2 = {"Lkotlin/i2;", "", "kotlin-stdlib"},
        k = 1,
        mv = {1, 4, 0}
)
@p3.c_2
@p3.e_2(p3.a_2.SOURCE)
@p3.f_2(allowedTargets = p3.b_2.TYPE)
public @interface i2_2 {
}
