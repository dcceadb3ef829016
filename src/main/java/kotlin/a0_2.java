/*
 * A non-instantiable class whose static c hands its argument to b0_2.c and returns that result
 * unchanged.
 */
package kotlin;

import app.annotations.NotNull;

@Metadata(
        bv = {},
        d1 = {"kotlin/b0", "kotlin/c0"},
        d2 = {},
        k = 4,
        mv = {1, 4, 0}
)
public final class a0_2 extends c0_2 {
    private a0_2() {
    }

    @NotNull
    public static y_2 c(@NotNull z3.a_2 value) {
        return b0_2.c(value);
    }
}
