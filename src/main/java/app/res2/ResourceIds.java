/*
 * Holds integer resource ids in non-instantiable nested classes grouped by kind. Styleable pairs
 * an id array with INDEX constants that give positions in that array, so the two must change
 * together.
 */
package app.res2;

public final class ResourceIds {
    private ResourceIds() { }

    public static final class Attrs {
        private Attrs() { }

        /**
         * The ids are ascending but not contiguous: 2130968711 is absent between ATTR_3 and
         * ATTR_4, and ATTR_7 jumps to ATTR_8.
         */
        public static final int ATTR_1 = 2130968708;
        public static final int ATTR_2 = 2130968709;
        public static final int ATTR_3 = 2130968710;
        public static final int ATTR_4 = 2130968712;
        public static final int ATTR_5 = 2130968713;
        public static final int ATTR_6 = 2130968714;
        public static final int ATTR_7 = 2130968715;
        public static final int ATTR_8 = 2130968852;
        public static final int ATTR_9 = 2130968853;
        public static final int ATTR_10 = 2130968855;
        public static final int ATTR_11 = 2130968856;
        public static final int ATTR_12 = 2130968858;
    }

    public static final class Colors {
        private Colors() { }

        /**
         * Four consecutive color ids, 2131099693 through 2131099696.
         */
        public static final int COLOR_1 = 2131099693;
        public static final int COLOR_2 = 2131099694;
        public static final int COLOR_3 = 2131099695;
        public static final int COLOR_4 = 2131099696;
    }

    public static final class Dimens {
        private Dimens() { }

        public static final int DIMEN_1 = 2131165269;
        public static final int DIMEN_2 = 2131165270;
        public static final int DIMEN_3 = 2131165271;
    }

    public static final class Styles {
        private Styles() { }

        /**
         * STYLE_1 sits apart from the other three, which run consecutively from 2131886355.
         */
        public static final int STYLE_1 = 2131886098;
        public static final int STYLE_2 = 2131886355;
        public static final int STYLE_3 = 2131886356;
        public static final int STYLE_4 = 2131886357;
    }

    public static final class Styleable {
        private Styleable() { }

        /**
         * Thirteen ascending entries: two other ids first, then ATTR_1 to ATTR_12 with ATTR_7
         * (2130968715) left out. Adding, removing or reordering an entry shifts every later INDEX
         * value.
         */
        public static final int[] ATTRIBUTES = {
                16843071, 16843072, 2130968708, 2130968709, 2130968710, 2130968712,
                2130968713, 2130968714, 2130968852, 2130968853, 2130968855, 2130968856, 2130968858
        };

        /**
         * Each INDEX is a position in ATTRIBUTES, not an id. For example, INDEX_2 selects
         * 2130968708, which is ATTR_1. So ATTR_k for k up to 6 is at INDEX_(k+1). Because ATTR_7
         * is skipped, ATTR_8 onward sits at INDEX_k.
         */
        public static final int INDEX_0 = 0;
        public static final int INDEX_1 = 1;
        public static final int INDEX_2 = 2;
        public static final int INDEX_3 = 3;
        public static final int INDEX_4 = 4;
        public static final int INDEX_5 = 5;
        public static final int INDEX_6 = 6;
        public static final int INDEX_7 = 7;
        public static final int INDEX_8 = 8;
        public static final int INDEX_9 = 9;
        public static final int INDEX_10 = 10;
        public static final int INDEX_11 = 11;
        public static final int INDEX_12 = 12;
    }
}
