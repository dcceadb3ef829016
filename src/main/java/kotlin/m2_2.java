package kotlin;

@Metadata(
        bv = {},
        d1 = "\0\u0010\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\u0010\u000b\n\u0002\b\u0007\b\u00c1\u0002\u0018\u00002\u00020\u0001B\t\b\u0002\u00a2\u0006\u0004\b\b\u0010\u0006R\u001a\u0010\u0007\u001a\u00020\u00028\0X\u0081\u0004\u00a2\u0006\f\n\u0004\b\u0003\u0010\u0004\u0012\u0004\b\u0005\u0010\u0006\u00a8\u0006\t",
        d2 = {"Lkotlin/m2;", "", "", "a", "Z", "getENABLED$annotations", "()V", "ENABLED", "<init>", "kotlin-stdlib"},
        k = 1,
        mv = {1, 4, 0}
)
@v0_2
public final class m2_2 {
    @y3.d_2
    public static final boolean a = false;
    public static final m2_2 b = new m2_2();

    private m2_2() {
    }

    @v0_2
    public static void a() {
    }
}
