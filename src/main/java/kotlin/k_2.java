/*
 * A non-instantiable class whose static a passes an exception and a suppressed throwable straight
 * to l_2.a, adding no logic of its own.
 */
package kotlin;

import app.annotations.NotNull;

@Metadata(
        bv = {},
        d1 = {"kotlin/l"},
        d2 = {},
        k = 4,
        mv = {1, 4, 0}
)
public final class k_2 extends l_2 {
    private k_2() {
    }

    @SinceKotlin(
            version = "1.1"
    )
    @kotlin.internal.e_2
    public static void a(@NotNull Throwable exception, @NotNull Throwable suppressed) {
        l_2.a(exception, suppressed);
    }
}
