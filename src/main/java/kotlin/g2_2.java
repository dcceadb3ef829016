package kotlin;

import app.annotations.NotNull;

@Metadata(
        bv = {},
        d1 = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u000e\n\u0002\b\u0002\b\u00c6\u0002\u0018\u00002\u00020\u0001B\u0002\b\u0002J\b\u0010\u0003\u001a\u00020\u0002H\u0016\u00a8\u0006\u0004",
        d2 = {"Lkotlin/g2;", "", "", "toString", "kotlin-stdlib"},
        k = 1,
        mv = {1, 4, 0}
)
public final class g2_2 {
    public static final g2_2 a = new g2_2();

    private g2_2() {
    }

    @Override
    @NotNull
    public String toString() {
        return "kotlin.Unit";
    }
}
