/*
 * Groups two integer view ids in a nested constant class; neither class can be instantiated.
 */
package app.extraids;

public final class ExtraIds {

    private ExtraIds() { }

    public static final class ExtraIdValues {
        private ExtraIdValues() { }

        public static final int secondaryId = 2131362549;
        public static final int primaryId = 2131362550;
    }
}
