/*
 * A non-instantiable subclass of e1_2 that declares no members of its own.
 */
package kotlin;

@Metadata(
        bv = {},
        d1 = {"kotlin/d1", "kotlin/e1"},
        d2 = {},
        k = 4,
        mv = {1, 4, 0}
)
public final class c1_2 extends e1_2 {
    private c1_2() {
    }
}
